/*
 * Checks which induction records the induction list shows, in what order, and what its hyperlinks
 * open. record saves one induction with name, status, recruit type, delete flag and change time,
 * and returns its key. openListWith passes the status and type parameters that the list reads when
 * it opens.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.ListView;
import kd.bos.mvc.SessionManager;
import kd.bos.orm.Store;

class InductionListJobTest {

    private static Object record(String name, String status, long type, String deleted, long modified) {
        return induction("candidatename", name, "inductionstatus", status, "recrutyp", ref("tsrbd_recruittype", type), "isdelete", deleted,
            "modifytime", new Date(modified)).getPkValue();
    }

    private static ListView openListWith(String status, String type) {
        return openList("tso_inductionlist", "inductionstatus", status, "type", type);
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
        ListView list = openListWith("1", "x");
        // Only Ann and Bob have status 1 and type 1020. Bob, changed at 3000, comes before Ann at
        // 1000; Eve is newest but is left out because of her delete flag.
        assertEquals(List.of(b, a), ids(list));
        // With no parameters, every record not deleted shows, ordered by change time from 4000
        // down to 1000.
        assertEquals(List.of(d, b, c, a), ids(openListWith(null, null)));

        // The number column's link opens nothing; only the candidate name link opens the record.
        list.clickHyperLink("number", a);
        assertEquals(0, list.getShownForms().size());
        list.clickHyperLink("candidatename", a);
        FormShowParameter shown = list.getShownForms().get(0);
        assertEquals("tso_inductioninfo", shown.getFormId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        // The page id joins the list's page id with the record key, and the caption is the bill
        // name, a dash and the candidate name.
        assertEquals(list.getPageId() + a, shown.getPageId());
        assertEquals("招聘预入职单-Ann", SessionManager.getCurrent().getView(shown.getPageId()).getFormShowParameter().getCaption());
    }
}
