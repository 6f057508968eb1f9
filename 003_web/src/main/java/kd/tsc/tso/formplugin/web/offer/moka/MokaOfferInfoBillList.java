/*
 * Drives a list of offers whose tpsys differs from TPSysEnum.KD's code and that are not deleted.
 * It restricts filter options, styles status cells, formats two computed columns and opens linked
 * approval bills. beforePackageData loads the page's offers with extra properties into a
 * per-instance cache, and packageData and afterBindData read that cache to fill the latest-reason
 * and work-age cells and to build status cell styles. Hyperlinks on the two audit-number columns
 * open bills that share one close callback, which refreshes the list. Closing the list also closes
 * its parent view.
 */
package kd.tsc.tso.formplugin.web.offer.moka;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.hr.hbp.business.service.diff.HRPluginProxy;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.sdk.tsc.tso.extpoint.OfferListService;
import kd.tsc.tso.business.domain.offer.helper.ChangeLetterBillHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferQFilterHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferStatusHelper;
import kd.tsc.tso.business.domain.offer.service.OfferListLimitService;
import kd.tsc.tso.business.domain.offer.service.OfferReasonShowService;
import kd.tsc.tso.common.enums.TPSysEnum;
import kd.tsc.tso.common.enums.induction.InductionStatus;
import kd.tsc.tso.common.util.OfferShowParamUtils;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

import org.apache.commons.lang3.tuple.Pair;

public class MokaOfferInfoBillList extends HRDataBaseList {
    private static final Log logger = LogFactory.getLog(MokaOfferInfoBillList.class);

    private static final String CACHE_KEY_CURRENT_PAGE_DATA = "curPageData";

    /**
     * Holds only the current page's offers under CACHE_KEY_CURRENT_PAGE_DATA. It is recreated on
     * each setView, so no page data carries over into a new view.
     */
    private Map<String, Object> myPageCache;

    @Override
    public void setView(IFormView formView) {
        super.setView(formView);
        myPageCache = Maps.newHashMapWithExpectedSize(4);
    }

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        String fieldName = args.getFieldName();
        // Only the three letter-status columns get extra option filters; every other column keeps
        // the base filter.
        switch (fieldName) {
            case "offerletter.letterstatus.number":
                // 确认发放状态、离开选项id过滤
                args.addCustomQFilter(OfferQFilterHelper.getOfferLetterStatusFilter());
                args.setOrderBy("index");
                break;
            case "offerletter.replystatus.number":
                args.addCustomQFilter(OfferQFilterHelper.getOfferReplyStatusFilter());
                break;
            case "offerletter.datastatus.number":
                args.addCustomQFilter(OfferQFilterHelper.getOfferLetterDataStatusFilter());
                break;
            default:
                break;
        }
    }


    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        // Runs first so that a "datarange" value of "0" is already replaced with the mine filter
        // before the source filter is added.
        handleDataRangeFilterMine(setFilterEvent);
        QFilter sourceQFilter = new QFilter("tpsys", "!=", TPSysEnum.KD.getCode());
        sourceQFilter.and(new QFilter("isdelete", "=", DeleteEnum.NO_DELETE.getCode()));
        HRPluginProxy<OfferListService> proxy = HRPlugInProxyFactory.create(new OfferListLimitService(),
                OfferListService.class,
                "kd.sdk.tsc.tso.extpoint.OfferListService#getPermFilter", null);
        // The extension point is called through the HR plugin proxy. When it yields a service and
        // that service returns a non-null permission filter, the filter is ANDed into
        // sourceQFilter; the lambda's null return value is not used.
        proxy.callReplaceIfPresent(baseService -> {
            OfferListService service = (OfferListService) baseService;
            if (service != null) {
                QFilter permFilter = service.getPermFilter(setFilterEvent);
                if (permFilter != null) {
                    logger.info("setFilter permFilter: {}", permFilter);
                    sourceQFilter.and(permFilter);
                }
            }
            return null;
        });
        // Added as a single entry, so the tpsys, delete flag and permission conditions must all
        // hold for a row to show.
        setFilterEvent.getQFilters().add(sourceQFilter);
        super.setFilter(setFilterEvent);
        // Set after super.setFilter, so the most recently modified offers come first and this
        // replaces any order the base class put on the event.
        setFilterEvent.setOrderBy("modifytime desc");
    }


    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent beforeFilterF7SelectEvent) {
        super.filterContainerBeforeF7Select(beforeFilterF7SelectEvent);
        String fieldName = beforeFilterF7SelectEvent.getFieldName();
        // The first three cases replace the F7 filters with a single filter, while the data status
        // case adds to the existing filters instead.
        switch (fieldName) {
            case "pecompany.number":
                //能使用HR公司
                QFilter peCompanyFilter = OfferQFilterHelper.getPeCompanyFilter();
                beforeFilterF7SelectEvent.setQfilters(Collections.singletonList(peCompanyFilter));
                break;
            case "offerletter.replystatus.number":
                // 是否接受选项id过滤
                QFilter replyStatusFilter = OfferQFilterHelper.getOfferReplyStatusFilter();
                beforeFilterF7SelectEvent.setQfilters(Collections.singletonList(replyStatusFilter));
                break;
            case "offerletter.letterstatus.number":
                // 确认发放状态、离开选项id过滤
                QFilter letterStatusFilter = OfferQFilterHelper.getOfferLetterStatusFilter();
                beforeFilterF7SelectEvent.setQfilters(Collections.singletonList(letterStatusFilter));
                break;
            case "offerletter.datastatus.number":
                beforeFilterF7SelectEvent.addCustomQFilter(OfferQFilterHelper.getOfferLetterDataStatusFilter());
                break;
            default:
                break;
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);

        // Only a BillList source gets styles. pageOffers is null when beforePackageData has not
        // filled the cache, and it is passed on to the helper as is.
        if (eventObject.getSource() instanceof BillList) {
            BillList billList = (BillList) eventObject.getSource();
            DynamicObject[] pageOffers = (DynamicObject[]) myPageCache.get(CACHE_KEY_CURRENT_PAGE_DATA);
            IListView listView = (IListView) this.getView();
            List<CellStyle> cellStyleListOfStatus = OfferStatusHelper.getCellStyleListOfStatus(listView, pageOffers);
            billList.setCellStyle(cellStyleListOfStatus);
        }
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        super.beforeCreateListColumns(args);
        List<IListColumn> listColumns = args.getListColumns();
        // 设置首列固定
        listColumns.get(0).setFixed(true);
    }


    @Override
    public void packageData(PackageDataEvent packageDataEvent) {
        super.packageData(packageDataEvent);
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) packageDataEvent.getSource();
        String fieldKey = columnDesc.getFieldKey();

        // 最新原因
        if (HRStringUtils.equals("lastedreason", fieldKey)) {
            this.setLastedReasonDesc(packageDataEvent);
        }
        // 工作年限
        else if (HRStringUtils.equals("workage", fieldKey)) {
            this.setWorkAge(packageDataEvent);
        }
    }

    /**
     * Formats the work-age column as text from ResumeAnalysisHelper using the cached offer's
     * candidateworkage. When the row is missing from the cache, or HRObjectUtils reports the value
     * empty, the cell keeps its default value.
     */
    private void setWorkAge(PackageDataEvent packageDataEvent) {
        DynamicObject current = this.getCurrentDtFromOthPropertyCache(packageDataEvent.getRowData());
        if (Objects.isNull(current)) {
            return;
        }
        int workAge = current.getInt("candidateworkage");
        if (!HRObjectUtils.isEmpty(workAge)) {
            String workYearShow = ResumeAnalysisHelper.getWorkYearShow(workAge);
            packageDataEvent.setFormatValue(workYearShow);
        }
    }

    @Override
    public void beforePackageData(BeforePackageDataEvent beforePackageDataEvent) {
        super.beforePackageData(beforePackageDataEvent);
        DynamicObjectCollection pageDatas = beforePackageDataEvent.getPageData();
        // Loads every offer of the page in one query, so per-cell formatting in packageData needs
        // no further lookups. The selected properties include the letter, reason, induction-status
        // and work-age fields that are read later.
        List<Long> offerIdList = new ArrayList<>(pageDatas.size());
        // 当前页面的offers
        pageDatas.stream().forEach(data -> offerIdList.add(data.getLong("id")));

        String selectProperties = OfferUtils.getSelectProperties(new String[]{"status", "offerletter",
                "offerabandondesc", "launchinderrdesc", "breakupreasontext",
                "inductionstatus", "candidateworkage"});
        // 提前获取页面上的数据
        DynamicObject[] offersWithDeliver = OfferServiceHelper.getInstance().queryOfferByIdList(offerIdList, selectProperties);
        // Overwrites the previous page's array, so the cache only ever holds the page that is
        // being packaged.
        myPageCache.put(CACHE_KEY_CURRENT_PAGE_DATA, offersWithDeliver);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        // 子单据关闭回调
        if (HRStringUtils.equals(actionId, "offerInfoPageClose")) {
            Optional.ofNullable(closedCallBackEvent.getReturnData())
                    .ifPresent(msg -> getView().showSuccessNotification(msg.toString()));
            this.getView().invokeOperation("refresh");
        }
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        // 以查看状态打开单据
        e.getParameter().setStatus(OperationStatus.VIEW);
        e.getParameter().setBillStatus(BillOperationStatus.VIEW);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs hyperLinkClickArgs) {
        super.billListHyperLinkClick(hyperLinkClickArgs);

        Long offerPk = this.getCurrentRowPk();
        // Only the two audit-number columns cancel the default link action and open a bill
        // instead; other fields keep the default behaviour.
        switch (hyperLinkClickArgs.getFieldName()) {
            case "offerauditno":
                hyperLinkClickArgs.setCancel(true);
                this.showOfferBillPage(offerPk);
                break;

            case "letterauditno":
                hyperLinkClickArgs.setCancel(true);
                this.showChangeLetterBillPage(offerPk);
                break;

            default:
                break;
        }
    }

    /**
     * 获取选中行id
     */
    private Long getCurrentRowPk() {
        IListView listView = (IListView) this.getView();
        ListSelectedRow listSelectedRow = listView.getCurrentSelectedRowInfo();
        return (Long) listSelectedRow.getPrimaryKeyValue();
    }

    /**
     * 打开offer审核单据
     */
    private void showOfferBillPage(Long offerId) {
        // Resolves the offer to its offerauditno and then to the offer bill with that audit
        // number. The bill opens under this list's page id and reports back to closedCallBack as
        // offerInfoPageClose.
        DynamicObject offerById = OfferServiceHelper.getInstance().getOfferById(offerId);
        String auditNo = offerById.getString("offerauditno");
        DynamicObject offerBillDt = OfferBillServiceHelper.getInstance().queryOneByAuditNo(auditNo, "id");

        FormShowParameter offerBillParam = OfferShowParamUtils.getOfferBillParam(offerBillDt.getLong("id"), "", this.getView().getPageId());
        CloseCallBack closeCallBack = new CloseCallBack(this, "offerInfoPageClose");
        offerBillParam.setCloseCallBack(closeCallBack);
        this.getView().showForm(offerBillParam);
    }

    /**
     * 打开Offer Letter有效期变更申请单据
     */
    private void showChangeLetterBillPage(Long offerId) {
        // Uses the same offer, audit number and bill lookup through letterauditno. The caption
        // appends the name of the letter's appfile: a name "A.pdf" gives "Offer
        // Letter有效期变更申请单-A.pdf".
        DynamicObject offerById = OfferServiceHelper.getInstance().getOfferById(offerId);
        String auditNo = offerById.getString("letterauditno");
        DynamicObject changeLetterBill = ChangeLetterBillHelper.getInstance().queryOneByAuditNo(auditNo);
        String name = changeLetterBill.getDynamicObject("offerletter").getDynamicObject("appfile").getString("name");
        FormShowParameter changeLetterBillParam = OfferShowParamUtils.getChangeLetterBillParam(changeLetterBill.getLong("id"), this.getView().getPageId());
        changeLetterBillParam.setCaption(ResManager.loadKDString(MessageFormat.format("Offer Letter有效期变更申请单-{0}", name), "ChangeLetterRecordDynPlugin_1", "tsc-tso-formplugin", new Object[0]));
        CloseCallBack closeCallBack = new CloseCallBack(this, "offerInfoPageClose");
        changeLetterBillParam.setCloseCallBack(closeCallBack);
        changeLetterBillParam.setStatus(OperationStatus.VIEW);
        this.getView().showForm(changeLetterBillParam);
    }

    /**
     * Takes the first field name from OfferReasonShowService.getShowReason and resolves its text
     * with rising precedence. The offer's own field comes first, then the same field on its
     * offerletter (using the referenced object's name when the value is a DynamicObject), then
     * breakupreasontext when inductionstatus equals InductionStatus.INDUCTION_END's code. For
     * example, if the reason field exists on both offer and letter, the letter's value is shown
     * unless the induction status is the end code.
     */
    private void setLastedReasonDesc(PackageDataEvent packageDataEvent) {
        DynamicObject current = this.getCurrentDtFromOthPropertyCache(packageDataEvent.getRowData());
        if (Objects.isNull(current)) {
            return;
        }
        Pair<List<String>, List<String>> pair = OfferReasonShowService.getShowReason(current, true);
        List<String> showReasons = pair.getLeft();
        if (showReasons.isEmpty()) {
            return;
        }
        logger.info("showReasons: {}", showReasons);
        String reason = showReasons.get(0);

        // Stays empty, which blanks the cell, when neither the offer nor its letter has the reason
        // field and the induction-end case does not apply.
        String value = "";
        if (OfferUtils.checkHasProperty(current, reason)) {
            value = current.getString(reason);
        }

        // 如果 Offer Letter 表单有这个字段则以这个Offer Letter 表单为准
        DynamicObject letter = current.getDynamicObject("offerletter");
        if (!HRObjectUtils.isEmpty(letter) && OfferUtils.checkHasProperty(letter, reason)) {
            Object reasonObj = letter.get(reason);
            logger.info("reasonObj: {}", reasonObj);
            if (reasonObj instanceof DynamicObject) {
                value = letter.getString(reason + ".name");
            } else {
                value = letter.getString(reason);
            }
        }

        // 上岗状态为3时取 breakupreasontext
        String inductionStatus = current.getString("inductionstatus");
        if (HRStringUtils.isNotEmpty(inductionStatus)) {
            if (HRStringUtils.equals(InductionStatus.INDUCTION_END.getCode(), inductionStatus)) {
                value = current.getString("breakupreasontext");
            }
        }

        packageDataEvent.setFormatValue(value);
    }

    /**
     * Searches the cached page one offer at a time for the row's id and returns the first match.
     * It returns null when the cache is missing, is not an array, or has no such id, and callers
     * then leave the cell unchanged.
     */
    private DynamicObject getCurrentDtFromOthPropertyCache(DynamicObject rowData) {
        Object offerCache = myPageCache.get(CACHE_KEY_CURRENT_PAGE_DATA);
        if (Objects.isNull(offerCache)) {
            return null;
        }
        if (!(offerCache instanceof DynamicObject[])) {
            return null;
        }
        Long currentRowId = rowData.getLong("id");

        DynamicObject[] pageOffers = (DynamicObject[]) offerCache;
        Optional<DynamicObject> optional = Arrays.stream(pageOffers)
                .filter(offer -> currentRowId.equals(offer.getLong("id"))).findFirst();
        return optional.orElse(null);
    }

    /**
     * 仅查看我发起的
     */
    private void handleDataRangeFilterMine(SetFilterEvent setFilterEvent) {
        // Replaces the filter in place, so it keeps its position in the list. Only a "datarange"
        // filter whose value is "0" is swapped; other values pass through untouched.
        List<QFilter> qFilters = setFilterEvent.getQFilters();
        for (int i = 0; i < setFilterEvent.getQFilters().size(); i++) {
            String property = qFilters.get(i).getProperty();
            if (HRStringUtils.equals(property, "datarange")) {
                String val = (String) qFilters.get(i).getValue();
                if (HRStringUtils.equals("0", val)) {
                    qFilters.set(i, OfferQFilterHelper.mineCreateOfferFilter());
                }
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // 触发关闭、同时关闭父表单
        IFormView parentView = this.getView().getParentView();
        if (parentView != null) {
            parentView.invokeOperation("close");
            this.getView().sendFormAction(parentView);
        }
    }
}
