package kd.tsc.tso.formplugin.web.offer.infopage;

import static kd.tsc.tso.formplugin.web.offer.infopage.OfferOpenJobTest.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.operate.MutexHelper;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;

class OfferCancelJobTest {

    @Test
    void wftask() {
        Store.clear();
        row("bos_user", "id", 1L, "name", "Admin");
        row("bos_org", "id", 10L, "name", "BU");
        row("tso_somk_offerbase", "id", 101L, "number", "OF-1", "candidatename", "Alice", "busunit", ref("bos_org", 10),
            "recrutyp", ref("tsrbd_recruittype", 1010), "status", ref("tsrbd_offerstatus", 2010),
            "postassignmode", "1", "ishaveperiodterm", "0", "salarytype", "1");
        kd.bos.bill.BillShowParameter p = new kd.bos.bill.BillShowParameter();
        p.setFormId("tso_somk_offerbaseinfo");
        p.setAppId("wftask");
        p.setCustomParam("offerId", "101");
        FormView v = SessionManager.getCurrent().open(p);
        System.out.println("wftask cancel " + v.getCancelMessage() + " status " + p.getStatus() + " app " + p.getAppId() + " caption " + p.getCaption());
    }

    @Test
    void explore() {
        Store.clear();
        row("bos_org", "id", 10L, "name", "BU");
        row("tso_somk_offerbase", "id", 101L, "number", "OF-1", "candidatename", "Alice", "busunit", ref("bos_org", 10),
            "recrutyp", ref("tsrbd_recruittype", 1010), "status", ref("tsrbd_offerstatus", 2010),
            "postassignmode", "1", "ishaveperiodterm", "0", "salarytype", "1",
            "regmonthly", BigDecimal.ZERO, "regmonthlyforprpe", BigDecimal.ZERO, "prpemonthly", BigDecimal.ZERO);
        MutexHelper.require("tso_somk_offerbase", 101L, 1L);
        FormView v = open(101L, OperationStatus.EDIT);
        System.out.println("changed at open " + v.getModel().getDataChanged());
        v.getModel().setValue("candidatename", "Alicia");
        v.getPageCache().put("changeSalaryParam", "pejob");
        v.invokeOperation("cancel");
        System.out.println("confirms " + v.getConfirms() + " status " + v.getFormShowParameter().getStatus());
        v.answerConfirm(MessageBoxResult.Yes);
        System.out.println("after yes status " + v.getFormShowParameter().getStatus() + " name " + v.getModel().getValue("candidatename") + " locks " + MutexHelper.getLocks() + " csp " + v.getPageCache().get("changeSalaryParam") + " tabs " + v.getControl("tab_approve").getState());
        // edit again, close with changes
        v.getFormShowParameter().setStatus(OperationStatus.EDIT);
        v.invokeOperation("edit");
        v.invokeOperation("refresh");
        MutexHelper.require("tso_somk_offerbase", 101L, 1L);
        v.getModel().setValue("candidatename", "Al");
        v.close();
        System.out.println("close confirms " + v.getConfirms().size() + " closed " + v.isClosed());
        v.answerConfirm(MessageBoxResult.Yes);
        System.out.println("closed " + v.isClosed() + " locks " + MutexHelper.getLocks() + " stored " + Store.load("tso_somk_offerbase", 101L).get("candidatename") + " open " + SessionManager.getCurrent().getView(v.getPageId()));
    }
}
