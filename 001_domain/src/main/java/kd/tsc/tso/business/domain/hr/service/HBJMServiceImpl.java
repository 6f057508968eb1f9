package kd.tsc.tso.business.domain.hr.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

/**
 * Job model (hbjm) rules for the job level and grade lookups: a level or grade belongs to a job
 * scheme ("jobscm") and, optionally, to one job family ("jobfamily", 0 when it serves the whole
 * scheme).
 */
public class HBJMServiceImpl {

    /** Enabled job levels of these schemes open to these families; null when no scheme is given. */
    public static QFilter getJobLevelFilterByJobScmIdsAndJobFamilyIds(List<Long> jobScmIds, List<Long> jobFamilyIds) {
        return getSchemeAndFamilyFilter(jobScmIds, jobFamilyIds);
    }

    /** Enabled job grades of these schemes open to these families; null when no scheme is given. */
    public static QFilter getJobGradeFilterByJobScmIdsAndJobFamilyIds(List<Long> jobScmIds, List<Long> jobFamilyIds) {
        return getSchemeAndFamilyFilter(jobScmIds, jobFamilyIds);
    }

    private static QFilter getSchemeAndFamilyFilter(List<Long> jobScmIds, List<Long> jobFamilyIds) {
        List<Long> schemes = new ArrayList<>(jobScmIds);
        schemes.removeIf(id -> id == null || id == 0L);
        if (schemes.isEmpty()) {
            return null;
        }
        List<Long> families = new ArrayList<>(jobFamilyIds);
        families.add(0L);
        return new QFilter("jobscm.id", QCP.in, schemes).and(new QFilter("jobfamily.id", QCP.in, families))
                .and(new QFilter("enable", QCP.equals, "1"));
    }

    private HBJMServiceImpl() {
    }
}
