// Stand-in for the host platform (kd.bos): a list page over the store (filter panel, columns, packed rows, selected rows), not the real platform.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.ListPluginBase;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {
  /** A list column (forms.json "columns"). */
  public static class Column extends AbstractColumnDesc implements IListColumn {
    private boolean fixed;

    Column(String fieldKey) { super(fieldKey); }
    public void setFixed(boolean fixed) { this.fixed = fixed; }
    public boolean isFixed() { return fixed; }
  }

  private final BillList billList = new BillList();
  private final List<QFilter> userFilters = new ArrayList<>();
  private final List<Map<String, Object>> rows = new ArrayList<>();
  private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
  private ListSelectedRow currentRow;
  private List<FilterColumn> filterColumns;
  private List<IListColumn> columns;

  ListView(ListShowParameter param, JSONObject meta, FormView parent) {
    super(param, meta, parent);
    billList.setKey("billlistap");
    controls.put("billlistap", billList);
    if (param.getBillFormId() == null) {
      param.setBillFormId(meta.getString("billFormId"));
    }
  }

  private List<ListPluginBase> listPlugins() {
    return getPlugins().stream().filter(ListPluginBase.class::isInstance).map(ListPluginBase.class::cast).toList();
  }

  /** Filter panel and columns once; then setFilter, the query, beforePackageData, packageData per cell and the binding. */
  @Override
  void load() {
    List<ListPluginBase> plugins = listPlugins();
    if (columns == null) {
      filterColumns = new ArrayList<>();
      (meta.get("filters") instanceof JSONObject ? meta.getJSONObject("filters").keySet() : strings("filters"))
          .forEach(f -> filterColumns.add(new FilterColumn(f)));
      FilterContainerInitArgs init = new FilterContainerInitArgs(this, filterColumns);
      plugins.forEach(p -> p.filterContainerInit(init));
      columns = new ArrayList<>();
      strings("columns").forEach(c -> columns.add(new Column(c)));
      BeforeCreateListColumnsArgs cols = new BeforeCreateListColumnsArgs(this, columns);
      plugins.forEach(p -> p.beforeCreateListColumns(cols));
    }
    List<QFilter> filters = new ArrayList<>(userFilters);
    // A base-data column ("recrutyp.name", "pecompany.number") takes the pk of the chosen item as its value.
    filterColumns.stream().filter(f -> f.getDefaultValue() != null)
        .forEach(f -> filters.add(new QFilter(f.getFieldName().replaceFirst("\\.(name|number)$", ".id"), "=", f.getDefaultValue())));
    SetFilterEvent setFilter = new SetFilterEvent(this, filters, null);
    plugins.forEach(p -> p.setFilter(setFilter));
    filters.addAll(setFilter.getCustomQFilters());
    DynamicObjectCollection page = new DynamicObjectCollection(Store.type(model.entity));
    page.addAll(Store.query(model.entity, filters.toArray(new QFilter[0])));
    Store.sort(page, setFilter.getOrderBy());
    BeforePackageDataEvent beforePackage = new BeforePackageDataEvent(this, page);
    plugins.forEach(p -> p.beforePackageData(beforePackage));
    rows.clear();
    for (DynamicObject row : page) {
      Map<String, Object> packed = new LinkedHashMap<>();
      packed.put("id", row.getPkValue());
      for (IListColumn column : columns) {
        String key = ((AbstractColumnDesc) column).getFieldKey();
        PackageDataEvent cell = new PackageDataEvent(column, row, row.get(key));
        plugins.forEach(p -> p.packageData(cell));
        packed.put(key, cell.getFormatValue());
      }
      rows.add(packed);
    }
    bind(new EventObject(billList));
  }

  @Override
  String execute(String type) {
    switch (type) {
      case "delete" -> {
        for (ListSelectedRow row : selectedRows) {
          Store.delete(model.entity, row.getPrimaryKeyValue());
        }
        load();
      }
      case "copy" -> {
        if (currentRow != null) {
          openRow(OperationStatus.EDIT, true);
        }
      }
      case "refresh", "close" -> {
        return super.execute(type);
      }
      default -> { }
    }
    return null;
  }

  /** Opens the current row in the list's bill form; a copy opens in EDIT with custom param "iscopy" = TRUE. */
  private void openRow(OperationStatus status, boolean copy) {
    BillShowParameter p = new BillShowParameter();
    p.setFormId(((ListShowParameter) param).getBillFormId());
    p.setPkId(currentRow.getPrimaryKeyValue());
    p.setStatus(status);
    if (copy) {
      p.setCustomParam("iscopy", Boolean.TRUE);
    } else {
      BeforeShowBillFormEvent e = new BeforeShowBillFormEvent(this, p);
      listPlugins().forEach(l -> l.beforeShowBill(e));
    }
    showForm(p);
  }

  public ListSelectedRowCollection getSelectedRows() { return selectedRows; }
  public ListSelectedRow getCurrentSelectedRowInfo() { return currentRow; }

  // ---- run side ----

  /** Selects rows by pk; the first becomes the current row. */
  public void setSelectedRows(Object... pks) {
    selectedRows.clear();
    for (Object pk : pks) {
      selectedRows.add(new ListSelectedRow(Store.key(pk)));
    }
    currentRow = selectedRows.isEmpty() ? null : selectedRows.get(0);
  }

  /** Clicks the hyperlink of a cell: the row becomes current; unless a plug-in cancels, the row opens (VIEW). */
  public void clickHyperLink(String fieldName, Object pk) {
    currentRow = new ListSelectedRow(Store.key(pk));
    HyperLinkClickArgs args = new HyperLinkClickArgs(billList, fieldName);
    listPlugins().forEach(p -> p.billListHyperLinkClick(args));
    if (!args.isCancel()) {
      openRow(OperationStatus.VIEW, false);
    }
  }

  /** The options a filter column shows: filterColumnSetFilter on the list plug-ins, then the records of its entity matching them, in their order. */
  public List<DynamicObject> getFilterOptions(String fieldName) {
    SetFilterEvent e = new SetFilterEvent(this, new ArrayList<>(), fieldName);
    listPlugins().forEach(p -> p.filterColumnSetFilter(e));
    List<DynamicObject> options = Store.query(filterEntity(fieldName), e.getCustomQFilters().toArray(new QFilter[0]));
    Store.sort(options, e.getOrderBy());
    return options;
  }

  /** Chooses a filter column's value (for a base-data column the item's pk), applied at the next refresh. */
  public void setFilterValue(String fieldName, String value) {
    filterColumns.stream().filter(f -> f.getFieldName().equals(fieldName)).forEach(f -> f.setDefaultValue(value));
  }

  /** Opens a filter column's lookup: filterContainerBeforeF7Select on the list plug-ins; returns the records the lookup shows. */
  public List<DynamicObject> filterF7(String fieldName) {
    BeforeFilterF7SelectEvent e = new BeforeFilterF7SelectEvent(this, fieldName);
    listPlugins().forEach(p -> p.filterContainerBeforeF7Select(e));
    return Store.query(filterEntity(fieldName), e.getQfilters().toArray(new QFilter[0]));
  }

  /** The entity whose records a filter column offers: forms.json "filters" as {field: entity}. */
  private String filterEntity(String fieldName) { return meta.getJSONObject("filters").getString(fieldName); }

  /** Live list of the user's filters (e.g. "datarange"), applied at the next refresh. */
  public List<QFilter> getUserFilters() { return userFilters; }
  /** The shown rows: "id" and one value per column (as packageData left it). */
  public List<Map<String, Object>> getRows() { return rows; }
  public List<IListColumn> getColumns() { return columns; }
}
