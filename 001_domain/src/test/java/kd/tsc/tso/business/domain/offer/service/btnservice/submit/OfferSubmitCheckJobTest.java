/*
 * Checks OfferBaseSubmitService.canExecute on one unsaved offer. Also checks
 * OfferBaseSubmitHelper.verifyTemplateAndOffer, which lists the template placeholders whose offer
 * fields are empty. offer() clears the store and reseeds application file 101, so each call starts
 * over. fail() reduces a result to its first failure message or null.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBaseSubmitHelper;
import org.junit.jupiter.api.Test;

/** The checks of OfferBaseSubmitService.canExecute and the template-field check. */
class OfferSubmitCheckJobTest {
    private final OfferBaseSubmitService service = OfferBaseSubmitService.getInstance();

    /** An offer to apply of a candidate in process, with an applicant and a template naming the candidate. */
    private static DynamicObject offer() {
        Store.clear();
        // Id 500 is set without saving: status 2010, applicant 1, and a template whose only
        // placeholder is filled.
        return create("tso_somk_offerbase", "id", 500L, "appfile", save("tspr_appfile", "id", 101L, "filestatus", "1"),
            "status", ref("tsrbd_offerstatus", 2010), "applicant", 1L, "candidatename", "Ann", "templatecontent_tag", "Dear ${candidatename}");
    }

    /** The message of the first failed check, or null when all pass. */
    private String fail(DynamicObject o, boolean needSave) {
        OfferVerifyResult r = service.canExecute(o, needSave);
        // For one offer the result is type 2 with 500 as the only passed id, or type 0 with
        // failures.
        if (r.getResultType() == 2) {
            assertEquals(List.of(500L), r.getPassIds());
            return null;
        }
        assertEquals(0, r.getResultType());
        return r.getFailInfos().get(0).getFailedMsg();
    }

    @Test
    void canExecuteStopsAtTheFirstFailedCheck() {
        assertNull(fail(offer(), false));
        DynamicObject o = offer();
        DynamicObject app = Store.load("tspr_appfile", 101L);
        app.set("filestatus", "2");
        Store.save(app);
        o.set("status", Store.load("tsrbd_offerstatus", 2020L));
        // Both file status and offer status fail here; the file message comes first.
        assertEquals("只能对流程中的候选人进行Offer提交。", fail(o, false));
        o = offer();
        o.set("status", Store.load("tsrbd_offerstatus", 2020L));
        assertEquals("只能对Offer状态为待申请的Offer进行提交。", fail(o, false));
        // Bill status "A" or "D" with an application bill number blocks submit and names that
        // bill; "E" does not.
        for (String auditStatus : new String[] {"A", "D"}) {
            o = offer();
            o.set("billstatus", auditStatus);
            o.set("offerauditno", "B-7");
            assertEquals("当前Offer存在未完结的Offer申请单B-7，不能提交。", fail(o, false));
        }
        o = offer();
        o.set("billstatus", "E");
        assertNull(fail(o, false));
        o.set("applicant", null);
        // Without an applicant the offer counts as not yet applied when needSave is false; with
        // needSave true it passes.
        assertEquals("Offer尚未申请，请先保存后再提交。", fail(o, false));
        assertNull(fail(o, true));
        o.set("templatecontent_tag", "Dear ${candidatename}, ${placework}");
        o.set("placework", null);
        // The template check still runs with needSave true and names the empty placework.
        assertEquals("Offer模板引用的字段placework未填写，请填写后再提交。", fail(o, true));
    }

    @Test
    void templateFieldCheckNamesEachEmptyFieldOnce() {
        OfferBaseSubmitHelper helper = OfferBaseSubmitHelper.getInstance();
        DynamicObject o = offer();
        o.set("templatecontent_tag", "${peposition}${candidatename}${prpemonthly}${pperiodterm}${supervisor}"
            + "${pejob}${nosuchfield}${prpemonthly}${placework.name}");
        for (String f : new String[] {"peposition", "pestdposition", "pejob", "placework"}) {
            o.set(f, null);
        }
        o.set("prpemonthly", new BigDecimal("0.00"));
        o.set("pperiodterm", 0);
        o.getDynamicObjectCollection("supervisor");
        // Mode "2" reports the empty position slot as "岗位"; modes "3" and "1" below give "标准岗位"
        // and "职位".
        o.set("postassignmode", "2");
        // Names come in order of first appearance. candidatename is filled, nosuchfield is
        // skipped, and the repeated prpemonthly appears once. "placework.name" is reported as
        // placework. A zero amount, a zero term and an empty collection all count as empty.
        assertEquals(List.of("岗位", "prpemonthly", "pperiodterm", "supervisor", "pejob", "placework"),
            helper.verifyTemplateAndOffer(o));
        o.set("postassignmode", "3");
        assertEquals("标准岗位", helper.verifyTemplateAndOffer(o).get(0));
        o.set("postassignmode", "1");
        assertEquals("职位", helper.verifyTemplateAndOffer(o).get(0));
        // Under mode "4" the empty position slot is not reported, and once the other fields are
        // filled only the empty supervisor collection remains.
        o.set("postassignmode", "4");
        o.set("prpemonthly", new BigDecimal("8000"));
        o.set("pperiodterm", 3);
        o.set("pejob", Store.newObject("hbjm_jobhr"));
        o.set("placework", Store.newObject("bd_city"));
        assertEquals(List.of("supervisor"), helper.verifyTemplateAndOffer(o));
    }
}
