// Stand-in for the host platform (kd.bos): a list page view, not the real platform.
package kd.bos.list;

public interface IListView extends kd.bos.form.IFormView {
  kd.bos.entity.datamodel.ListSelectedRowCollection getSelectedRows();
  kd.bos.entity.datamodel.ListSelectedRow getCurrentSelectedRowInfo();
}
