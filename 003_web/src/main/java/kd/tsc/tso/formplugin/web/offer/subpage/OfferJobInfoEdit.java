/*
 * Drives the job information subpage of an offer form. On load it fills the company from the
 * chosen admin org. After binding it sets which position fields are required and visible according
 * to the post assignment mode, and for copied data it locks the probation flag for two labor
 * relation type classes. It registers itself as the lookup listener on twelve basedata fields,
 * then routes lookup filtering and value changes by field name to the shared OfferJobInfoService,
 * refreshing the view after each handled change. Before the post assignment mode changes, the
 * whole data entity is serialized into the page cache under a key that carries the old mode.
 */
package kd.tsc.tso.formplugin.web.offer.subpage;

import java.util.EventObject;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.offer.service.OfferJobInfoService;
import kd.tsc.tso.common.enums.TSOPreDataEnum;

public class OfferJobInfoEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {
    /**
     * Singleton service that holds the per-field lookup and change logic; every handler passes it
     * this view so it can read and write the form.
     */
    private final OfferJobInfoService jobInfoService = OfferJobInfoService.getInstance();
    private static final Log LOG = LogFactory.getLog(OfferJobInfoEdit.class);

    @Override
    public void afterLoadData(EventObject evt) {
        super.afterLoadData(evt);
        // 根据组织带出所属公司
        DynamicObject peAdminOrgDy = (DynamicObject) this.getModel().getValue("peadminorg");
        // The company is only overwritten when an org is present; with an empty org, pecompany
        // keeps whatever was loaded.
        if (!HRObjectUtils.isEmpty(peAdminOrgDy)) {
            DynamicObject peCompany = peAdminOrgDy.getDynamicObject("company");
            this.getModel().setValue("pecompany", peCompany);
        }
    }


    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        // The three checks below are independent: per their comments, "1" assigns by job, "2" by
        // position and "3" by standard position. Any other value leaves required flags and
        // visibility at the form defaults.
        String postMode = this.getModel().getValue("postassignmode").toString();
        if ("2".equals(postMode)) {
            // 取值岗位
            this.getView().setVisible(Boolean.TRUE, "peposition");
            // By position: the position becomes mandatory and the job optional, and the standard
            // position field is hidden.
            BasedataEdit pePosition = this.getControl("peposition");
            pePosition.setMustInput(true);

            // 职位不必录
            BasedataEdit pejob = this.getView().getControl("pejob");
            pejob.setMustInput(false);
            this.getView().setVisible(Boolean.TRUE, "peposition");
            this.getView().setVisible(Boolean.FALSE, "pestdposition");

        }
        if ("3".equals(postMode)) {
            // 取值标准岗位
            BasedataEdit peStdPosition = this.getControl("pestdposition");
            peStdPosition.setMustInput(true);

            // 职位不必录
            BasedataEdit pejob = this.getView().getControl("pejob");
            pejob.setMustInput(false);

            this.getView().setVisible(Boolean.FALSE, "peposition");
            this.getView().setVisible(Boolean.TRUE, "pestdposition");

        }
        if ("1".equals(postMode)) {
            // 按职位
            BasedataEdit pejob = this.getView().getControl("pejob");
            pejob.setMustInput(true);
            // By job: the job is mandatory, and both position fields and jobscm are hidden.
            this.getView().setVisible(Boolean.FALSE, "peposition", "pestdposition", "jobscm");
        }
        // 复制的数据：按劳动关系类型控制试用期有无
        Boolean isCopy = this.getView().getFormShowParameter().getCustomParam("iscopy");
        if (Objects.nonNull(isCopy) && isCopy) {
            DynamicObject laborRelTypeClsDy = (DynamicObject) this.getModel().getValue("laborreltypecls");
            // With no labor relation type class there is nothing to decide. Returning here is
            // harmless because this is the last step.
            if (HRObjectUtils.isEmpty(laborRelTypeClsDy)) {
                return;
            }
            long laborRelTypeClsDyId = laborRelTypeClsDy.getLong("id");
            // For the probation and rehire classes, the probation-term panel is disabled and
            // ishaveperiodterm is forced to "0", so copied data cannot carry a probation term.
            if (laborRelTypeClsDyId == TSOPreDataEnum.LABORRELRELTYPECLS_PROBATION.getId() || laborRelTypeClsDyId == TSOPreDataEnum.LABORRELRELTYPECLS_REHIRE.getId()) {
                this.getView().setEnable(Boolean.FALSE, "flex_haveperiodterm");
                this.getModel().setValue("ishaveperiodterm", "0");
            }
        }
    }


    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Each control must exist on the form, or the listener call fails. The twelve fields
        // registered here all call back into beforeF7Select.
        BasedataEdit pePosition = this.getControl("peposition");
        pePosition.addBeforeF7SelectListener(this);
        BasedataEdit peAdminOrg = this.getControl("peadminorg");
        peAdminOrg.addBeforeF7SelectListener(this);
        BasedataEdit peCompany = this.getControl("pecompany");
        peCompany.addBeforeF7SelectListener(this);
        BasedataEdit jobScm = this.getControl("jobscm");
        jobScm.addBeforeF7SelectListener(this);
        BasedataEdit peJob = this.getControl("pejob");
        peJob.addBeforeF7SelectListener(this);
        BasedataEdit supervisor = this.getControl("supervisor");
        supervisor.addBeforeF7SelectListener(this);
        BasedataEdit placeWork = this.getControl("placework");
        placeWork.addBeforeF7SelectListener(this);
        BasedataEdit jobLevel = this.getControl("joblevel");
        jobLevel.addBeforeF7SelectListener(this);
        BasedataEdit jobGrade = this.getControl("jobgrade");
        jobGrade.addBeforeF7SelectListener(this);
        BasedataEdit laborRelTypeCls = this.getControl("laborreltypecls");
        laborRelTypeCls.addBeforeF7SelectListener(this);
        BasedataEdit empRelationType = this.getControl("emprelationtype");
        empRelationType.addBeforeF7SelectListener(this);
        BasedataEdit positionType = this.getControl("positiontype");
        positionType.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        // Eight of the registered fields are handled here. The joblevel and jobgrade handlers both
        // get the same false flag.
        switch (propertyName) {
            case "peposition":
                jobInfoService.handlePePositionBeforeF7SelectEvt(this.getView(), beforeF7SelectEvent);
                break;
            case "peadminorg":
                jobInfoService.handlePeAdminOrgBeforeF7SelectEvt(beforeF7SelectEvent);
                break;
            case "joblevel":
                jobInfoService.handleJobLevelF7SelectEvt(this.getView(), beforeF7SelectEvent, false);
                break;
            case "jobgrade":
                jobInfoService.handleJobGradeF7SelectEvt(this.getView(), beforeF7SelectEvent, false);
                break;
            case "positiontype":
                jobInfoService.handlePositionTypeF7SelectEvt(this.getView(), beforeF7SelectEvent);
                break;
            case "jobscm":
                jobInfoService.handleJobScmBeforeF7SelectEvt(beforeF7SelectEvent, this.getView());
                break;
            case "pejob":
                jobInfoService.handlePeJobBeforeF7SelectEvt(beforeF7SelectEvent, this.getView());
                break;
            case "emprelationtype": {
                jobInfoService.handleEmpRelationTypeBeforeF7SelectEvt(beforeF7SelectEvent, this.getView());
                break;
            }
            // pecompany, supervisor, placework and laborreltypecls are registered but land here,
            // so this plugin adds no lookup filter for them.
            default:
                break;
        }
    }

    @Override
    public void beforePropertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.beforePropertyChanged(propertyChangedArgs);
        String name = propertyChangedArgs.getProperty().getName();
        // 按切换前的岗位分配方式缓存当前数据
        if (HRStringUtils.equals(name, "postassignmode")) {
            Object postAssignMode = this.getModel().getValue("postassignmode");
            String postAssignModeCache = SerializationUtils.serializeToBase64(getModel().getDataEntity());
            getView().getPageCache().put("postassignmode_" + postAssignMode, postAssignModeCache);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        switch (propertyChangedArgs.getProperty().getName()) {
            case "peposition":
                jobInfoService.handlePepositionPropertyChangedEvt(propertyChangedArgs, this.getView());
                // Each handled change ends with updateView so values the service set on the model
                // reach the client.
                this.getView().updateView();
                break;
            case "peadminorg":
                jobInfoService.handlePeAdminOrgPropertyChangedEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            case "jobscm":
                jobInfoService.handleJobScmPropertyChangedEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            case "pejob":
                jobInfoService.handlePeJobPropertyChangedEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            case "laborreltypecls":
                jobInfoService.handleLaborrelTypeClsPropertyChangeEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            case "ishaveperiodterm":
                jobInfoService.handleHavePeriodTermPropertyChangeEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            case "pperiodtermunit":
                jobInfoService.handlePeriodTermUnitPropertyChangeEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            case "pperiodterm":
                jobInfoService.handlePeriodTermPropertyChangeEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            // Changing the mode also changes which fields simpleForm toggles, so the simple-form
            // visibility is reapplied after the service has handled the switch.
            case "postassignmode": {
                jobInfoService.handlePostAssignModePropertyChangeEvt(propertyChangedArgs, this.getView());
                boolean isSimpleForm;
                // When embedded in the tso_somk_offerbase form, the simple-form flag lives on the
                // parent view's model; otherwise it is read from this model. The cast unboxes the
                // value.
                if ("tso_somk_offerbase".equals(this.getView().getFormShowParameter().getFormId())) {
                    isSimpleForm = (boolean) getView().getParentView().getModel().getValue("simpleform");
                } else {
                    isSimpleForm = (boolean) getModel().getValue("simpleform");
                }
                simpleForm(isSimpleForm);
                this.getView().updateView();
                break;
            }
            case "pestdposition":
                jobInfoService.handlePeStdPositionPropertyChangedEvt(propertyChangedArgs, this.getView());
                this.getView().updateView();
                break;
            default:
                break;
        }

    }

    /**
     * 简单表单 控制字段显示
     *
     * @param isSimpleForm 是否简单表单
     */
    private void simpleForm(boolean isSimpleForm) {
        // Fields in the list are hidden when the form is simple and shown when it is not.
        this.getView().setVisible(!isSimpleForm,
                new String[]{"pecompany", "joblevel", "jobgrade", "jobscm",
                        "regprp", "regyearbonus", "regremark", "regpossub", "welfareinfo", "etinfo", "flexpanelap6",
                        "basicinfo", "busunit", "recruposi", "jobduties", "expectedinfo", "recruitinfo",
                        "adminorg", "recruscene", "recrursn", "attachmentinfo"});
        String ishaveperiodterm = this.getModel().getValue("ishaveperiodterm").toString();
        // The probation panel flexpanelap2 is only toggled when ishaveperiodterm is not "1". With
        // "1", its visibility is left as it was.
        if (!"1".equals(ishaveperiodterm)) {
            this.getView().setVisible(!isSimpleForm, new String[]{"flexpanelap2"});
        }
        String postassignmode = this.getModel().getValue("postassignmode").toString();
        // 按岗位
        if ("2".equals(postassignmode)) {
            // Mode "2" also toggles pejob, peadminorg and jobscm, and mode "3" toggles pejob and
            // jobscm. Mode "1" toggles nothing beyond the common list.
            this.getView().setVisible(!isSimpleForm, new String[]{"pejob", "peadminorg", "jobscm"});
        }
        // 按标准岗位
        if ("3".equals(postassignmode)) {
            this.getView().setVisible(!isSimpleForm, new String[]{"pejob", "jobscm"});
        }

    }
}
