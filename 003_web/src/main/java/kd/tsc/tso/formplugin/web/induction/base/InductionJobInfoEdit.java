/*
 * Edit-form plugin for an induction job-info bill that adapts the position fields to the
 * appointment scheme and hands field events to one shared service. After data is bound, the value
 * of postassignmode decides which of peposition, pestdposition, pejob and jobscm are shown and
 * required. The plugin listens for F7 lookups on twelve basedata fields and sends them, by field
 * name, to InductionJobInfoService. Property changes take the same route, and after each change
 * the view is refreshed. No state is kept here except the service singleton.
 */
package kd.tsc.tso.formplugin.web.induction.base;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.induction.service.InductionJobInfoService;

/**
 * 入职任职信息 - 编辑插件
 */
public class InductionJobInfoEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {

    /**
     * One service instance from getInstance is held for the plugin's lifetime; every handler below
     * delegates to it, passing the view where the handler takes one.
     */
    private final InductionJobInfoService jobInfoService = InductionJobInfoService.getInstance();

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);

        // 任免方案
        String postMode = this.getModel().getValue("postassignmode").toString();
        // Scheme "2": peposition is shown and required, pejob becomes optional, and pestdposition
        // is hidden.
        if("2".equals(postMode)) {
            this.getView().setVisible(Boolean.TRUE, new String[]{"peposition"});
            BasedataEdit pePosition = this.getControl("peposition");
            pePosition.setMustInput(true);

            BasedataEdit pejob = this.getView().getControl("pejob");
            pejob.setMustInput(false);
            this.getView().setVisible(Boolean.TRUE, new String[]{"peposition"});
            this.getView().setVisible(Boolean.FALSE, new String[]{"pestdposition"});

        }
        // Scheme "3" mirrors "2": pestdposition is required and shown, peposition is hidden, and
        // pejob is optional.
        if("3".equals(postMode)) {
            BasedataEdit peStdPosition = this.getControl("pestdposition");
            peStdPosition.setMustInput(true);

            BasedataEdit pejob = this.getView().getControl("pejob");
            pejob.setMustInput(false);
            this.getView().setVisible(Boolean.FALSE, new String[]{"peposition"});
            this.getView().setVisible(Boolean.TRUE, new String[]{"pestdposition"});

        }
        // Scheme "1" is the only branch that makes pejob required and the only one that hides
        // jobscm; in schemes "2" and "3", jobscm keeps its form default.
        if("1".equals(postMode)) {
            BasedataEdit pejob = this.getView().getControl("pejob");
            pejob.setMustInput(true);

            // 不显示岗位、标准岗位、岗位体系
            this.getView().setVisible(Boolean.FALSE, new String[]{"peposition", "pestdposition", "jobscm"});
        }
    }


    /**
     * All twelve controls send their F7 events to this plugin, but pecompany, supervisor,
     * placework and laborreltypecls have no case in beforeF7Select, so this plugin leaves their
     * lookups unchanged.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // 岗位
        BasedataEdit pePosition = this.getControl("peposition");
        pePosition.addBeforeF7SelectListener(this);
        // 组织
        BasedataEdit peAdminOrg = this.getControl("peadminorg");
        peAdminOrg.addBeforeF7SelectListener(this);
        // 公司
        BasedataEdit peCompany = this.getControl("pecompany");
        peCompany.addBeforeF7SelectListener(this);
        // 岗位体系
        BasedataEdit jobScm = this.getControl("jobscm");
        jobScm.addBeforeF7SelectListener(this);
        // 职位
        BasedataEdit peJob = this.getControl("pejob");
        peJob.addBeforeF7SelectListener(this);
        // 上级
        BasedataEdit supervisor = this.getControl("supervisor");
        supervisor.addBeforeF7SelectListener(this);
        // 工作地点
        BasedataEdit placeWork = this.getControl("placework");
        placeWork.addBeforeF7SelectListener(this);
        // 职级
        BasedataEdit jobLevel = this.getControl("joblevel");
        jobLevel.addBeforeF7SelectListener(this);
        // 职等
        BasedataEdit jobGrade = this.getControl("jobgrade");
        jobGrade.addBeforeF7SelectListener(this);
        // 劳动关系类型分类
        BasedataEdit laborRelTypeCls = this.getControl("laborreltypecls");
        laborRelTypeCls.addBeforeF7SelectListener(this);
        // 人员关系类型
        BasedataEdit empRelationType = this.getControl("emprelationtype");
        empRelationType.addBeforeF7SelectListener(this);
        // 岗位类型
        BasedataEdit positionType = this.getControl("positiontype");
        positionType.addBeforeF7SelectListener(this);
    }

    /**
     * 字段F7选择前事件处理
     *
     * @param beforeF7SelectEvent F7选择前事件
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // Dispatch is by property name; the handlers for joblevel, jobgrade, positiontype, jobscm,
        // pejob and emprelationtype also receive the view, while peposition and peadminorg get
        // only the event.
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        switch (propertyName) {
            // 岗位
            case "peposition":
                jobInfoService.handlePePositionBeforeF7SelectEvt(beforeF7SelectEvent);
                break;
            // 组织
            case "peadminorg":
                jobInfoService.handlePeAdminOrgBeforeF7SelectEvt(beforeF7SelectEvent);
                break;
            // 职级
            case "joblevel":
                jobInfoService.handleJobLevelF7SelectEvt(getView(), beforeF7SelectEvent);
                break;
            // 职等
            case "jobgrade":
                jobInfoService.handleJobGradeF7SelectEvt(getView(), beforeF7SelectEvent);
                break;
            // 岗位类型
            case "positiontype":
                jobInfoService.handlePositionTypeF7SelectEvt(getView(), beforeF7SelectEvent);
                break;
            // 岗位体系
            case "jobscm":
                jobInfoService.handleJobScmBeforeF7SelectEvt(beforeF7SelectEvent, this.getView());
                break;
            case "pejob":
                jobInfoService.handlePeJobBeforeF7SelectEvt(beforeF7SelectEvent, this.getView());
                break;
            case "emprelationtype":
                jobInfoService.handleEmpRelationTypeBeforeF7SelectEvt(beforeF7SelectEvent, this.getView());
                break;
            default:
                break;
        }
    }


    /**
     * 字段值变更事件处理
     * @param propertyChangedArgs 事件属性
     */
    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        // The base class handles the change first, then the field-specific handler runs.
        super.propertyChanged(propertyChangedArgs);
        String propName = propertyChangedArgs.getProperty().getName();
        switch (propName) {
            // 岗位
            case "peposition":
                jobInfoService.handlePepositionPropertyChangedEvt(propertyChangedArgs, this.getView());
                break;
            // 组织
            case "peadminorg":
                jobInfoService.handlePeAdminOrgPropertyChangedEvt(propertyChangedArgs, this.getView());
                break;
            case "jobscm":
                jobInfoService.handleJobScmPropertyChangedEvt(propertyChangedArgs, this.getView());
                break;
            case "pejob":
                jobInfoService.handlePeJobPropertyChangedEvt(propertyChangedArgs, this.getView());
                break;
            // 劳动关系类型分类
            case "laborreltypecls":
                jobInfoService.handleLaborrelTypeClsPropertyChangeEvt(propertyChangedArgs, this.getView());
                break;
            // 岗位有效期
            case "ishaveperiodterm":
                // The three period-term fields (ishaveperiodterm, pperiodtermunit, pperiodterm)
                // each have their own handler, so a change to any one of them is handled
                // separately.
                jobInfoService.handleHavePeriodTermPropertyChangeEvt(propertyChangedArgs, this.getView());
                break;
            case "pperiodtermunit":
                jobInfoService.handlePeriodTermUnitPropertyChangeEvt(propertyChangedArgs, this.getView());
                break;
            case "pperiodterm":
                jobInfoService.handlePeriodTermPropertyChangeEvt(propertyChangedArgs, this.getView());
                break;
            // 任免方案
            case "postassignmode":
                // A scheme change at edit time goes to the service; afterBindData only applies the
                // layout when data is bound.
                jobInfoService.handlePostAssignModePropertyChangeEvt(propertyChangedArgs, this.getView());
                break;
            // 标准岗位
            case "pestdposition":
                jobInfoService.handlePeStdPositionPropertyChangedEvt(propertyChangedArgs, this.getView());
                break;
            default:
                break;
        }
        // updateView runs after every change, including fields with no case, so any model or
        // control edits made by a handler reach the client.
        this.getView().updateView();
    }

}
