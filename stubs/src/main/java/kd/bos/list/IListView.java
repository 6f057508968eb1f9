package kd.bos.list;

import java.util.*;
import java.math.BigDecimal;

public interface IListView extends kd.bos.form.IFormView {
  kd.bos.entity.datamodel.ListSelectedRowCollection getSelectedRows();
  kd.bos.entity.datamodel.ListSelectedRow getCurrentSelectedRowInfo();
}
