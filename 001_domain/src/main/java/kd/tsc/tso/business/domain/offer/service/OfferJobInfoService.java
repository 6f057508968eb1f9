package kd.tsc.tso.business.domain.offer.service;

import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.tsc.tso.business.domain.induction.service.InductionJobInfoService;

/**
 * Event handlers for the job information part of the offer form. The cascade rules are the same as
 * on the induction form, so they are inherited. They lock and unlock fields in the page cache's
 * "fieldSwitchCacheKey" JSON, which the offer page loads and stores with OfferFieldEditSwitchHelper
 * (the induction switch helper hands these page-cache edits to it as well). Three handlers take the
 * offer page's extra arguments.
 */
public class OfferJobInfoService extends InductionJobInfoService {

    private OfferJobInfoService() {
    }

    public void handlePePositionBeforeF7SelectEvt(IFormView jobInfoView, BeforeF7SelectEvent beforeF7SelectEvent) {
        handlePePositionBeforeF7SelectEvt(beforeF7SelectEvent);
    }

    /**
     * Every caller passes false, which selects the shared rule: recruit position range first, then
     * the job's own range.
     */
    public void handleJobLevelF7SelectEvt(IFormView jobInfoView, BeforeF7SelectEvent beforeF7SelectEvent, boolean flag) {
        handleJobLevelF7SelectEvt(jobInfoView, beforeF7SelectEvent);
    }

    /**
     * Same as handleJobLevelF7SelectEvt, for grades.
     */
    public void handleJobGradeF7SelectEvt(IFormView jobInfoView, BeforeF7SelectEvent beforeF7SelectEvent, boolean flag) {
        handleJobGradeF7SelectEvt(jobInfoView, beforeF7SelectEvent);
    }

    public static OfferJobInfoService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferJobInfoService INSTANCE = new OfferJobInfoService();
    }
}
