package kd.tsc.tso.formplugin.web.offer;

import java.util.ArrayList;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * Base of the offer and induction plug-ins that run on list pages, bill pages and dynamic forms.
 */
public abstract class AbstractOfferDynamicFramePlugin extends HRDynamicFormBasePlugin {

    /**
     * On a list: the primary keys of the selected rows. On a bill or form: the current record's id
     * (model "id", else the show parameter's pk), or an empty list when there is none. Never null.
     */
    protected List<Long> getSelectedOfferIdList() {
        IFormView view = this.getView();
        List<Long> idList = new ArrayList<>(8);
        if (view instanceof IListView) {
            ListSelectedRowCollection selectedRows = ((IListView) view).getSelectedRows();
            if (selectedRows != null) {
                for (ListSelectedRow row : selectedRows) {
                    addId(idList, row.getPrimaryKeyValue());
                }
            }
            return idList;
        }
        Object id = this.getModel() == null ? null : this.getModel().getValue("id");
        if (toId(id) == 0L) {
            FormShowParameter showParameter = view.getFormShowParameter();
            id = showParameter instanceof BaseShowParameter ? ((BaseShowParameter) showParameter).getPkId() : null;
        }
        addId(idList, id);
        return idList;
    }

    private static void addId(List<Long> idList, Object id) {
        long value = toId(id);
        if (value != 0L) {
            idList.add(value);
        }
    }

    private static long toId(Object id) {
        if (id == null || id.toString().trim().isEmpty()) {
            return 0L;
        }
        return id instanceof Number ? ((Number) id).longValue() : Long.parseLong(id.toString().trim());
    }
}
