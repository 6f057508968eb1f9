/*
 * Checks the salary arithmetic of the offer page. page() stores a currency with two decimals and
 * offer 101 with probation on, probation computed by ratio ("P") at 80, and both pay currencies
 * set, then opens it in EDIT. set() feeds amounts as BigDecimal name/value pairs and amounts()
 * reads fields back as ints, so any fraction is cut off in the checks.
 */
package kd.tsc.tso.formplugin.web.offer.subpage;

import static kd.tsc.tso.formplugin.web.TestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.mvc.FormView;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;

/** Edit the salaries of an offer. */
class OfferSalaryJobTest {

    static FormView page() {
        base();
        save("bd_currency", "id", 1L, "amtprecision", 2);
        offer(101L, "regpaycu", ref("bd_currency", 1), "prpepaycu", ref("bd_currency", 1), "ishaveperiodterm", "1",
            "prpesacaltype", "P", "prpesaratio", new BigDecimal("80"));
        return openOffer(101L, OperationStatus.EDIT);
    }

    /**
     * Expects an even count of strings, name then decimal text.
     */
    static void set(IDataModel m, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            m.setValue(kv[i], new BigDecimal(kv[i + 1]));
        }
    }

    /**
     * intValue drops any fraction, and a field with no value reads as 0 through getBigDecimal.
     */
    static List<Integer> amounts(DynamicObject o, String... keys) {
        return List.of(keys).stream().map(k -> o.getBigDecimal(k).intValue()).toList();
    }

    @Test
    void monthlyTotalsAndProbationByRatio() {
        FormView v = page();
        DynamicObject o = v.getModel().getDataEntity();
        assertEquals(List.of(true, false), states(v, "visible", "prpesaratio", "prpebwages"));
        set(v.getModel(), "regbwages", "1000", "regpossub", "200", "regprp", "300");
        // The regular monthly is 1000 + 200 + 300 = 1500 and is copied to regmonthlyforprpe. The
        // probation monthly is 80% of it, 1200.
        assertEquals(List.of(1500, 1500, 1200), amounts(o, "regmonthly", "regmonthlyforprpe", "prpemonthly"));
        set(v.getModel(), "prpesaratio", "50");
        // At 50% the same 1500 gives 750, so the probation total is recomputed when the ratio
        // changes.
        assertEquals(List.of(750), amounts(o, "prpemonthly"));
    }

    @Test
    void probationByPartsTypeSwitchAndCap() {
        FormView v = page();
        IDataModel m = v.getModel();
        DynamicObject o = m.getDataEntity();
        set(m, "regbwages", "1000", "prpesaratio", "50");
        // Switching to fixed pay zeroes the probation total and its parts, shows the parts and a tip.
        m.setValue("prpesacaltype", "F");
        assertEquals(List.of(0, 0), amounts(o, "prpemonthly", "prpesaratio"));
        assertEquals(List.of(true), states(v, "visible", "prpebwages"));
        assertEquals(OfferMultilingualConstants.getFixedPayTip(),
            ((Tips) v.getControl("prpemonthly").getState().get("tips")).getContent().getLocaleValue());
        set(m, "prpebwages", "800", "prpepossub", "50", "prpeprp", "100");
        // In fixed mode the probation total is the sum of its parts, 800 + 50 + 100 = 950. The
        // regular total stays 1000, from the base alone.
        assertEquals(List.of(950, 1000), amounts(o, "prpemonthly", "regmonthly"));
        // Over the cap: refused with its message, the edited part set back to 0.
        set(m, "regpossub", "9999999999");
        // The cap applies to the total. 9999999999 alone is under 9999999999.99, but with the base
        // 1000 the monthly would pass the cap, so the part goes back to 0 and the total stays
        // 1000.
        assertEquals(List.of(0, 1000), amounts(o, "regpossub", "regmonthly"));
        set(m, "prpebwages", "9999999999.9");
        assertEquals(List.of(0, 150), amounts(o, "prpebwages", "prpemonthly"));
        assertEquals(List.of("月度薪酬不能大于9999999999.99，需要重新填写", "试用期月薪不能大于9999999999.99，需要重新填写"),
            v.getMessages().stream().map(FormView.Message::text).toList());
        // A new pay currency is copied to probation.
        m.setValue("regpaycu", null);
        // Clearing the regular currency clears the probation currency as well and posts a third
        // message, after the two cap messages.
        assertEquals(null, o.get("prpepaycu"));
        assertEquals("付薪币别已修改，请检查薪资信息是否需要修改。", v.getMessages().get(2).text());
    }
}
