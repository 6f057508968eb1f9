/*
 * Supplies the handlers behind a job-information form: before-lookup handlers that attach query
 * filters to lookup dialogs, and property-changed handlers that clear dependent fields and record
 * enable or disable switches for them. Each property-changed handler reads only the first entry of
 * the change set. Changing the assignment mode, position, standard position, job scheme or job
 * cascades into the fields below it. The job level and grade range helpers store their computed id
 * lists in the page cache under "joblevelrange" and "jobgraderange", and the job change handler
 * clears those keys so the next lookup recomputes them. The single instance is obtained through
 * getInstance.
 */
package kd.tsc.tso.business.domain.induction.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.hr.service.HBJMServiceImpl;
import kd.tsc.tso.business.domain.induction.helper.InductionFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferQFilterHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferJobInfoService;
import kd.tsc.tso.common.enums.TSOPreDataEnum;
import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;
import kd.tsc.tso.common.enums.offer.OfferPPeriodTermEnum;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tspr.business.domain.position.service.HbssJobAdapter;

import org.apache.commons.lang3.tuple.Pair;

public class InductionJobInfoService {

    /**
     * Records which fields are switched on or off in the page cache and reads those switches back;
     * the cascades below use it to tell whether a field was locked because its value came from
     * another field.
     */
    private final static InductionFieldEditSwitchHelper FIELD_EDIT_SWITCH_HELPER = InductionFieldEditSwitchHelper.getInstance();

    /**
     * Clears controls and looks up the employment relation types mapped to a labor relation type
     * class for the handlers below.
     */
    private final static OfferServiceHelper OFFER_SERVICE_HELPER = OfferServiceHelper.getInstance();

    /**
     * Entries written through this logger carry the OfferJobInfoService class name, not this
     * class's name.
     */
    private final static Log LOG = LogFactory.getLog(OfferJobInfoService.class);

    /**
     * Kept non-public so callers go through getInstance; subclasses can still call it.
     */
    protected InductionJobInfoService() {
    }

    /**
     * Adds the shared position filter from OfferQFilterHelper to the position lookup on top of any
     * filters it already has.
     */
    public void handlePePositionBeforeF7SelectEvt(BeforeF7SelectEvent beforeF7SelectEvent) {
        QFilter pePositionFilter = OfferQFilterHelper.getPePositionFilter();
        beforeF7SelectEvent.addCustomQFilter(pePositionFilter);
    }

    /**
     * Adds the shared administrative organization filter to the organization lookup on top of any
     * filters it already has.
     */
    public void handlePeAdminOrgBeforeF7SelectEvt(BeforeF7SelectEvent beforeF7SelectEvent) {
        QFilter peAdminOrgFilter = OfferQFilterHelper.getPeAdminorgFilter();
        beforeF7SelectEvent.addCustomQFilter(peAdminOrgFilter);
    }

    /**
     * Limits the job level lookup to a range of ids. If the recruitment position's entry job is
     * the form's job and that position has both a low and a high level, the range comes from the
     * adapter. Otherwise it comes from the job's own range, which is cached per page. If a job is
     * set but the range is empty, a filter built from the job's scheme and family is used instead,
     * provided the service returns one. With no job, the "id in" filter gets the empty list.
     */
    public void handleJobLevelF7SelectEvt(IFormView jobInfoView, BeforeF7SelectEvent beforeF7SelectEvent) {
        List<Long> levelRangeIdList = null;
        Pair<Boolean, DynamicObject> pair = verifyPePositionIsFromRecruitPosition(jobInfoView);
        if (pair.getLeft()) {
            DynamicObject recruitPosition = pair.getRight();
            DynamicObject lowLevel = recruitPosition.getDynamicObject("lowjoblevel");
            DynamicObject highLevel = recruitPosition.getDynamicObject("highjoblevel");
            if (lowLevel != null && highLevel != null) {
                // The adapter is passed the recruitment position's own id, not the id of either
                // level object.
                levelRangeIdList = HbssJobAdapter.getJobLevelRangeByLevelId(recruitPosition.getLong("id"));
            } else {
                levelRangeIdList = handleJobLevelByPeJob(jobInfoView);
            }
        } else {
            levelRangeIdList = handleJobLevelByPeJob(jobInfoView);
        }
        // Read after the range is built, because the fallback below is only possible when a job
        // exists to supply its scheme and family ids.
        DynamicObject peJob = jobInfoView.getModel().getDataEntity(true).getDynamicObject("pejob");

        QFilter levelFilter = new QFilter("id", "in", levelRangeIdList);
        if (peJob != null) {
            if (levelRangeIdList == null || levelRangeIdList.isEmpty()) {
                long jobscmId = peJob.getLong("jobscm.id");
                long jobfamilyId = peJob.getLong("jobfamily.id");
                QFilter jobLevelFilter = HBJMServiceImpl.getJobLevelFilterByJobScmIdsAndJobFamilyIds(Collections.singletonList(jobscmId), Collections.singletonList(jobfamilyId));
                if (jobLevelFilter != null) {
                    levelFilter = jobLevelFilter;
                }
            }
        }
        beforeF7SelectEvent.addCustomQFilter(levelFilter);
    }

    /**
     * Does the same as the level handler, but for job grades: it takes the recruitment position's
     * grade bounds when its entry job matches the form's job, otherwise the job's cached grade
     * range, and it falls back to a filter built from the job's scheme and family when that range
     * is empty.
     */
    public void handleJobGradeF7SelectEvt(IFormView jobInfoView, BeforeF7SelectEvent beforeF7SelectEvent) {
        List<Long> gradeRangeIdList;
        Pair<Boolean, DynamicObject> pair = verifyPePositionIsFromRecruitPosition(jobInfoView);
        if (pair.getLeft()) {
            DynamicObject recruitPosition = pair.getRight();
            DynamicObject lowGrade = recruitPosition.getDynamicObject("lowjobgrade");
            DynamicObject highGrade = recruitPosition.getDynamicObject("highjobgrade");
            if (lowGrade != null && highGrade != null) {
                gradeRangeIdList = HbssJobAdapter.getJobGradeRangeByGradeId(recruitPosition.getLong("id"));
            } else {
                gradeRangeIdList = handleJobGradeByPeJob(jobInfoView);
            }
        } else {
            gradeRangeIdList = handleJobGradeByPeJob(jobInfoView);
        }
        DynamicObject peJob = jobInfoView.getModel().getDataEntity(true).getDynamicObject("pejob");

        QFilter gradeFilter = new QFilter("id", "in", gradeRangeIdList);
        if (peJob != null) {
            if (gradeRangeIdList == null || gradeRangeIdList.isEmpty()) {
                long jobscmId = peJob.getLong("jobscm.id");
                long jobfamilyId = peJob.getLong("jobfamily.id");
                QFilter jobGradeFilter = HBJMServiceImpl.getJobGradeFilterByJobScmIdsAndJobFamilyIds(Collections.singletonList(jobscmId), Collections.singletonList(jobfamilyId));
                if (jobGradeFilter != null) {
                    gradeFilter = jobGradeFilter;
                }
            }
        }
        beforeF7SelectEvent.addCustomQFilter(gradeFilter);
    }

    /**
     * Returns (true, recruitment position) only when the form has a recruitment position, that
     * position has an entry job, and that job's id equals the form's job id. When the entry job
     * differs it returns (false, position), and when either object is missing it returns (false,
     * null). Callers read the right side only when the left side is true. The form's job is
     * dereferenced only after both earlier checks pass.
     */
    private Pair<Boolean, DynamicObject> verifyPePositionIsFromRecruitPosition(IFormView formView){
        Boolean isSameJob = Boolean.FALSE;
        DynamicObject offerBaseInfoDt = formView.getModel().getDataEntity(true);
        DynamicObject peJob = offerBaseInfoDt.getDynamicObject("pejob");
        DynamicObject recruitPosition = offerBaseInfoDt.getDynamicObject("recruposi");
        if (recruitPosition == null){
            return Pair.of(Boolean.FALSE, null);
        }
        DynamicObject peJobFromRecruitPosition = recruitPosition.getDynamicObject("entryjob");
        if (peJobFromRecruitPosition == null){
            return Pair.of(Boolean.FALSE, null);
        }
        if (peJobFromRecruitPosition.getLong("id") == peJob.getLong("id")){
            isSameJob = Boolean.TRUE;
        }
        return Pair.of(isSameJob, recruitPosition);
    }
    /**
     * Works out the level ids allowed by the form's job. A missing job gives an empty list that is
     * not cached. A cached JSON list is returned as is. If either bound id is 0, the list is empty
     * and nothing is cached. Equal bounds give a one-element list, for example low = high = 5
     * gives [5]. Otherwise the adapter range for the job id is used. The last two cases are
     * written to the page cache, so later lookups skip the adapter until the job change handler
     * clears the key.
     */
    private List<Long> handleJobLevelByPeJob(IFormView jobInfoView) {
        DynamicObject peJob = (DynamicObject) jobInfoView.getModel().getValue("pejob");
        List<Long> rangeIdList = new ArrayList<>(8);
        if (Objects.isNull(peJob)) {
            return rangeIdList;
        }
        String jobLevelRange = jobInfoView.getPageCache().get("joblevelrange");
        // Returns the cached list when the key holds a non-null string. The key is cleared with
        // put(..., null) when the job changes.
        if (jobLevelRange != null) {
            rangeIdList = SerializationUtils.fromJsonStringToList(jobLevelRange, Long.class);
            return rangeIdList;
        }
        Long lowId = OfferUtils.getDynamicObjectFieldId(peJob, "lowjoblevel");
        Long highId = OfferUtils.getDynamicObjectFieldId(peJob, "highjoblevel");
        if (lowId.equals(0L) || highId.equals(0L)) {
            return rangeIdList;
        } else if (lowId.equals(highId)) {
            rangeIdList.add(lowId);
        } else {
            rangeIdList = HbssJobAdapter.getJobLevelRangeByLevelId(peJob.getLong("id"));
        }
        jobInfoView.getPageCache().put("joblevelrange", SerializationUtils.toJsonString(rangeIdList));
        return rangeIdList;
    }

    /**
     * Works out the grade ids allowed by the form's job with the same rules as the level variant,
     * with one difference: when the low and high grade are equal, it returns [id] before the cache
     * write. So only ranges fetched from the adapter end up in the page cache, and a single-grade
     * job is re-read on each lookup.
     */
    private List<Long> handleJobGradeByPeJob(IFormView jobInfoView) {
        DynamicObject peJob = (DynamicObject) jobInfoView.getModel().getValue("pejob");
        List<Long> rangeIdList = new ArrayList<>(8);
        if (Objects.isNull(peJob)) {
            return rangeIdList;
        }
        String jobGradeRange = jobInfoView.getPageCache().get("jobgraderange");
        if (jobGradeRange != null) {
            rangeIdList = SerializationUtils.fromJsonStringToList(jobGradeRange, Long.class);
            return rangeIdList;
        }
        Long lowId = OfferUtils.getDynamicObjectFieldId(peJob, "lowjobgrade");
        Long highId = OfferUtils.getDynamicObjectFieldId(peJob, "highjobgrade");
        if (lowId.equals(0L) || highId.equals(0L)) {
            return rangeIdList;
        } else if (lowId.equals(highId)) {
            rangeIdList.add(lowId);
            return rangeIdList;
        }
        rangeIdList = HbssJobAdapter.getJobGradeRangeByGradeId(peJob.getLong("id"));
        jobInfoView.getPageCache().put("jobgraderange", SerializationUtils.toJsonString(rangeIdList));
        return rangeIdList;
    }


    /**
     * 过滤编制类型
     */

    public void handlePositionTypeF7SelectEvt(IFormView formView, BeforeF7SelectEvent beforeF7SelectEvent) {
        // Starts from the shared position type filter. The narrowing below only adds to it.
        QFilter positionTypeFilter = OfferQFilterHelper.getPositionTypeFilter();
        //招聘类型为普工类/精英类时，只保留专职类/兼职类/其他类
        DynamicObject recruitType = (DynamicObject) formView.getModel().getValue("recrutyp");
        // When no recruitment type is chosen, the method returns before adding any filter, so the
        // lookup does not get even the shared position type filter.
        if (Objects.isNull(recruitType)) {
            return;
        }
        long recruitTypeId = recruitType.getLong("id");
        // Only the normal and elite recruitment types restrict the choice to the part-time,
        // full-time and other hold-office types. For any other type, just the shared filter
        // applies.
        if (recruitTypeId == TSOPreDataEnum.RECRUIT_TYPE_NORMAL.getId() || recruitTypeId == TSOPreDataEnum.RECRUIT_TYPE_ELITE.getId()) {
            positionTypeFilter.and(new QFilter("id", "in", Arrays.asList(TSOPreDataEnum.HOLD_OFFICE_TYPE_PART_TIME.getId(),
                    TSOPreDataEnum.HOLD_OFFICE_TYPE_FULL_TIME.getId(),
                    TSOPreDataEnum.HOLD_OFFICE_TYPE_OTHER_TIME.getId())));
        }

        beforeF7SelectEvent.addCustomQFilter(positionTypeFilter);

    }

    /**
     * Replaces any existing lookup filters with the job scheme filter for the form's business
     * unit. The business unit must be set, because its id is read without a null check.
     */
    public void handleJobScmBeforeF7SelectEvt(BeforeF7SelectEvent beforeF7SelectEvent, IFormView formView) {
        DynamicObject dataEntity = formView.getModel().getDataEntity(true);
        DynamicObject busunit = dataEntity.getDynamicObject("busunit");
        beforeF7SelectEvent.setCustomQFilters(OfferQFilterHelper.getJobScmFilter(busunit.getLong("id")));
    }

    /**
     * Does nothing until a job scheme is chosen, so the job lookup only opens filtered when a
     * scheme exists.
     */
    public void handlePeJobBeforeF7SelectEvt(BeforeF7SelectEvent beforeF7SelectEvent, IFormView jobInfoView) {
        DynamicObject jobInfo = jobInfoView.getModel().getDataEntity(true);
        DynamicObject jobScm = jobInfo.getDynamicObject("jobscm");
        if (Objects.isNull(jobScm)) {
            return;
        }
        //设置默认选中的记录
        ListShowParameter showParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
        // Passes the scheme id to the list form as the default selected row.
        showParameter.setCustomParam("selectedRowIds", String.valueOf(jobScm.getLong("id")));

        // 过滤条件更新
        DynamicObject busunit = jobInfoView.getModel().getDataEntity(true).getDynamicObject("busunit");

        // Replaces the lookup's filters with the job filter for the form's business unit, dropping
        // any filters added earlier.
        beforeF7SelectEvent.setCustomQFilters(OfferQFilterHelper.getPeJobFilter(busunit.getLong("id")));
    }

    /**
     * Limits employment relation types to the ones mapped from the chosen labor relation type
     * class. When no class is chosen, the lookup is left unfiltered.
     */
    public void handleEmpRelationTypeBeforeF7SelectEvt(BeforeF7SelectEvent beforeF7SelectEvent, IFormView jobInfoView) {
        DynamicObject laborRelTypeCls = (DynamicObject) jobInfoView.getModel().getValue("laborreltypecls");
        if (null == laborRelTypeCls) {
            return;
        }
        DynamicObject[] mappingEmpRelationType = OFFER_SERVICE_HELPER
                .getMappingEmpRelationType(laborRelTypeCls.getLong("id"));
        List<Long> results = Arrays.stream(mappingEmpRelationType).map(dy ->
                dy.getLong("id")).collect(Collectors.toList());
        // Converts the helper's filter result into the list form that setCustomQFilters takes,
        // replacing any earlier filters.
        beforeF7SelectEvent.setCustomQFilters(Arrays.asList(OfferQFilterHelper.getEmpRelationTypeFilter(results).toArray()));
    }

    /**
     * Sends a standard position change to the clearing path or the filling path, depending on
     * whether the first change entry's new value is null.
     */
    public void handlePeStdPositionPropertyChangedEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        if (newValue == null) {
            handlePeStdPositionPropertyChangeEvtWhenPeStdPositionIsNull(jobInfoView);
        } else {
            handlePeStdPositionPropertyChangedWhenIsNotNull(jobInfoView, (DynamicObject) newValue);
        }
    }

    /**
     * Clears the standard position through the helper. The job scheme is cleared and unlocked only
     * when its switch says NOT_ENABLE, meaning it was filled from a position. A scheme the user
     * entered by hand is kept.
     */
    private void handlePeStdPositionPropertyChangeEvtWhenPeStdPositionIsNull(IFormView jobInfoView) {
        OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "pestdposition");
        // jobscm
        OfferFieldEnableEnum jobScmEnable = FIELD_EDIT_SWITCH_HELPER.getInfoFormCache(jobInfoView, "jobscm");
        if (jobScmEnable == OfferFieldEnableEnum.NOT_ENABLE) {
            OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "jobscm");
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, jobInfoView, "jobscm");
        }
    }

    /**
     * Unless the assignment mode is "1", copies the standard position's job into the form. It
     * looks up that job's scheme in hbjm_jobhr and sets the scheme, or 0 when the job has none,
     * and then the job, and locks both. A position without a job clears the scheme and still locks
     * both fields. In mode "1", both fields are unlocked instead.
     */
    private void handlePeStdPositionPropertyChangedWhenIsNotNull(IFormView jobInfoView, DynamicObject peStdPosition) {
        Object postAssignMode = jobInfoView.getModel().getValue("postassignmode");
        if (!"1".equals(postAssignMode)) {
            DynamicObject peJobFromPosition = peStdPosition.getDynamicObject("job");
            if (peJobFromPosition != null) {
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobhr");
                DynamicObject jobDyn = serviceHelper.queryOne("jobscm", peJobFromPosition.getLong("id"));
                long jobScmId = jobDyn.getDynamicObject("jobscm") == null ? 0 : jobDyn.getDynamicObject("jobscm").getLong("id");
                // The scheme is set before the job because this class's scheme change handler
                // clears the job. Setting them in the other order would lose the job if that
                // handler runs on this write.
                jobInfoView.getModel().setValue("jobscm", jobScmId);
                jobInfoView.getModel().setValue("pejob", peJobFromPosition.getLong("id"));
                FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, jobInfoView, "pejob", "jobscm");
            } else {
                OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "jobscm");
                FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, jobInfoView, "jobscm", "pejob");
            }
        } else {
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, jobInfoView, "jobscm", "pejob");
        }
    }

    /**
     * Sends a position change to the clearing path or the filling path, depending on the new value
     * of the first change entry.
     */
    public void handlePepositionPropertyChangedEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        if (newValue == null) {
            handlePepositionPropertyChangeEvtWhenPepositionIsNull(jobInfoView);
        } else {
            handlePepositionPropertyChangedWhenIsNotNull(jobInfoView, (DynamicObject) newValue);
        }
    }

    /**
     * Copies the position's administrative organization only in mode "2". Then, as with standard
     * positions, it fills and locks the job scheme and job from the position's job unless the mode
     * is "1".
     */
    private void handlePepositionPropertyChangedWhenIsNotNull(IFormView jobInfoView, DynamicObject pePosition) {
        DynamicObject peAdminOrgFromPosition = pePosition.getDynamicObject("adminorg");
        Object postAssignMode = jobInfoView.getModel().getValue("postassignmode");
        if (peAdminOrgFromPosition != null && "2".equals(postAssignMode)) {
            jobInfoView.getModel().setValue("peadminorg", peAdminOrgFromPosition.getLong("id"));
        }
        if (!"1".equals(postAssignMode)) {
            DynamicObject peJobFromPosition = pePosition.getDynamicObject("job");
            if (peJobFromPosition != null) {
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbjm_jobhr");
                DynamicObject jobDyn = serviceHelper.queryOne("jobscm", peJobFromPosition.getLong("id"));
                // Uses 0 as the scheme value when the job record has no scheme.
                long jobScmId = jobDyn.getDynamicObject("jobscm") == null ? 0 : jobDyn.getDynamicObject("jobscm").getLong("id");
                jobInfoView.getModel().setValue("jobscm", jobScmId);
                // Set after the scheme for the same reason as in the standard-position path: a
                // scheme change clears the job.
                jobInfoView.getModel().setValue("pejob", peJobFromPosition.getLong("id"));
                FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, jobInfoView, "pejob", "jobscm");
            } else {
                OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "jobscm");
                FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, jobInfoView, "jobscm", "pejob");
            }
        } else {
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, jobInfoView, "jobscm", "pejob");
        }
    }

    /**
     * Clears the organization, company and position. It clears the job scheme only when it was
     * locked from a position, and it unlocks the organization only if it was locked. Unlike the
     * standard-position path, it leaves the scheme's switch as it is.
     */
    private void handlePepositionPropertyChangeEvtWhenPepositionIsNull(IFormView jobInfoView) {
        OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "peadminorg", "pecompany", "peposition");
        // jobscm
        OfferFieldEnableEnum jobScmEnable = FIELD_EDIT_SWITCH_HELPER.getInfoFormCache(jobInfoView, "jobscm");
        if (jobScmEnable == OfferFieldEnableEnum.NOT_ENABLE) {
            OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "jobscm");
        }


        if (FIELD_EDIT_SWITCH_HELPER.getInfoFormCache(jobInfoView, "peadminorg") == OfferFieldEnableEnum.NOT_ENABLE) {
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, jobInfoView, "peadminorg");
        }
    }

    /**
     * Clears the supervisor on every organization change, including a change to empty, before the
     * company is refreshed.
     */
    public void handlePeAdminOrgPropertyChangedEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        Object newValue = propertyChangedArgs.getChangeSet()[0].getNewValue();
        //blank supervisor value
        jobInfoView.getModel().setValue("supervisor", null);
        if (newValue == null) {
            OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "pecompany");
        } else {
            DynamicObject peAdminOrg = (DynamicObject) newValue;
            DynamicObject peCompany = peAdminOrg.getDynamicObject("company");
            // Copies the organization's company, which may itself be null, into the company field.
            jobInfoView.getModel().setValue("pecompany", peCompany);
        }
    }

    /**
     * Every scheme change clears the job. The job stays locked while no scheme is chosen, so a job
     * can only be picked after a scheme.
     */
    public void handleJobScmPropertyChangedEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "pejob");
        OfferFieldEnableEnum enableEnum;
        if (Objects.isNull(newValue)) {
            enableEnum = OfferFieldEnableEnum.NOT_ENABLE;
        } else {
            enableEnum = OfferFieldEnableEnum.ENABLE;
        }
        FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(enableEnum, jobInfoView, "pejob");
    }

    /**
     * Clears grade, level and both cached id ranges, so the next grade or level lookup recomputes
     * its range for the new job. Grade and level stay locked while no job is set.
     */
    public void handlePeJobPropertyChangedEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "jobgrade", "joblevel");
        jobInfoView.getPageCache().put("jobgraderange", null);
        jobInfoView.getPageCache().put("joblevelrange", null);
        OfferFieldEnableEnum enableEnum;
        if (newValue == null) {
            enableEnum = OfferFieldEnableEnum.NOT_ENABLE;
        } else {
            enableEnum = OfferFieldEnableEnum.ENABLE;
        }
        FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(enableEnum, jobInfoView, "joblevel", "jobgrade");
    }

    /**
     * Resets the employment relation type for any new class. For the labor, probation, employ and
     * out classes, it sets "has probation" to "1" and unlocks that field. For rehire, it sets the
     * value to "0" and locks the field. Any other class leaves the probation setting unchanged.
     */
    public void handleLaborrelTypeClsPropertyChangeEvt(PropertyChangedArgs propertyChangedArgs, IFormView formView) {

        DynamicObject newValue = (DynamicObject) propertyChangedArgs.getChangeSet()[0].getNewValue();

        if (newValue != null) {
            formView.getModel().setValue("emprelationtype", null);
            long newId = newValue.getLong("id");
            if (newId == TSOPreDataEnum.LABORRELRELTYPECLS_LABOR.getId() ||
                    newId == TSOPreDataEnum.LABORRELRELTYPECLS_PROBATION.getId() ||
                    newId == TSOPreDataEnum.LABORRELRELTYPECLS_EMPLOY.getId() ||
                    newId == TSOPreDataEnum.LABORRELRELTYPECLS_OUT.getId()) {
                formView.getModel().setValue("ishaveperiodterm", "1");
                FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, formView, "flex_haveperiodterm");
            } else if (newId == TSOPreDataEnum.LABORRELRELTYPECLS_REHIRE.getId()) {//返聘
                formView.getModel().setValue("ishaveperiodterm", "0");
                FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, formView, "flex_haveperiodterm");
            }
            DynamicObject[] mappingEmpRelationType = OFFER_SERVICE_HELPER.getMappingEmpRelationType(newId);
            // Pre-selects the relation type only when the class maps to exactly one. With zero or
            // several, the user picks from the now-unlocked field.
            if (mappingEmpRelationType.length == 1) {
                formView.getModel().setValue("emprelationtype", mappingEmpRelationType[0]);
            }
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, formView, "emprelationtype");
        } else {
            //将是否有试用期设置成0
            formView.getModel().setValue("ishaveperiodterm", "0");

            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, formView,
                    "flex_haveperiodterm", "emprelationtype");
            formView.getModel().setValue("ishaveperiodterm", "");
            formView.getModel().setValue("emprelationtype", null);

        }
    }

    /**
     * For "1", it makes the probation term required, unlocks and shows the term, unit and
     * probation salary controls, and sets the labor relation status to probation. Any other value,
     * including "0", "" or null, sets the status to onboarding and clears the probation data.
     */
    public void handleHavePeriodTermPropertyChangeEvt(PropertyChangedArgs propertyChangedArgs, IFormView formView) {
        String newValue = (String) propertyChangedArgs.getChangeSet()[0].getNewValue();
        DynamicObject dataEntity = formView.getModel().getDataEntity(true);
        DecimalEdit pPeriodTermEdit = (DecimalEdit) formView.getControl("pperiodterm");
        if ("1".equals(newValue)) {
            pPeriodTermEdit.setMustInput(true);
            //显示试用期信息
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, formView, "pperiodterm", "pperiodtermunit");
            formView.setVisible(Boolean.TRUE, new String[]{"pperiodtermunit", "pperiodterm", "prpesalaryinfo", "flexpanelap2"});

            // Sets the status directly on the data entity, not through setValue.
            dataEntity.set("labrelstatuscls", TSOPreDataEnum.LABRESTATULCLS_PROBATION.getId());
        } else {
            dataEntity.set("labrelstatuscls", TSOPreDataEnum.LABRESTATULCLS_ONBOARDING.getId());
            //当无试用期是，需要将所有的试用期信息置空
            handlePrpeInfoWhenNotHaveProbation(formView, pPeriodTermEdit);
        }
    }

    /**
     * Empties the probation term and the seven probation salary fields, makes the term optional,
     * and hides the unit, term and salary panel. The flexpanelap2 control that the "1" branch
     * shows is left visible.
     */
    private void handlePrpeInfoWhenNotHaveProbation(IFormView offerView, DecimalEdit pPeriodTermEdit) {
        OFFER_SERVICE_HELPER.setControlToNull(offerView.getModel(), "pperiodterm");
        OFFER_SERVICE_HELPER.setControlToNull(offerView.getModel(), "prpebwages", "prpemonthly", "prpeprp",
                "prpepossub", "prperemark", "prpesacaltype", "prpesaratio");
        pPeriodTermEdit.setMustInput(false);
        offerView.setVisible(Boolean.FALSE, new String[]{"pperiodtermunit", "pperiodterm", "prpesalaryinfo"});

    }

    /**
     * Re-checks the current term against a newly chosen unit. An empty unit or an empty term ends
     * the handler. Example: term 30 with the unit switched to month is out of range, so the term
     * is rewritten to 6.
     */
    public void handlePeriodTermUnitPropertyChangeEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        String pPeriodTermUnitNewValue = (String) changeData.getNewValue();
        if (HRStringUtils.isEmpty(pPeriodTermUnitNewValue)) {
            return;
        }
        Object pPeriodTermObj = jobInfoView.getModel().getValue("pperiodterm");
        if (pPeriodTermObj == null) {
            return;
        }
        // Assumes the model holds the term as an Integer. Any other boxed type would fail this
        // cast.
        int pPeriodTerm = (int) pPeriodTermObj;
        Pair<Boolean, Integer> pair = getPeriodTermInDataRange(pPeriodTermUnitNewValue, pPeriodTerm);
        if (!pair.getLeft()) {
            jobInfoView.getModel().setValue("pperiodterm", pair.getRight());
        }
    }

    /**
     * Clamps a newly typed term to the limits of the current unit, or to month limits if no unit
     * is set. If this write triggers the handler again, the value is already in range, so no
     * further write follows.
     */
    public void handlePeriodTermPropertyChangeEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        String pPeriodTermUnit = (String) jobInfoView.getModel().getValue("pperiodtermunit");
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        if (changeData.getNewValue() == null) {
            return;
        }
        int pPeriodTerm = (int) changeData.getNewValue();
        Pair<Boolean, Integer> pair = getPeriodTermInDataRange(pPeriodTermUnit, pPeriodTerm);
        if (!pair.getLeft()) {
            jobInfoView.getModel().setValue("pperiodterm", pair.getRight());
        }
    }


    /**
     * Clears the position, standard position, organization, company, job scheme and job before
     * applying the new mode. A null mode stops after this clearing, and a mode other than "1", "2"
     * or "3" changes nothing else.
     */
    public void handlePostAssignModePropertyChangeEvt(PropertyChangedArgs propertyChangedArgs, IFormView jobInfoView) {
        IDataModel model = jobInfoView.getModel();
        model.setValue("peposition", null);
        model.setValue("pestdposition", null);
        model.setValue("peadminorg", null);
        model.setValue("pecompany", null);
        model.setValue("jobscm", null);
        model.setValue("pejob", null);
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        if (null == newValue) {
            return
                    ;
        }
        String postMode = newValue.toString();
        // Mode "2" assigns by position. The position becomes required and visible, and the
        // organization, job, scheme and company are locked, because the position change handler
        // fills them.
        if ("2".equals(postMode)) {
            BasedataEdit pePosition = jobInfoView.getControl("peposition");
            pePosition.setMustInput(true);
            OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "peadminorg");

            jobInfoView.setVisible(Boolean.TRUE, "peposition", "jobscm");
            jobInfoView.setVisible(Boolean.FALSE, "pestdposition");
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, jobInfoView, "peadminorg", "pejob", "jobscm", "pecompany");
        }

        // Mode "3" assigns by standard position. The organization stays editable, while the job,
        // scheme and company are locked for the standard position handler to fill.
        if ("3".equals(postMode)) {
            //集团化标准岗位
            BasedataEdit peStdPosition = jobInfoView.getControl("pestdposition");
            peStdPosition.setMustInput(true);
            jobInfoView.setVisible(Boolean.FALSE, "peposition");
            jobInfoView.setVisible(Boolean.TRUE, "pestdposition", "jobscm");
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, jobInfoView, "peadminorg");
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, jobInfoView, "pejob", "jobscm", "pecompany");
        }
        // Mode "1" assigns by job. The user enters the job and organization directly, and the
        // position, standard position and scheme are hidden.
        if ("1".equals(postMode)) {
            // 按职位分配
            OFFER_SERVICE_HELPER.setControlToNull(jobInfoView.getModel(), "jobscm");
            BasedataEdit peJob = jobInfoView.getControl("pejob");
            peJob.setMustInput(true);
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.ENABLE, jobInfoView, "pejob", "peadminorg");
            jobInfoView.setVisible(Boolean.FALSE, "peposition", "pestdposition", "jobscm");
            FIELD_EDIT_SWITCH_HELPER.updateFieldSrcToPageCache(OfferFieldEnableEnum.NOT_ENABLE, jobInfoView, "pecompany");
        }
    }

    /**
     * 校验周期范围
     *
     * @param pPeriodTermUnit 周期单位
     * @param pPeriodTerm     周期时间
     * @return key: true 在范围内/false 已修正为边界值
     */
    private Pair<Boolean/*result*/, Integer/*to value*/> getPeriodTermInDataRange(String pPeriodTermUnit, int pPeriodTerm) {
        // A term of 0 counts as in range without a unit check. Otherwise the lower bound below
        // would turn it into 1.
        if (pPeriodTerm == 0) {
            return Pair.of(true, pPeriodTerm);
        }
        final Pair<Boolean, Integer> pair;
        // 注意字符串比较
        if (HRStringUtils.equals(pPeriodTermUnit, OfferPPeriodTermEnum.MONTH.getCode())) {
            pair = verifyPeriodTermRange(OfferPPeriodTermEnum.MONTH, pPeriodTerm);
        } else if (HRStringUtils.equals(pPeriodTermUnit, OfferPPeriodTermEnum.DAY.getCode())) {
            pair = verifyPeriodTermRange(OfferPPeriodTermEnum.DAY, pPeriodTerm);
        } else if (HRStringUtils.equals(pPeriodTermUnit, OfferPPeriodTermEnum.WEEK.getCode())) {
            pair = verifyPeriodTermRange(OfferPPeriodTermEnum.WEEK, pPeriodTerm);
        } else {
            pair = verifyPeriodTermRange(OfferPPeriodTermEnum.MONTH, pPeriodTerm);
        }
        return pair;
    }

    /**
     * 校验周期的范围
     *
     * @param offerPeriodTermEnum 周期单位枚举
     * @param pPeriodTerm         周期时间
     * @return key:true 在范围内/false 已修正为边界值
     */
    private Pair<Boolean, Integer> verifyPeriodTermRange(OfferPPeriodTermEnum offerPeriodTermEnum, int pPeriodTerm) {
        // Clamps to at least 1 and at most 180 for days, 24 for weeks and 6 for months. The upper
        // checks test the original value, and both checks cannot fire for the same number.
        // Examples: WEEK 30 gives (false, 24), DAY -3 gives (false, 1), MONTH 4 gives (true, 4).
        int pPeriodTermFinal = pPeriodTerm;
        boolean inRange = true;
        if (pPeriodTerm < 1) {
            pPeriodTermFinal = 1;
            inRange = false;
        }
        switch (offerPeriodTermEnum) {
            case DAY:
                if (pPeriodTerm > 180) {
                    pPeriodTermFinal = 180;
                    inRange = false;
                }
                break;
            case WEEK:
                if (pPeriodTerm > 24) {
                    pPeriodTermFinal = 24;
                    inRange = false;
                }
                break;
            case MONTH:
                if (pPeriodTerm > 6) {
                    pPeriodTermFinal = 6;
                    inRange = false;
                }
                break;
            default:
                break;
        }
        return Pair.of(inRange, pPeriodTermFinal);
    }


    /**
     * Returns the one shared instance. The holder class is loaded, and the instance created, on
     * the first call, and JVM class initialization makes that creation happen once even with
     * concurrent callers.
     */
    public static InductionJobInfoService getInstance() {
        return InductionJobInfoService.InductionJobInfoServiceHolder.INSTANCE;
    }

    private static class InductionJobInfoServiceHolder {
        private static final InductionJobInfoService INSTANCE = new InductionJobInfoService();
    }
}
