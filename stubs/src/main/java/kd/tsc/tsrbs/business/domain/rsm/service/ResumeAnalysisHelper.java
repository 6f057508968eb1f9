// Stand-in for a sibling application (kd.tsc.tsrbs): resume display texts, not the real application.
package kd.tsc.tsrbs.business.domain.rsm.service;

import kd.bos.dataentity.resource.ResManager;

public class ResumeAnalysisHelper {
    /** Display text of a work age in years: "N年", or "无工作经验" (no experience) for 0 or less. */
    public static String getWorkYearShow(int workAge) {
        if (workAge <= 0) {
            return ResManager.loadKDString("无工作经验", "ResumeAnalysisHelper_0", "tsc-tsrbs-business");
        }
        return ResManager.loadKDString("{0}年", "ResumeAnalysisHelper_1", "tsc-tsrbs-business", String.valueOf(workAge));
    }
}
