// The example that does the host's part: puts a sample into the store, opens the offer list and page, saves, prints the views.
package kd.tsc.tso.example;

import java.math.BigDecimal;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;

public class OfferExample {
    public static void main(String[] args) {
        // The application file is saved first because the offer's appfile field holds that saved
        // object itself.
        DynamicObject appFile = Store.newObject("tspr_appfile");
        appFile.set("name", "Li Lei");
        appFile.set("filestatus", "1");
        Store.save(appFile);
        DynamicObject offer = Store.newObject("tso_somk_offerbase");
        offer.set("number", "OF-0001");
        offer.set("candidatename", "Li Lei");
        offer.set("appfile", appFile);
        // The status and the recruit type are taken by id from rows already in the store; nothing
        // here creates them.
        offer.set("status", Store.load("tsrbd_offerstatus", 2010L));
        offer.set("billstatus", "A");
        offer.set("tpsys", "MOKA");
        offer.set("isdelete", "0");
        offer.set("candidateworkage", 5);
        offer.set("ishaveperiodterm", "0");
        offer.set("postassignmode", "1");
        offer.set("recrutyp", Store.load("tsrbd_recruittype", 1010L));
        // The offer is saved before the list or the page is opened, so both read it from the
        // store.
        Store.save(offer);

        ListShowParameter list = new ListShowParameter();
        list.setFormId("tso_somk_offerlist");
        // open returns a FormView, which is cast to ListView for the list form id.
        ListView listView = (ListView) SessionManager.getCurrent().open(list);
        System.out.println("Offer list rows:");
        listView.getRows().forEach(row -> System.out.println("  " + row));

        BillShowParameter page = new BillShowParameter();
        page.setFormId("tso_somk_offerbaseinfo");
        page.setPkId(offer.getPkValue());
        // The page opens in VIEW, and the edit operation below switches it to editing so the
        // salary fields can be set.
        page.setStatus(OperationStatus.VIEW);
        FormView view = SessionManager.getCurrent().open(page);
        view.invokeOperation("edit");
        // As the regular monthly is the sum of its parts, the value shown should become 8000 +
        // 1500 = 9500.
        view.getModel().setValue("regbwages", new BigDecimal("8000"));
        view.getModel().setValue("regpossub", new BigDecimal("1500"));
        // The result is printed, not checked, so a refused save still prints the page state and
        // its messages.
        boolean ok = view.invokeOperation("save").isSuccess();
        System.out.println("Offer page after save (operation success " + ok + "):");
        System.out.println("  caption: " + view.getFormShowParameter().getCaption());
        System.out.println("  status:  " + view.getFormShowParameter().getStatus());
        view.getMessages().forEach(m -> System.out.println("  " + m.type() + ": " + m.text()));
        // Prints the model value next to a fresh load from the store, which shows whether the save
        // wrote the computed total.
        System.out.println("  monthly salary shown: " + view.getModel().getValue("regmonthly")
                + ", stored: " + Store.load("tso_somk_offerbase", offer.getPkValue()).getBigDecimal("regmonthly"));
    }
}
