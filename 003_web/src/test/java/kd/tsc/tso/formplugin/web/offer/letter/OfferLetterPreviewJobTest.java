/*
 * Renders offer letters on the preview form, either from an offer's template or from a stored
 * letter, and checks the text the content control ends up with. content reads that control's
 * value, and preview opens the form with the given custom params. The first test covers template
 * filling, the display modes and refused ids. The second covers which of a stored letter's two
 * texts is shown.
 */
package kd.tsc.tso.formplugin.web.offer.letter;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.tsc.tso.common.util.OfferShowParamUtils;

class OfferLetterPreviewJobTest {

    /**
     * ${x} has no value and renders as nothing, so the rendered text ends in "8000.</p>", where
     * the dot is the template's own.
     */
    static final String TEMPLATE = "<p>Dear ${candidatename}, ${busunit.name} pays ${regbwages}.${x}</p>";

    static Object content(FormView v) {
        return v.getControl("content").getState().get("value");
    }

    static Object preview(Object... params) {
        return content(openForm("tso_offerletter_preview", params));
    }

    @Test
    void previewRendersTheTemplateWithTheOffersValues() {
        base();
        save("tsrbd_offertemplate", "id", 601L, "name", "T", "content_tag", TEMPLATE);
        offer(101L, "candidatename", "Carl", "template", ref("tsrbd_offertemplate", 601), "templatecontent_tag", TEMPLATE,
            "regbwages", new BigDecimal("8000.00"));
        offer(102L, "number", "OF-2", "candidatename", "Bob", "salarytype", "2", "regbwages", new BigDecimal("6000"));

        // the offer page's letter tab: the template rendered with the offer's values, no buttons
        FormView v = shown(openOffer(101L, OperationStatus.VIEW), "tso_offerletter_preview");
        // Trace: candidatename gives Carl, busunit.name gives BU, 8000.00 prints as 8000 and ${x}
        // prints nothing.
        assertEquals("<p>Dear Carl, BU pays 8000.</p>", content(v));
        assertEquals(false, state(v, "flex_button", "visible"));

        // the modal preview shows its buttons
        v = SessionManager.getCurrent().open(OfferShowParamUtils.getPreviewLetterParam(101L, "Preview", "<b>${candidatename}</b>"));
        assertEquals(List.of("<b>Carl</b>", true), List.of(content(v), state(v, "flex_button", "visible")));

        // salary decided outside: the decided salary fills the template
        DispatchServiceHelper.register("hcdm", "CandSalaryService", "getDecidedSalary", a -> Map.of("regbwages", "7000 for " + a[1]));
        try {
            assertEquals("<p>Bob 7000 for OF-2</p>", preview("content", "<p>${candidatename} ${regbwages}</p>", "offerid", 102L));
        } finally {
            DispatchServiceHelper.register("hcdm", "CandSalaryService", "getDecidedSalary", null);
        }

        // a missing or non-positive id is refused
        assertEquals("offerId != 0", assertThrows(IllegalStateException.class, () -> preview("content", "x", "offerid", 0L)).getMessage());
        assertEquals("letterId != 0", assertThrows(IllegalStateException.class, () -> preview("letterid", -3L)).getMessage());
        // Neither offerid nor letterid is given, which is also refused.
        assertThrows(IllegalStateException.class, () -> preview());
    }

    @Test
    void storedLetterShowsTheSentTextOnceItLeftTheUnsentStates() {
        Store.clear();
        // to generate, to send and expired unsent show the draft; sent shows the sent text
        long[][] cases = {{2110, 0}, {2120, 0}, {2140, 0}, {2130, 1}};
        for (long[] c : cases) {
            save("tso_offerletter", "id", c[0], "letterstatus", ref("tsrbd_letterstatus", c[0]), "lettercontent_tag", "draft",
                "sendlettercontent_tag", "sent");
            assertEquals(c[1] == 1 ? "sent" : "draft", preview("letterid", c[0]), "status " + c[0]);
        }
        // Status 2130 with no sent text falls back to the draft.
        save("tso_offerletter", "id", 1L, "letterstatus", ref("tsrbd_letterstatus", 2130), "lettercontent_tag", "draft");
        assertEquals("draft", preview("letterid", 1L));
        // A letter with no status shows the draft, and an unknown id gives an empty string.
        save("tso_offerletter", "id", 2L, "lettercontent_tag", "draft", "sendlettercontent_tag", "sent");
        assertEquals("draft", preview("letterid", 2L));
        assertEquals("", preview("letterid", 999L));
    }
}
