/*
 * Checks the post-assignment modes that DefaultHoldMode hands out by type. Each mode fills the
 * position, department, company, job scheme and job of an offer from one parameter map and the
 * seeded organisation data. Each mode also sets which of those fields stay editable in an
 * OfferFieldEditSwitch. The helpers turn offer and switch into short strings, so one assertion
 * covers all six fields or all six edit flags. The mode registry is static, so a test that
 * replaces a mode must put the built-in one back.
 */
package kd.tsc.tso.business.domain.moka.offer.create.postassignmode.impl;

import static kd.tsc.tso.business.domain.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;

/** Post-assignment modes for a caller: DefaultHoldMode.getHoldMode / addHoldMode and the modes' field rules. */
class PostAssignModeJobTest {
    /**
     * Read by values in this order; each field is written as its id, 0 when empty.
     */
    static final String[] FIELDS = {"peposition", "pestdposition", "peadminorg", "pecompany", "jobscm", "pejob"};
    /**
     * Read by locks in this order: department, company, scheme, job, job level, job grade.
     */
    static final String[] LOCKS = {"peadminorg", "pecompany", "jobscm", "pejob", "joblevel", "jobgrade"};

    /** Departments 20 (company 11) and 21 (company 12), jobs 50/51 of scheme 30, position 60 (dept 20, job 50), 62 (no job), std position 61 (job 51). */
    static void seed() {
        Store.clear();
        save("bos_org", "id", 11L);
        save("bos_org", "id", 12L);
        save("haos_adminorghr", "id", 20L, "company", ref("bos_org", 11));
        // Company is reached through the department: mode 2 with position 60 yields company 11,
        // and mode 1 with department 21 yields 12.
        save("haos_adminorghr", "id", 21L, "company", ref("bos_org", 12));
        save("hbjm_jobscmhr", "id", 30L);
        save("hbjm_jobhr", "id", 50L, "jobscm", ref("hbjm_jobscmhr", 30));
        save("hbjm_jobhr", "id", 51L, "jobscm", ref("hbjm_jobscmhr", 30));
        save("hbpm_positionhr", "id", 60L, "adminorg", ref("haos_adminorghr", 20), "job", ref("hbjm_jobhr", 50));
        save("hbpm_positionhr", "id", 62L, "adminorg", ref("haos_adminorghr", 21));
        save("hbpm_stposition", "id", 61L, "job", ref("hbjm_jobhr", 51));
    }

    /** The offer's mode, then the ids of FIELDS (0 for empty). */
    static String values(DynamicObject offer) {
        StringBuilder b = new StringBuilder(offer.getString("postassignmode"));
        for (String f : FIELDS) {
            b.append(' ').append(offer.getLong(f + ".id"));
        }
        return b.toString();
    }

    /** The switch states of LOCKS: 0 editable, 1 locked. */
    static String locks(OfferFieldEditSwitch sw) {
        StringBuilder b = new StringBuilder();
        for (String f : LOCKS) {
            b.append(sw.getFieldEditSetting().get(f));
        }
        return b.toString();
    }

    /**
     * The pairs become the parameter map; a value may be a long id, a string id or a loaded
     * object, as the cases below use.
     */
    static void apply(String type, DynamicObject offer, OfferFieldEditSwitch sw, Object... kv) {
        Map<String, Object> param = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            param.put((String) kv[i], kv[i + 1]);
        }
        DefaultHoldMode.getHoldMode(type).setPostassignInfo(param, offer, sw);
    }

    @Test
    void unknownTypeIsNoOpAndRegisteredModeReplacesBuiltIn() {
        seed();
        DynamicObject offer = Store.newObject("tso_somk_offerbase");
        OfferFieldEditSwitch sw = OfferFieldEditSwitch.init();
        apply("9", offer, sw, "peposition", 60L);
        assertEquals(0L, offer.getLong("peposition.id"));
        assertEquals(OfferFieldEditSwitch.init().getFieldEditSetting(), sw.getFieldEditSetting());
        // A null type throws instead of yielding a no-op mode.
        assertThrows(NullPointerException.class, () -> DefaultHoldMode.getHoldMode(null));

        BaseHoldMode custom = new BaseHoldMode() {
            @Override
            public void setPostassignInfo(Map<String, Object> param, DynamicObject offerObj, OfferFieldEditSwitch s) {
                offerObj.set("postassignmode", "custom");
            }
        };
        try {
            DefaultHoldMode.addHoldMode("2", custom);
            assertSame(custom, DefaultHoldMode.getHoldMode("2"));
            apply("2", offer, sw, "peposition", 60L);
            assertEquals("custom 0 0 0 0 0 0", values(offer));
        } finally {
            // Puts the built-in mode for "2" back even after a failed assertion, because the
            // registry outlives this test and the other tests expect the built-in mode.
            DefaultHoldMode.addHoldMode("2", new HoldPostMode());
        }
    }

    @Test
    void eachModeFillsTheOfferAndLocksItsFields() {
        seed();
        DynamicObject offer = Store.newObject("tso_somk_offerbase");
        OfferFieldEditSwitch sw = OfferFieldEditSwitch.init();
        // by position: all from the position, and locked
        apply("2", offer, sw, "peposition", 60L);
        assertEquals("2 60 0 20 11 30 50", values(offer));
        // "111100": department, company, scheme and job locked; job level and grade editable.
        assertEquals("111100", locks(sw));
        // by job after by position: position and scheme cleared, job and department editable again, scheme stays locked
        apply("1", offer, sw, "pejob", "51", "peadminorg", Store.load("haos_adminorghr", 21L));
        assertEquals("1 0 0 21 12 0 51", values(offer));
        assertEquals("011000", locks(sw));
        // by standard position: job and scheme from it and locked, department from the parameters
        apply("3", offer, sw, "pestdposition", 61L, "peadminorg", 20L);
        assertEquals("3 0 61 20 11 30 51", values(offer));
        assertEquals("011100", locks(sw));
    }

    @Test
    void noJobLeavesJobFieldsEmptyAndLevelGradeLocked() {
        seed();
        // Cases: position 62 has no job, so mode 2 also locks level and grade; mode 3 given a
        // position instead of a standard position fills nothing; mode 1 with job id 0 fills
        // nothing. In each, level and grade end up locked.
        for (Object[] c : new Object[][]{{"2", "peposition", 62L, "2 62 0 21 12 0 0", "111111"},
            {"3", "peposition", 60L, "3 0 0 0 0 0 0", "011111"}, {"1", "pejob", 0L, "1 0 0 0 0 0 0", "011011"}}) {
            DynamicObject offer = Store.newObject("tso_somk_offerbase");
            OfferFieldEditSwitch sw = OfferFieldEditSwitch.init();
            apply((String) c[0], offer, sw, c[1], c[2]);
            // The mode type labels the assertion so a failing case is named.
            assertEquals(c[3], values(offer), (String) c[0]);
            assertEquals(c[4], locks(sw), (String) c[0]);
        }
    }
}
