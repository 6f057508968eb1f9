package kd.tsc.tso.formplugin.web.offer.subpage;

import static kd.tsc.tso.formplugin.web.offer.infopage.OfferOpenJobTest.base;
import static kd.tsc.tso.formplugin.web.offer.infopage.OfferOpenJobTest.offer;
import static kd.tsc.tso.formplugin.web.offer.infopage.OfferOpenJobTest.open;
import static kd.tsc.tso.formplugin.web.offer.infopage.OfferOpenJobTest.ref;
import static kd.tsc.tso.formplugin.web.offer.infopage.OfferOpenJobTest.row;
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

/** J2: edit the job section of an offer. */
class OfferJobInfoJobTest {

    static final String LOCKS = "{\"pejob\":0,\"jobscm\":0,\"peadminorg\":0,\"pecompany\":1,\"joblevel\":1,\"jobgrade\":1,"
        + "\"flex_haveperiodterm\":0,\"emprelationtype\":1}";

    /** Department 20 of company 11, scheme 30, levels 41..43, job 50 (levels 41..42), position 60 (dept 20, job 50). */
    static FormView page(Object... kv) {
        base();
        row("bos_org", "id", 11L, "name", "Company");
        row("haos_adminorghr", "id", 20L, "company", ref("bos_org", 11));
        row("hbjm_jobscmhr", "id", 30L);
        for (long l = 41; l <= 43; l++) {
            row("hbjm_joblevelhr", "id", l, "sequence", (int) l);
        }
        row("hbjm_jobhr", "id", 50L, "jobscm", ref("hbjm_jobscmhr", 30), "lowjoblevel", ref("hbjm_joblevelhr", 41),
            "highjoblevel", ref("hbjm_joblevelhr", 42));
        row("hbpm_positionhr", "id", 60L, "adminorg", ref("haos_adminorghr", 20), "job", ref("hbjm_jobhr", 50));
        row("hbss_emprelationtype", "id", 70L, "laborreltypecls", ref("hbss_laborreltypecls", 1210), "enable", "1");
        offer(101L, kv);
        row("tso_offerfieswit", "offer", 101L, "displaycontrol", LOCKS);
        return open(101L, OperationStatus.EDIT);
    }

    static List<Object> locks(FormView v, String... keys) {
        JSONObject json = JSONObject.parseObject(v.getPageCache().get("fieldSwitchCacheKey"));
        return Arrays.stream(keys).map(json::getInteger).map(Object.class::cast).toList();
    }

    static List<Object> ids(DynamicObject o, String... keys) {
        return Arrays.stream(keys).map(k -> o.get(k) == null ? null : (Object) o.getLong(k + ".id")).toList();
    }

    @Test
    void assignByPositionFillsDepartmentCompanySchemeAndJob() {
        FormView v = page();
        DynamicObject o = v.getModel().getDataEntity();
        v.getModel().setValue("postassignmode", "2");
        assertNotNull(v.getPageCache().get("postassignmode_1"));
        assertEquals(List.of(1, 1, 1, 1), locks(v, "peadminorg", "pejob", "jobscm", "pecompany"));
        v.getModel().setValue("peposition", Store.load("hbpm_positionhr", 60L));
        assertEquals(Arrays.asList(20L, 11L, 30L, 50L), ids(o, "peadminorg", "pecompany", "jobscm", "pejob"));
        assertEquals(List.of(1, 1, 0, 0), locks(v, "pejob", "jobscm", "joblevel", "jobgrade"));
        assertEquals("[id in [41, 42]]", v.f7("joblevel").toString());
        v.getModel().setValue("peposition", null);
        assertEquals(Arrays.asList(null, null, null, null), ids(o, "peadminorg", "pecompany", "jobscm", "pejob"));
    }

    @Test
    void cascadesAndLookups() {
        FormView v = page("recruposi", null);
        IDataModel m = v.getModel();
        DynamicObject o = m.getDataEntity();
        // Department gives the company and clears the supervisor.
        m.setValue("supervisor", 1L);
        m.setValue("peadminorg", 20L);
        assertEquals(Arrays.asList(11L, null), ids(o, "pecompany", "supervisor"));
        // Scheme clears the job and unlocks it; the job unlocks level and grade; no scheme locks the job again.
        m.setValue("jobscm", 30L);
        m.setValue("pejob", 50L);
        assertEquals(List.of(0, 0, 0), locks(v, "pejob", "joblevel", "jobgrade"));
        assertEquals("[jobscm.id in [30] and (jobfamily.id in [0, 0]) and (enable = 1)]", v.f7("jobgrade").toString());
        m.setValue("joblevel", 41L);
        m.setValue("jobscm", null);
        assertEquals(Arrays.asList(null, null), ids(o, "pejob", "joblevel"));
        assertEquals(List.of(1, 1, 1), locks(v, "pejob", "joblevel", "jobgrade"));
        // A recruitment position whose entry job is the chosen job gives its own range.
        row("tspr_recruposi", "id", 80L, "entryjob", ref("hbjm_jobhr", 50), "lowjoblevel", ref("hbjm_joblevelhr", 42),
            "highjoblevel", ref("hbjm_joblevelhr", 43));
        m.setValue("recruposi", Store.load("tspr_recruposi", 80L));
        m.setValue("jobscm", 30L);
        m.setValue("pejob", 50L);
        assertEquals("[id in [42, 43]]", v.f7("joblevel").toString());
        // Standard position mode: department unlocked, job and scheme taken from the standard position and locked.
        m.setValue("postassignmode", "3");
        assertEquals(List.of(0, 1, 1, 1), locks(v, "peadminorg", "pejob", "jobscm", "pecompany"));
        assertEquals(List.of(false, true), List.of(v.getControl("peposition").getState().get("visible"),
            v.getControl("pestdposition").getState().get("mustInput")));
        m.setValue("pestdposition", Store.load("hbpm_positionhr", 60L));
        assertEquals(Arrays.asList(30L, 50L), ids(o, "jobscm", "pejob"));
        m.setValue("pestdposition", null);
        assertNull(o.get("jobscm"));
        assertEquals(List.of(0), locks(v, "jobscm"));
    }

    @Test
    void labourClassSetsProbationAndTermIsClamped() {
        FormView v = page();
        IDataModel m = v.getModel();
        DynamicObject o = m.getDataEntity();
        m.setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1210L));
        assertEquals(List.of("1", 70L, 1310L), List.of(o.get("ishaveperiodterm"), o.getLong("emprelationtype.id"), o.get("labrelstatuscls")));
        assertEquals(true, v.getControl("pperiodterm").getState().get("mustInput"));
        assertEquals(List.of(0, 0), locks(v, "flex_haveperiodterm", "emprelationtype"));
        assertEquals("[id in [70]]", v.f7("emprelationtype").toString());
        int[][] cases = {{3, 9, 6}, {3, -2, 1}, {2, 30, 24}, {1, 200, 180}, {1, 90, 90}, {3, 0, 0}};
        for (int[] c : cases) {
            m.setValue("pperiodtermunit", String.valueOf(c[0]));
            m.setValue("pperiodterm", c[1]);
            assertEquals(c[2], o.get("pperiodterm"));
        }
        // A new unit clears the term.
        m.setValue("pperiodterm", 5);
        m.setValue("pperiodtermunit", "2");
        assertNull(o.get("pperiodterm"));
        // Rehire: no probation, the flag locked, probation pay cleared and hidden.
        m.setValue("prpesacaltype", "P");
        m.setValue("laborreltypecls", Store.load("hbss_laborreltypecls", 1250L));
        assertEquals(Arrays.asList("0", null, null, 1320L), Arrays.asList(o.get("ishaveperiodterm"), o.get("emprelationtype"),
            o.get("prpesacaltype"), o.get("labrelstatuscls")));
        assertEquals(List.of(1), locks(v, "flex_haveperiodterm"));
        assertEquals(false, v.getControl("prpesalaryinfo").getState().get("visible"));
        // Cleared class: flag and relation type locked.
        m.setValue("laborreltypecls", null);
        assertEquals(List.of(1, 1), locks(v, "flex_haveperiodterm", "emprelationtype"));
    }
}
