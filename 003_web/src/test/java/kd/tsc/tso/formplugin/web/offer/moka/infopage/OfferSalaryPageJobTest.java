/*
 * Checks the salary-items operation of the offer page. seed stores a company, a department of
 * company 11 and two offers, and each test opens pages through the TestData helpers, sets values
 * and invokes operations. The edit test follows the order a user takes: it is refused without a
 * department, the changed job fields are recorded in the page cache, the modal salary page opens
 * with the job parameters, and the returned status is written back. The second test covers
 * read-only opening from a view page and from the salary frame, and then a denied permission.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/** Set the salary of an offer on the compensation page. */
class OfferSalaryPageJobTest {

    /**
     * Both offers start with salary type "2" and status "A". Only 102 has a department, so 101 is
     * the offer that produces the missing-department prompt.
     */
    static void seed() {
        base();
        save("bos_org", "id", 11L);
        save("haos_adminorghr", "id", 20L, "company", ref("bos_org", 11));
        offer(101L, "salarytype", "2", "salarystatus", "A");
        offer(102L, "salarytype", "2", "salarystatus", "A", "peadminorg", ref("haos_adminorghr", 20));
    }

    @Test
    void setSalaryOnTheCompensationPage() {
        seed();
        FormView v = openOffer(101L, OperationStatus.EDIT);
        // In EDIT the salary-information panel is visible and the regular-salary panel hidden,
        // reported in the order of the keys passed to states.
        assertEquals(List.of(true, false), states(v, "visible", "salaryinfo", "regsalaryinfo"));
        // Nothing is opened here: with no department the operation only posts the prompt checked
        // below.
        v.invokeOperation("salaryitems");
        assertEquals("请先选择“拟入职部门”，再进行薪酬定薪。", v.getMessages().get(0).text());

        // The unit is set twice but listed once, so the cache keeps each changed field name a
        // single time. The company is listed ahead of the department although only the department
        // was set.
        v.getModel().setValue("peadminorg", 20L);
        v.getModel().setValue("pperiodtermunit", "1");
        v.getModel().setValue("pperiodtermunit", "2");
        assertEquals("pecompany,peadminorg,pperiodtermunit", v.getPageCache().get("changeSalaryParam"));
        // A change to a field outside salary, left unsaved; the last check shows it never reaches
        // the store.
        v.getModel().setValue("candidatename", "Unsaved");
        v.invokeOperation("salaryitems");
        // The last show parameter the page issued. The offer id is sent as text ("101") while the
        // department and company go as numbers, 20 and the department's company 11.
        FormShowParameter p = last(v);
        assertEquals(List.of("hcdm_candecidedpage", OperationStatus.EDIT, ShowType.Modal),
            List.of(p.getFormId(), p.getStatus(), p.getOpenStyle().getShowType()));
        assertEquals(List.of(501L, "OF-101", "101", 20L, 11L), List.of("appId", "offerCode", "offerId", "peadminorg", "pecompany").stream()
            .map(p.getCustomParams()::get).toList());

        // Once the child returns salaryOk and closes, the parent moves the status from A to C and
        // drops the changeSalaryParam entry.
        FormView salary = lastView(v);
        salary.returnDataToParent(Map.of("salaryStatus", "salaryOk"));
        salary.close();
        assertEquals("C", v.getModel().getValue("salarystatus"));
        assertNull(v.getPageCache().get("changeSalaryParam"));
        // Only the salary status is stored; the other unsaved change stays unsaved.
        DynamicObject stored = Store.load("tso_somk_offerbase", 101L);
        assertEquals(List.of("C", "C101"), List.of(stored.get("salarystatus"), stored.get("candidatename")));
    }

    @Test
    void viewPagesAndPermission() {
        seed();
        // A page in VIEW needs no department and opens the salary page read-only, without the offer's job parameters.
        FormView view = openOffer(101L, OperationStatus.VIEW);
        view.invokeOperation("salaryitems");
        assertEquals(List.of(OperationStatus.VIEW, Map.of("appId", 501L, "offerCode", "OF-101", "offerId", "101")),
            List.of(last(view).getStatus(), last(view).getCustomParams()));
        // The read-only salary frame opens the page of its offer.
        FormView frame = openForm("tso_offerhsbssalary");
        frame.getModel().setValue("offerid", 102L);
        // The frame takes its offer from the offerid field, so 102's number and id are sent
        // although no offer page is open for it.
        frame.invokeOperation("salaryitems");
        assertEquals(List.of("hcdm_candecidedpage", OperationStatus.VIEW, Map.of("appId", 501L, "offerCode", "OF-102", "offerId", "102")),
            List.of(last(frame).getFormId(), last(frame).getStatus(), last(frame).getCustomParams()));
        // Without the salary permission the page is refused.
        PermissionServiceHelper.deny(1L, "tso_somk_offerbaseinfo", "salaryitems");
        // Offer 102 already has a department, so here the refusal can only come from the denied
        // permission, not from the department prompt.
        FormView edit = openOffer(102L, OperationStatus.EDIT);
        edit.invokeOperation("salaryitems");
        assertEquals(List.of("error", "您没有定薪的权限。"), List.of(edit.getMessages().get(0).type(), edit.getMessages().get(0).text()));
    }
}
