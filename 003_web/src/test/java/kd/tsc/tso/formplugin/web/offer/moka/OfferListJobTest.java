/*
 * Checks the Moka offer list: which offers it shows and in what order, its computed columns and
 * row styles, its filter panel, its hyperlinks, its data-range and permission limits, and its
 * latest-reason column. offer saves a listed offer from fixed base pairs followed by the test's
 * own pairs. The tests rely on a later pair replacing a base pair with the same key, because 105
 * and 106 differ from the base only by tpsys and isdelete and are left out. openListIn opens the
 * list from a parent form so that closing the list can be checked against that parent.
 */
package kd.tsc.tso.formplugin.web.offer.moka;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.sdk.tsc.tso.extpoint.OfferListService;

class OfferListJobTest {

    static final String EXT_POINT = "kd.sdk.tsc.tso.extpoint.OfferListService#getPermFilter";

    /** A listed offer (not deleted, outside system, made by user 1), changed at {@code time}. */
    static void offer(long id, long time, Object... kv) {
        Object[] base = {"id", id, "number", "OF-" + id, "tpsys", "MOKA", "isdelete", "0", "modifytime", new Date(time), "creator", 1L};
        save("tso_somk_offerbase", concat(base, kv));
    }

    static ListView openListIn(FormView parent) {
        ListShowParameter p = new ListShowParameter();
        p.setFormId("tso_somk_offerlist");
        parent.showForm(p);
        return (ListView) SessionManager.getCurrent().getView(p.getPageId());
    }

    static List<Object> column(ListView list, String key) {
        return list.getRows().stream().map(r -> r.get(key)).toList();
    }

    @Test
    void listShowsRowsColumnsStylesAndOpensLinkedBills() {
        Store.clear();
        save("bos_org", "id", 10L, "name", "BU");
        save("tspr_appfile", "id", 501L, "name", "Alice");
        save("tso_offerletter", "id", 301L, "letterstatus", ref("tsrbd_letterstatus", 2130), "replystatus", ref("tsrbd_replystatus", 2220),
            "appfile", ref("tspr_appfile", 501));
        offer(101L, 4000, "status", ref("tsrbd_offerstatus", 2020), "candidateworkage", 3, "offerauditno", "B-1", "billstatus", "A", "candidatename", "Alice",
            "busunit", ref("bos_org", 10), "recrutyp", ref("tsrbd_recruittype", 1010), "postassignmode", "1",
            "ishaveperiodterm", "1", "salarytype", "1");
        offer(102L, 3000, "status", ref("tsrbd_offerstatus", 2010), "letterauditno", "CL-1");
        offer(103L, 2000, "status", ref("tsrbd_offerstatus", 2030), "offerletter", ref("tso_offerletter", 301));
        offer(104L, 1000, "status", ref("tsrbd_offerstatus", 2040));
        offer(105L, 9000, "tpsys", "KD");
        offer(106L, 9000, "isdelete", "1");
        save("tso_changeletterbill", "id", 401L, "billno", "CL-1", "offerletter", ref("tso_offerletter", 301));
        bill(Store.load("tso_somk_offerbase", 101L), "id", 201L, "billno", "B-1", "billstatus", "A", "deletestatus", "0",
            "busunit", ref("bos_org", 10), "applycontent", "{\"offer_letter\":0,\"original_resume\":0,\"resume\":0,\"arf\":0,\"appraise\":0}");

        FormView home = openForm("home");
        ListView list = openListIn(home);
        // 105 and 106 are the newest, yet excluded; the rest follow change time, 4000 down to
        // 1000.
        assertEquals(List.of(101L, 102L, 103L, 104L), column(list, "id"));
        // A work age of 3 shows as years, and offers with none saved show the no-experience text.
        assertEquals(List.of("3年", "无工作经验", "无工作经验", "无工作经验"), column(list, "workage"));
        assertEquals(Arrays.asList("B-1", null, null, null), column(list, "offerauditno"));
        assertTrue(((ListView.Column) list.getColumns().get(0)).isFixed());
        @SuppressWarnings("unchecked")
        List<CellStyle> styles = (List<CellStyle>) list.getControl("billlistap").getState().get("value");
        // Each row gets one fore colour on status.name, and it differs with the offer status of
        // that row: 2020, 2010, 2030, 2040 in row order.
        assertEquals(List.of("#276FF5", "#FF991C", "#1BA854", "#999999"), styles.stream().map(CellStyle::getForeColor).toList());
        assertEquals(List.of(0, 1, 2, 3), styles.stream().map(CellStyle::getRow).toList());
        assertTrue(styles.stream().allMatch(s -> "status.name".equals(s.getFieldKey())));

        // the filter panel: letter statuses by index, usable current-version companies, a chosen status filters the rows
        save("tsrbd_letterstatus", "id", 2110L, "number", "PRE_GENERATE", "index", 9);
        // Letter statuses are offered in index order; 2110 is saved with index 9 and so comes
        // last.
        assertEquals(List.of(2120L, 2130L, 2140L, 2150L, 2110L),
            list.getFilterOptions("offerletter.letterstatus.number").stream().map(DynamicObject::getPkValue).toList());
        save("bos_org", "id", 11L, "enable", "1", "status", "C", "iscurrentversion", "1");
        save("bos_org", "id", 12L, "enable", "1", "status", "C", "iscurrentversion", "0");
        save("bos_org", "id", 13L, "enable", "0", "status", "C", "iscurrentversion", "1");
        // Only org 11 is enabled, of status C and the current version; 12 fails on version and 13
        // on enable.
        assertEquals(List.of(11L), list.filterF7("pecompany.number").stream().map(DynamicObject::getPkValue).toList());
        list.setFilterValue("offerletter.letterstatus.number", "2130");
        list.invokeOperation("refresh");
        // Only 103's letter 301 has status 2130, so filtering on it leaves that row.
        assertEquals(List.of(103L), column(list, "id"));

        // the letter-change number opens its change bill
        list.clickHyperLink("letterauditno", 102L);
        FormShowParameter changeParam = list.getShownForms().get(0);
        assertEquals("tso_changeletterbill", changeParam.getFormId());
        // 102 has no candidate name of its own. The change bill is found by number CL-1, and the
        // name in the caption comes through its letter 301 to appfile 501, Alice.
        assertEquals("Offer Letter有效期变更申请单-Alice", changeParam.getCaption());
        assertEquals(OperationStatus.VIEW, changeParam.getStatus());
        lastView(list).close();
        assertEquals(List.of(), list.getMessages());

        // the audit number opens the offer's bill (its delete is tested there)
        list.clickHyperLink("offerauditno", 101L);
        assertEquals("tso_somk_offerbillinfo", list.getShownForms().get(1).getFormId());
        // The audit number B-1 finds bill 201 by billno and opens it.
        assertEquals(201L, lastView(list).getModel().getDataEntity().getPkValue());

        list.close();
        // Closing the list also closes the home form it was opened from.
        assertTrue(home.isClosed());
    }

    @Test
    void mineFilterAndPermissionFilters() {
        Store.clear();
        offer(101L, 1000);
        offer(102L, 2000, "creator", 2L);
        offer(103L, 3000, "creator", 2L, "candidatename", "Ext");
        ListView list = openList("tso_somk_offerlist");
        assertEquals(List.of(103L, 102L, 101L), column(list, "id"));
        list.getUserFilters().add(new QFilter("datarange", "=", "0"));
        list.invokeOperation("refresh");
        // The data-range filter set to 0 keeps only 101, the one row whose creator is 1; 102 and
        // 103 were made by user 2.
        assertEquals(List.of(101L), column(list, "id"));

        // the default limit is the user's data rule: a user without the rule sees nothing
        list.getUserFilters().clear();
        // Denying user 1 the data rule on the offer entity empties the list once the user filter
        // is gone.
        PermissionServiceHelper.deny(1L, "tso_somk_offerbaseinfo", null);
        list.invokeOperation("refresh");
        assertEquals(List.of(), column(list, "id"));

        // a registered extension replaces the default limit
        HRPlugInProxyFactory.register(EXT_POINT, (OfferListService) e -> new QFilter("candidatename", "=", "Ext"));
        try {
            list.invokeOperation("refresh");
            assertEquals(List.of(103L), column(list, "id"));
        } finally {
            // Cleared in finally so the extension does not reach other tests.
            HRPlugInProxyFactory.register(EXT_POINT, null);
        }
    }

    @Test
    void latestReasonColumnFollowsTheOffersState() {
        Store.clear();
        save("tsrbd_refusereason", "id", 801L, "name", "salary too low");
        save("tso_offerletter", "id", 301L, "letterstatus", ref("tsrbd_letterstatus", 2130), "replystatus", ref("tsrbd_replystatus", 2230),
            "refusereason", ref("tsrbd_refusereason", 801));
        save("tso_offerletter", "id", 302L, "letterstatus", ref("tsrbd_letterstatus", 2130), "replystatus", ref("tsrbd_replystatus", 2220));
        Object[] passed = ref("tsrbd_offerstatus", 2030);
        offer(101L, 6000, "inductionstatus", "3", "breakupreasontext", "moved away", "launchinderrdesc", "x", "status", passed);
        offer(102L, 5000, "inductionstatus", "4", "launchinderrdesc", "no such org", "breakupreasontext", "y", "status", passed);
        offer(103L, 4000, "status", ref("tsrbd_offerstatus", 2040), "offerabandondesc", "budget cut");
        offer(104L, 3000, "status", passed, "offerletter", ref("tso_offerletter", 301), "offerabandondesc", "z");
        offer(105L, 2000, "status", passed, "offerletter", ref("tso_offerletter", 302), "offerabandondesc", "z");
        offer(106L, 1000, "status", ref("tsrbd_offerstatus", 2040), "inductionstatus", "3", "breakupreasontext", "ended", "offerabandondesc", "z");
        Map<Object, Object> reasons = new java.util.HashMap<>();
        // The latest-reason column is collected per id, since row order plays no part here.
        openList("tso_somk_offerlist").getRows().forEach(r -> reasons.put(r.get("id"), r.get("lastedreason")));
        // Induction status 3 gives the breakup text and 4 gives the launch error, each ignoring
        // the other field that is set.
        assertEquals("moved away", reasons.get(101L));
        assertEquals("no such org", reasons.get(102L));
        // Status 2040 gives the abandon text, but 106 shows its breakup text, so the induction
        // status is checked before the offer status.
        assertEquals("budget cut", reasons.get(103L));
        // A passed offer takes the refuse reason name from its letter when the reply is 2230. With
        // reply 2220 it gets null, and its abandon text is not used.
        assertEquals("salary too low", reasons.get(104L));
        assertNull(reasons.get(105L));
        assertEquals("ended", reasons.get(106L));
    }
}
