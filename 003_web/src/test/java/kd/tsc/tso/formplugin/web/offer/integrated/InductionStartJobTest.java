/*
 * Shows that the licence check refuses start-induction from both the list and a record page, then
 * calls the start service directly to check what it does. Stubs for the two dispatched remote
 * calls record each method name with its first argument in calls. That lets the test show the
 * refused runs made no call and the service made both, in order.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.tsc.tso.business.domain.induction.service.startIdc.InductionStartService;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tspr.business.domain.util.ValidateUtils;

class InductionStartJobTest {

    @Test
    void licenceRefusesStartThenTheServiceStartsInduction() {
        Store.clear();
        List<String> calls = new ArrayList<>();
        // Each stub appends the method name and the text of its first argument, and returns null.
        for (String[] service : new String[][]{{"hcf", "IHcfCandidateService", "updateCandidates"}, {"hom", "IHomOnbrdService", "createOnbrd"}}) {
            DispatchServiceHelper.register(service[0], service[1], service[2], p -> {
                calls.add(service[2] + p[0]);
                return null;
            });
        }
        // Status 1 with 2220 passes canExecute; status 1 with 2210, and status 2 with 2220, do
        // not.
        long ready = inductionWithOffer("IN-1", "1", 2220L), notAccepted = inductionWithOffer("IN-2", "1", 2210L);
        long launched = inductionWithOffer("IN-3", "2", 2220L);

        ListView list = openList("tso_inductionlist");
        list.setSelectedRows(ready, notAccepted, launched);
        assertFalse(list.invokeOperation("startinduction").isSuccess());
        FormView page = open("tso_inductioninfo", ready, OperationStatus.VIEW);
        assertFalse(page.invokeOperation("startinduction").isSuccess());
        // The tip's count follows the selection: 3 for the three list rows, 1 for the single page.
        assertEquals(List.of(new FormView.Message("tip", ValidateUtils.validateVerifyCert("1WXB5G9/BL46", "hom_onbrdpersonlist", 3).getRight())),
                list.getMessages());
        assertEquals(List.of(new FormView.Message("tip", ValidateUtils.validateVerifyCert("1WXB5G9/BL46", "hom_onbrdpersonlist", 1).getRight())),
                page.getMessages());
        // The refusals opened no form, made no remote call and left the status at 1.
        assertTrue(list.getShownForms().isEmpty() && calls.isEmpty());
        assertEquals("1", inductionStatus(ready));

        // behind the licence check: the service the plug-in would run
        InductionStartService service = InductionStartService.getInstance();
        // canExecute is handed the ids directly, so the licence check that refused the operation
        // above is not involved here.
        OfferVerifyResult result = service.canExecute(List.of(ready, notAccepted, launched), null);
        assertEquals(List.of(ready), result.getPassIds());
        // Both steps return true. synchronizeCandidate runs first, and the calls list records the
        // same order.
        assertTrue(service.synchronizeCandidate(result.getPassIds()) && service.launchInduction(result.getPassIds()));

        DynamicObject started = Store.load("tso_inductioninfo", ready);
        assertEquals("2", started.getString("inductionstatus"));
        // Launching sets the start time, leaves the error text empty, and sets the linked offer's
        // status to 2 as well.
        assertTrue(started.getDate("launchindtime") != null && started.getString("launchinderrdesc").isEmpty());
        assertEquals("2", Store.load("tso_somk_offerbase", started.getLong("offer.id")).getString("inductionstatus"));
        assertEquals(2, calls.size());
        // The candidate update carries the record's appfile id and the onboarding creation carries
        // the induction id; the extra argument prints the call text if either check fails.
        assertTrue(calls.get(0).startsWith("updateCandidates[{") && calls.get(0).contains("appfile=" + started.getLong("appfile.id")), calls.get(0));
        assertTrue(calls.get(1).startsWith("createOnbrd[{") && calls.get(1).contains("inductionid=" + ready), calls.get(1));
    }
}
