package kd.tsc.tso.business.domain.offer.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.tsc.tso.common.enums.offer.status.OfferLetterDataStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tsrbs.business.domain.common.service.ControlledDataCommonHelper;

/**
 * Lookup and list filters of the offer and induction pages. Every call returns new filters, since
 * callers add to them.
 */
public class OfferQFilterHelper {

    /** Usable positions: enabled, audited, current version. */
    public static QFilter getPePositionFilter() {
        return usableCurrentVersion();
    }

    public static QFilter getPeAdminorgFilter() {
        return usableCurrentVersion();
    }

    public static QFilter getPeCompanyFilter() {
        return usableCurrentVersion();
    }

    public static QFilter getPositionTypeFilter() {
        return usable();
    }

    /** Job schemes the business unit may use. */
    public static List<QFilter> getJobScmFilter(long busUnitId) {
        return ControlledDataCommonHelper.getEnableAndPassStatusQFilter("hbjm", "hbjm_jobscmhr", busUnitId);
    }

    /** Current versions of the jobs the business unit may use. */
    public static List<QFilter> getPeJobFilter(long busUnitId) {
        List<QFilter> filters = new ArrayList<>(
                ControlledDataCommonHelper.getEnableAndPassStatusQFilter("hbjm", "hbjm_jobhr", busUnitId));
        filters.add(new QFilter("iscurrentversion", QCP.equals, "1"));
        return filters;
    }

    public static QFilter getEmpRelationTypeFilter(List<Long> ids) {
        return new QFilter("id", QCP.in, ids);
    }

    /** The real letter statuses (not NULL, which means "no letter"). */
    public static QFilter getOfferLetterStatusFilter() {
        return new QFilter("id", QCP.in, Arrays.stream(OfferLetterStatus.values())
                .filter(status -> status != OfferLetterStatus.NULL).map(OfferLetterStatus::getCode).collect(Collectors.toList()));
    }

    public static QFilter getOfferReplyStatusFilter() {
        return new QFilter("id", QCP.in,
                Arrays.stream(OfferLetterReplyStatus.values()).map(OfferLetterReplyStatus::getCode).collect(Collectors.toList()));
    }

    public static QFilter getOfferLetterDataStatusFilter() {
        return new QFilter("id", QCP.in,
                Arrays.stream(OfferLetterDataStatus.values()).map(OfferLetterDataStatus::getCode).collect(Collectors.toList()));
    }

    /** Offers created by the current user. */
    public static QFilter mineCreateOfferFilter() {
        return new QFilter("creator.id", QCP.equals, RequestContext.get().getCurrUserId());
    }

    private static QFilter usable() {
        return new QFilter("enable", QCP.equals, "1").and(new QFilter("status", QCP.equals, "C"));
    }

    private static QFilter usableCurrentVersion() {
        return usable().and(new QFilter("iscurrentversion", QCP.equals, "1"));
    }

    private OfferQFilterHelper() {
    }
}
