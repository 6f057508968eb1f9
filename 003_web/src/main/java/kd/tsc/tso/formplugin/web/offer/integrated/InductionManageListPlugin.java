/*
 * Customizes the induction management list. A click on the candidatename link opens that row's
 * induction record in view mode. The query excludes deleted rows and sorts by latest modification,
 * and common filters get default values from the list's custom parameters. registerListener adds
 * item-click listeners on top of the base list's registration.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

/**
 * description: 入职管理列表
 */
public class InductionManageListPlugin extends HRDataBaseList {

    private static final Log logger = LogFactory.getLog(InductionManageListPlugin.class);

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs hyperLinkClickArgs) {
        super.billListHyperLinkClick(hyperLinkClickArgs);
        // The default hyperlink handling is always cancelled, even for fields other than
        // candidatename, which then do nothing.
        hyperLinkClickArgs.setCancel(true);
        // The primary key is read before the field switch, so it is taken on any link click.
        Long offerPk = getCurrentRowPk();
        switch (hyperLinkClickArgs.getFieldName()) {
            case "candidatename":
                this.showOfferInfoPage(offerPk);
                break;
            default:
                break;
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners();
    }

    /**
     * description: 获取当前行PK
     * @return java.lang.Long
     */
    private Long getCurrentRowPk() {
        IListView listView = (IListView) getView();
        ListSelectedRow listSelectedRow = listView.getCurrentSelectedRowInfo();
        // The cast assumes the list's primary key is a Long.
        return (Long) listSelectedRow.getPrimaryKeyValue();
    }

    /**
     * description:  展示入职详情页面
     * @param offerPk offer pk
     */
    private void showOfferInfoPage(Long offerPk) {
        BillShowParameter inductionFormShowParam = new BillShowParameter();

        String formId = "tso_inductioninfo";
        inductionFormShowParam.setFormId(formId);
        inductionFormShowParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        inductionFormShowParam.setStatus(OperationStatus.VIEW);
        inductionFormShowParam.setPkId(offerPk);
        // Appending the row pk to the list's page id gives each record its own tab page id, so the
        // same row always maps to the same id and different rows to different ids.
        inductionFormShowParam.setPageId(this.getView().getPageId() + offerPk);
        this.getView().showForm(inductionFormShowParam);
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        // The custom filter list is rebuilt on each call with only the not-deleted condition. The
        // base setFilter then runs with that filter and the modifytime descending order in place.
        List<QFilter> filters = Lists.newArrayListWithExpectedSize(2);
        // 排除删除的
        QFilter notDeletedFilter = new QFilter("isdelete", "=", DeleteEnum.NO_DELETE.getCode());
        filters.add(notDeletedFilter);
        event.setCustomQFilters(filters);
        event.setOrderBy("modifytime desc");
        super.setFilter(event);
    }

    /**
     * description: 启动设置默认过滤值
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // Any non-null type parameter, whatever its value, is enough to preset the recrutyp.name
        // filter to 1020.
        Object type = customParams.get("type");

        List<FilterColumn> commonFilterColumnList = args.getCommonFilterColumns();
        // The value read from the inductionstatus custom parameter is set as that column's default
        // without conversion.
        String inductionStatus = this.getView().getFormShowParameter().getCustomParam("inductionstatus");
        commonFilterColumnList.forEach(commonFilterColumn -> {
            if("inductionstatus".equals(commonFilterColumn.getFieldName())) {
                commonFilterColumn.setDefaultValue(inductionStatus);
            }

            if(type != null && "recrutyp.name".equals(commonFilterColumn.getFieldName())) {
                commonFilterColumn.setDefaultValue("1020");
            }

        });
        // Defaults are set on the columns before the base filterContainerInit runs.
        super.filterContainerInit(args);
    }

}
