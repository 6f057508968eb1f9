/*
 * Drives the job section of the offer page. page() seeds a department, company, job scheme, three
 * job levels, a job and a position, then stores offer 101 with the given fields and a field-switch
 * row, and opens it in EDIT. Tests set values through the model and read the results back from the
 * data entity, control states, the job-level lookup filter, and the switch JSON the page caches
 * under fieldSwitchCacheKey, which locks() reads. Every test calls page() before it touches a
 * page.
 */
package kd.tsc.tso.formplugin.web.offer.subpage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;

/** Edit the job section of an offer (the cascade rules themselves are InductionJobInfoService's, tested with the induction job section). */
class OfferJobInfoJobTest {

    /** Department 20 of company 11, scheme 30, levels 41..43, job 50 (levels 41..42), position 60 (dept 20, job 50). */
    static FormView page(Object... kv) {
        // kv holds alternating field names and values passed to offer(), so a caller can preset
        // the mode, department, company or labour class of 101.
        base();
        save("bos_org", "id", 11L);
        save("haos_adminorghr", "id", 20L, "company", ref("bos_org", 11));
        save("hbjm_jobscmhr", "id", 30L);
        // Each level's sequence equals its id, so level order matches id order. The job spans only
        // 41 and 42, which leaves 43 outside its range.
        for (long l = 41; l <= 43; l++) {
            save("hbjm_joblevelhr", "id", l, "sequence", (int) l);
        }
        save("hbjm_jobhr", "id", 50L, "jobscm", ref("hbjm_jobscmhr", 30), "lowjoblevel", ref("hbjm_joblevelhr", 41),
            "highjoblevel", ref("hbjm_joblevelhr", 42));
        save("hbpm_positionhr", "id", 60L, "adminorg", ref("haos_adminorghr", 20), "job", ref("hbjm_jobhr", 50));
        offer(101L, kv);
        // The stored switches start with job, scheme and department at 0 and company and job level
        // at 1; the tests compare the page's cached values with these.
        save("tso_offerfieswit", "offer", 101L, "displaycontrol", "{\"pejob\":0,\"jobscm\":0,\"peadminorg\":0,\"pecompany\":1,\"joblevel\":1}");
        return openOffer(101L, OperationStatus.EDIT);
    }

    /**
     * Parses the cached JSON on every call, so it sees the switches as they stand after the last
     * change. A key missing from the JSON yields null from getInteger.
     */
    static List<Object> locks(FormView v, String... keys) {
        JSONObject json = JSONObject.parseObject(v.getPageCache().get("fieldSwitchCacheKey"));
        // The cast only widens the element type so the method can return List<Object>.
        return Arrays.stream(keys).map(json::getInteger).map(Object.class::cast).toList();
    }

    @Test
    void assignByPositionFillsDepartmentCompanySchemeAndJob() {
        FormView v = page();
        DynamicObject o = v.getModel().getDataEntity();
        // Mode "2" leaves an entry under postassignmode_1 and sets all four switches to 1 before
        // any position is chosen.
        v.getModel().setValue("postassignmode", "2");
        assertNotNull(v.getPageCache().get("postassignmode_1"));
        assertEquals(List.of(1, 1, 1, 1), locks(v, "peadminorg", "pejob", "jobscm", "pecompany"));
        v.getModel().setValue("peposition", 60L); // picked in the lookup: set by id
        // From position 60 come department 20 and job 50, then company 11 from the department and
        // scheme 30 from the job, each read through the ".id" path.
        assertEquals(List.of(20L, 11L, 30L, 50L), Arrays.stream(new String[]{"peadminorg", "pecompany", "jobscm", "pejob"})
            .map(k -> o.getLong(k + ".id")).toList());
        // With a position chosen, job and scheme stay at 1 but job level drops to 0. Its lookup is
        // narrowed to the job's range 41..42, which excludes 43.
        assertEquals(List.of(1, 1, 0), locks(v, "pejob", "jobscm", "joblevel"));
        assertEquals("[id in [41, 42]]", v.f7("joblevel").toString());
        // Clearing the position clears all four fields it filled, back to null and not to any
        // earlier value.
        v.getModel().setValue("peposition", null);
        assertEquals(Arrays.asList(null, null, null, null), Arrays.asList(o.get("peadminorg"), o.get("pecompany"), o.get("jobscm"), o.get("pejob")));
    }

    @Test
    void layoutByModeSimpleFormAndCopy() {
        // Loaded: the company follows the department; mode "2" shows and requires the position.
        FormView v = page("postassignmode", "2", "peadminorg", ref("haos_adminorghr", 20), "pecompany", ref("bos_org", 10));
        // The company stored as 10 is replaced on load by 11, the company of department 20.
        assertEquals(11L, v.getModel().getDataEntity().getLong("pecompany.id"));
        assertEquals(List.of(true, false), states(v, "mustInput", "peposition", "pejob"));
        assertEquals(List.of(true, false), states(v, "visible", "peposition", "pestdposition"));
        // A mode change in the simple form keeps the simple form's fields hidden.
        v.getModel().setValue("simpleform", true);
        v.getModel().setValue("postassignmode", "3");
        assertEquals(List.of(false, false, true), states(v, "visible", "jobscm", "pejob", "pestdposition"));
        // page() stores and opens offer 101 again, this time with mode "1"; the simple-form flag
        // was only set in the previous model.
        v = page("postassignmode", "1");
        assertEquals(List.of(true), states(v, "mustInput", "pejob"));
        assertEquals(List.of(false, false, false), states(v, "visible", "peposition", "pestdposition", "jobscm"));
        // A copied offer of an intern has no probation, and the flag is locked.
        page("laborreltypecls", ref("hbss_laborreltypecls", 1220), "ishaveperiodterm", "1");
        FormView copy = openOffer(101L, OperationStatus.EDIT, "iscopy", Boolean.TRUE);
        assertEquals(List.of("0", false), List.of(copy.getModel().getValue("ishaveperiodterm"), copy.getControl("flex_haveperiodterm").getState().get("enable")));
    }

    @Test
    void labourClassSetsProbationAndTheTermIsClampedOrCleared() {
        FormView v = page();
        IDataModel m = v.getModel();
        // The labour class is set as a loaded object rather than by id. Class 1210 turns probation
        // on ("1") and makes the term required.
        m.setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1210L));
        assertEquals(List.of("1", true), List.of(m.getValue("ishaveperiodterm"), v.getControl("pperiodterm").getState().get("mustInput")));
        // With unit "3" a term of 9 is clamped down to 6.
        m.setValue("pperiodtermunit", "3");
        m.setValue("pperiodterm", 9);
        assertEquals(6, m.getValue("pperiodterm"));
        // On the offer page a new unit clears the term (the basic section) instead of clamping it.
        m.setValue("pperiodtermunit", "2");
        assertNull(m.getValue("pperiodterm"));
    }
}
