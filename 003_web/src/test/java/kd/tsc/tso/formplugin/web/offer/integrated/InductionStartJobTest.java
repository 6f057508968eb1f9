package kd.tsc.tso.formplugin.web.offer.integrated;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.tsc.tso.business.domain.induction.service.startIdc.InductionStartService;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tspr.business.domain.util.ValidateUtils;

class InductionStartJobTest {

    static DynamicObject save(String entity, Object... kv) {
        DynamicObject o = Store.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1]);
        }
        Store.save(o);
        return o;
    }

    /** An induction record (status, letter reply) with its app file, central candidate, offer and letter. */
    static long record(String number, String status, long reply) {
        DynamicObject appFile = save("tspr_appfile", "filestatus", "1");
        save("hcf_candidate", "appfile", appFile);
        DynamicObject letter = save("tso_offerletter", "letterstatus", Store.load("tsrbd_letterstatus", 2130L),
                "replystatus", Store.load("tsrbd_replystatus", reply), "datastatus", Store.load("tsrbd_letterdatastatus", 2310L));
        DynamicObject offer = save("tso_somk_offerbase", "number", "OF" + number, "offerletter", letter, "appfile", appFile,
                "isdelete", "0", "inductionstatus", status);
        return save("tso_inductioninfo", "number", number, "candidatename", "Name " + number, "inductionstatus", status,
                "isdelete", "0", "appfile", appFile, "offer", offer, "candidatephone", "13800000000",
                "recrutyp", Store.load("tsrbd_recruittype", 1010L), "postassignmode", "1").getLong("id");
    }

    static FormView open(String formId, Object pk) {
        if (pk == null) {
            ListShowParameter p = new ListShowParameter();
            p.setFormId(formId);
            return SessionManager.getCurrent().open(p);
        }
        BillShowParameter p = new BillShowParameter();
        p.setFormId(formId);
        p.setPkId(pk);
        p.setStatus(OperationStatus.VIEW);
        return SessionManager.getCurrent().open(p);
    }

    static String status(long id) {
        return Store.load("tso_inductioninfo", id).getString("inductionstatus");
    }

    @Test
    void licenceRefusesStartThenTheServiceStartsInduction() {
        Store.clear();
        List<String> calls = new ArrayList<>();
        for (String[] service : new String[][]{{"hcf", "IHcfCandidateService", "updateCandidates"}, {"hom", "IHomOnbrdService", "createOnbrd"}}) {
            DispatchServiceHelper.register(service[0], service[1], service[2], p -> {
                calls.add(service[2] + p[0]);
                return null;
            });
        }
        long ready = record("IN-1", "1", 2220L), notAccepted = record("IN-2", "1", 2210L), launched = record("IN-3", "2", 2220L);

        FormView list = open("tso_inductionlist", null);
        ((ListView) list).setSelectedRows(ready, notAccepted, launched);
        assertFalse(list.invokeOperation("startinduction").isSuccess());
        FormView page = open("tso_inductioninfo", ready);
        assertFalse(page.invokeOperation("startinduction").isSuccess());
        assertEquals(List.of(new FormView.Message("tip", ValidateUtils.validateVerifyCert("1WXB5G9/BL46", "hom_onbrdpersonlist", 3).getRight())),
                list.getMessages());
        assertEquals(List.of(new FormView.Message("tip", ValidateUtils.validateVerifyCert("1WXB5G9/BL46", "hom_onbrdpersonlist", 1).getRight())),
                page.getMessages());
        assertTrue(list.getShownForms().isEmpty() && calls.isEmpty());
        assertEquals("1", status(ready));

        // behind the licence check: the service the plug-in would run
        InductionStartService service = InductionStartService.getInstance();
        OfferVerifyResult result = service.canExecute(List.of(ready, notAccepted, launched), null);
        assertEquals(List.of(ready), result.getPassIds());
        assertEquals(List.of(1, 0), List.of(result.getResultType(), service.canExecute(List.of(notAccepted, launched), null).getResultType()));
        assertTrue(service.synchronizeCandidate(result.getPassIds()) && service.launchInduction(result.getPassIds()));

        DynamicObject started = Store.load("tso_inductioninfo", ready);
        assertEquals("2", started.getString("inductionstatus"));
        assertTrue(started.getDate("launchindtime") != null && started.getString("launchinderrdesc").isEmpty());
        assertEquals("2", Store.load("tso_somk_offerbase", started.getLong("offer.id")).getString("inductionstatus"));
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).startsWith("updateCandidates[{") && calls.get(0).contains("appfile=" + started.getLong("appfile.id")), calls.get(0));
        assertTrue(calls.get(1).startsWith("createOnbrd[{") && calls.get(1).contains("inductionid=" + ready), calls.get(1));
    }
}
