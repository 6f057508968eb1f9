// Stand-in for a sibling application (kd.tsc.tspr): licence check that always refuses (no licence here), not the real application.
package kd.tsc.tspr.business.domain.util;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.resource.ResManager;

public class ValidateUtils {
    /** Licence check for {@code count} records of {@code entityId} under {@code appNumber}: always refused, with the reason. */
    public static Pair<Boolean, String> validateVerifyCert(String appNumber, String entityId, int count) {
        return Pair.of(Boolean.FALSE, ResManager.loadKDString("许可校验未通过：当前环境没有应用{0}（{1}）的许可，{2}条数据无法处理。",
            "ValidateUtils_0", "tsc-tspr-business", appNumber, entityId, String.valueOf(count)));
    }
}
