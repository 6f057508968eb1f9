package kd.tsc.tso.formplugin.web.offer.integrated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;

class InductionListJobTest {

    private static Object record(String name, String status, long type, String deleted, long modified) {
        DynamicObject o = Store.newObject("tso_inductioninfo");
        o.set("candidatename", name);
        o.set("inductionstatus", status);
        o.set("recrutyp", Store.load("tsrbd_recruittype", type));
        o.set("isdelete", deleted);
        o.set("modifytime", new Date(modified));
        o.set("postassignmode", "1");
        Store.save(o);
        return o.getPkValue();
    }

    private static ListView open(String status, String type) {
        ListShowParameter p = new ListShowParameter();
        p.setFormId("tso_inductionlist");
        p.setCustomParam("inductionstatus", status);
        p.setCustomParam("type", type);
        return (ListView) SessionManager.getCurrent().open(p);
    }

    private static List<Object> ids(ListView list) {
        return list.getRows().stream().map(r -> r.get("id")).collect(Collectors.toList());
    }

    @Test
    void listFiltersAndOpensRecord() {
        Store.clear();
        Object a = record("Ann", "1", 1020L, "0", 1000);
        Object b = record("Bob", "1", 1020L, "0", 3000);
        Object c = record("Cid", "2", 1020L, "0", 2000);
        Object d = record("Dan", "1", 1010L, "0", 4000);
        record("Eve", "1", 1020L, "1", 5000);

        // status from the parameter, elite recruit type preset by "type", newest change first, deleted left out
        ListView list = open("1", "x");
        assertEquals(List.of(b, a), ids(list));
        assertEquals(List.of(d, b, c, a), ids(open(null, null)));

        list.clickHyperLink("number", a);
        assertEquals(0, list.getShownForms().size());
        list.clickHyperLink("candidatename", a);
        FormShowParameter shown = list.getShownForms().get(0);
        assertEquals("tso_inductioninfo", shown.getFormId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals(list.getPageId() + a, shown.getPageId());
        assertEquals("招聘预入职单-Ann", SessionManager.getCurrent().getView(shown.getPageId()).getFormShowParameter().getCaption());
    }
}
