/*
 * Tests how the induction record page reacts to its job-section fields. Each test clears the
 * store, saves a record in a chosen post assign mode and opens it for editing. It then sets values
 * through the model and checks the cascaded values, the field locks read from the page cache, the
 * visibility and must-input states, and the lookup filters.
 */
package kd.tsc.tso.formplugin.web.induction.base;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.FormView;
import kd.bos.orm.Store;

/** The job-section cascades of the induction record (InductionJobInfoEdit / InductionJobInfoService). */
class InductionJobInfoJobTest {

    private static FormView edit(String mode, Object... kv) {
        // The mode pair is appended after kv, and induction appends kv after its own defaults, so
        // the mode given here overrides both. The saved record is opened in EDIT by its primary
        // key.
        return open("tso_inductioninfo", induction(concat(kv, "postassignmode", mode)).getPkValue(), OperationStatus.EDIT);
    }

    /** 1 = locked, 0 = editable, in the page's field switch cache. */
    private static int lock(FormView view, String key) {
        // fastjson's getIntValue returns 0 for a missing key, so a field absent from the cache
        // reads as editable.
        return JSONObject.parseObject(view.getPageCache().get("fieldSwitchCacheKey")).getIntValue(key);
    }

    @Test
    void positionCascades() {
        Store.clear();
        DynamicObject company = save("haos_adminorghr", "name", "Co");
        DynamicObject org = save("haos_adminorghr", "name", "Dept", "company", company);
        DynamicObject scm = save("hbjm_jobscmhr", "name", "S1");
        DynamicObject job = save("hbjm_jobhr", "name", "J1", "jobscm", scm);
        FormView view = edit("2");
        IDataModel m = view.getModel();
        // The position carries the organisation and the job. The company is reached through the
        // organisation, and the scheme through the job.
        m.setValue("peposition", save("hbjm_positionhr", "adminorg", org, "job", job));
        assertEquals(org.getPkValue(), m.getDataEntity().getLong("peadminorg.id"));
        assertEquals(company.getPkValue(), m.getDataEntity().getLong("pecompany.id"));
        assertEquals(scm.getPkValue(), m.getDataEntity().getLong("jobscm.id"));
        assertEquals(job.getPkValue(), m.getDataEntity().getLong("pejob.id"));
        // After the cascade, the job, scheme and organisation are locked, while the job level
        // stays editable.
        assertEquals(List.of(1, 1, 1, 0), List.of(lock(view, "pejob"), lock(view, "jobscm"), lock(view, "peadminorg"), lock(view, "joblevel")));

        // clearing the position clears what came from it and frees the organisation
        m.setValue("peposition", null);
        for (String key : new String[]{"peadminorg", "pecompany", "jobscm", "pejob"}) {
            assertNull(m.getValue(key), key);
        }
        // The organisation is editable again, while the scheme and the job level now read as
        // locked.
        assertEquals(List.of(0, 1, 1), List.of(lock(view, "peadminorg"), lock(view, "jobscm"), lock(view, "joblevel")));

        // standard position: its job is taken and locked; cleared, the scheme is freed again
        m.setValue("postassignmode", "3");
        assertEquals(true, state(view, "pestdposition", "mustInput"));
        m.setValue("pestdposition", save("hbjm_stdpositionhr", "job", job));
        assertEquals(job.getPkValue(), m.getDataEntity().getLong("pejob.id"));
        m.setValue("pestdposition", null);
        assertEquals(0, lock(view, "jobscm"));

        m.setValue("peadminorg", org);
        // Switching to mode "1" clears the organisation set just before, and the job with it. The
        // job becomes required, the position, standard position and scheme are hidden, and of the
        // three fields checked only the company stays locked.
        m.setValue("postassignmode", "1");
        assertNull(m.getValue("peadminorg"));
        assertNull(m.getValue("pejob"));
        assertEquals(true, state(view, "pejob", "mustInput"));
        assertEquals(List.of(false, false, false), List.of(state(view, "peposition", "visible"), state(view, "pestdposition", "visible"), state(view, "jobscm", "visible")));
        assertEquals(List.of(0, 0, 1), List.of(lock(view, "pejob"), lock(view, "peadminorg"), lock(view, "pecompany")));
    }

    @Test
    void labourClassAndProbationTerm() {
        Store.clear();
        // An enabled relation type of class 1250, which is expected to be filled in when that
        // class is chosen.
        DynamicObject rehireType = save("hbss_emprelationtype", "laborreltypecls", Store.load("hbss_laborreltypecls", 1250L), "enable", "1");
        FormView view = edit("1", "ishaveperiodterm", "0");
        IDataModel m = view.getModel();
        m.setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L));
        // Class 1250 gives no probation term: the flag is "0" and locked, while the relation type
        // is filled and editable.
        assertEquals("0", m.getValue("ishaveperiodterm"));
        assertEquals(rehireType.getPkValue(), m.getDataEntity().getLong("emprelationtype.id"));
        assertEquals(List.of(1, 0), List.of(lock(view, "flex_haveperiodterm"), lock(view, "emprelationtype")));

        m.setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1210L));
        // Class 1210 turns the flag to "1", clears the relation type and sets labrelstatuscls to
        // 1310. It makes the term required, with the flag, term and unit all editable.
        assertEquals("1", m.getValue("ishaveperiodterm"));
        assertNull(m.getValue("emprelationtype"));
        assertEquals(1310L, m.getDataEntity().getLong("labrelstatuscls"));
        assertEquals(true, state(view, "pperiodterm", "mustInput"));
        assertEquals(List.of(0, 0, 0), List.of(lock(view, "flex_haveperiodterm"), lock(view, "pperiodterm"), lock(view, "pperiodtermunit")));

        // the term is clamped to the unit's range: 1..6 months, 1..24 weeks, 1..180 days; 0 is kept
        Object[][] cases = {{"3", 9, 6}, {"2", 30, 24}, {"1", 200, 180}, {"1", 0, 0}};
        // Each case is {unit, entered term, expected term}; for example, unit "3" with 9 entered
        // leaves 6.
        for (Object[] c : cases) {
            m.setValue("pperiodtermunit", c[0]);
            m.setValue("pperiodterm", c[1]);
            assertEquals(c[2], m.getValue("pperiodterm"));
        }
        m.setValue("pperiodterm", 120);
        m.setValue("pperiodtermunit", null);
        // With no unit the term is not clamped. Choosing unit "3" afterwards clamps the kept 120
        // down to 6, so a change of unit also re-checks the term.
        assertEquals(120, m.getValue("pperiodterm"));
        m.setValue("pperiodtermunit", "3");
        assertEquals(6, m.getValue("pperiodterm"));

        m.setValue("laborreltypecls", null);
        // Clearing the class empties the flag and the term and sets labrelstatuscls to 1320. It
        // also hides the term, makes it optional, and locks both the flag and the relation type.
        assertEquals("", m.getValue("ishaveperiodterm"));
        assertNull(m.getValue("pperiodterm"));
        assertEquals(1320L, m.getDataEntity().getLong("labrelstatuscls"));
        assertEquals(List.of(false, false), List.of(state(view, "pperiodterm", "mustInput"), state(view, "pperiodterm", "visible")));
        assertEquals(List.of(1, 1), List.of(lock(view, "flex_haveperiodterm"), lock(view, "emprelationtype")));
    }

    @Test
    void lookupFilters() {
        Store.clear();
        // These levels have sequences 1, 2 and 3. The job's own range is mid to mid, and the
        // recruitment position's range is low to high.
        DynamicObject low = save("hbjm_joblevelhr", "sequence", 1);
        DynamicObject mid = save("hbjm_joblevelhr", "sequence", 2);
        DynamicObject high = save("hbjm_joblevelhr", "sequence", 3);
        DynamicObject scm = save("hbjm_jobscmhr", "name", "S1");
        DynamicObject job = save("hbjm_jobhr", "jobscm", scm, "lowjoblevel", mid, "highjoblevel", mid);
        DynamicObject other = save("hbjm_jobhr", "jobscm", scm);
        DynamicObject recruitPosition = save("tspr_recruposi", "entryjob", job, "lowjoblevel", low, "highjoblevel", high);
        FormView view = edit("1", "pejob", job, "jobscm", scm, "recruposi", recruitPosition);
        // With a recruitment position, the job level filter lists that position's whole range,
        // both ends included.
        assertEquals("[id in [" + low.getPkValue() + ", " + mid.getPkValue() + ", " + high.getPkValue() + "]]", view.f7("joblevel").toString());
        view.getModel().setValue("recruposi", null);
        assertEquals("[id in [" + mid.getPkValue() + "]]", view.f7("joblevel").toString());
        view.getModel().setValue("pejob", other);
        // a job without a range falls back to its scheme's levels and grades
        assertEquals(true, view.f7("jobgrade").toString().startsWith("[jobscm.id in [" + scm.getPkValue() + "]"));

        // The recruitment type 1010 stored by induction() narrows the position type lookup to
        // three ids. Clearing the type leaves no filter at all.
        assertEquals(true, view.f7("positiontype").get(0).toString().contains("id in [1120, 1110, 1130]"));
        view.getModel().setValue("recrutyp", null);
        assertEquals(0, view.f7("positiontype").size());
    }
}
