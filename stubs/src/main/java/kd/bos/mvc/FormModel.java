// Stand-in for the host platform (kd.bos): a form's data model over one DynamicObject, not the real platform.
package kd.bos.mvc;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.Objects;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.orm.Store;

public class FormModel implements IDataModel {
  private final FormView view;
  /** The entity the form shows: forms.json "entity", else the form id. */
  final String entity;
  private DynamicObject data;
  private boolean changed;
  private int init;

  FormModel(FormView view) {
    this.view = view;
    String e = view.meta.getString("entity");
    entity = e != null ? e : view.param.getFormId();
    data = newData();
  }

  DynamicObject newData() { return Store.newObject(entity); }

  /** New or loaded data: fields the form defines (forms.json "defaults") get their default when unset, multi-language ones ("localeFields") an empty text. */
  void reset(DynamicObject d) {
    JSONObject defaults = view.meta.getJSONObject("defaults");
    if (defaults != null) {
      defaults.forEach((k, v) -> { if (d.get(k) == null) d.set(k, v); });
    }
    view.strings("localeFields").forEach(k -> { if (d.get(k) == null) d.set(k, new LocaleString("")); });
    data = d;
    changed = false;
  }

  public Object getValue(String key) { return data.get(key); }

  /** A pk given for a reference field (FormView.refsOf) is loaded from the store; a text for a multi-language field is wrapped. */
  public void setValue(String key, Object value) {
    String ref = FormView.refsOf(entity).get(key);
    Object newValue = ref != null && value instanceof Number ? Store.load(ref, ((Number) value).longValue())
        : value instanceof String && view.strings("localeFields").contains(key) ? new LocaleString((String) value) : value;
    Object old = data.get(key);
    if (same(old, newValue)) {
      return;
    }
    PropertyChangedArgs args = new PropertyChangedArgs(this, new DynamicProperty(key), new ChangeData[]{new ChangeData(newValue)});
    boolean fire = init == 0;
    if (fire) {
      view.getPlugins().forEach(p -> p.beforePropertyChanged(args));
    }
    data.set(key, newValue);
    changed = true;
    if (fire) {
      view.getPlugins().forEach(p -> p.propertyChanged(args));
    }
  }

  /** The same record (by pk) or an equal number is no change. */
  private static boolean same(Object a, Object b) {
    if (a instanceof DynamicObject && b instanceof DynamicObject && ((DynamicObject) a).getPkValue() != null) {
      return Objects.equals(Store.key(((DynamicObject) a).getPkValue()), Store.key(((DynamicObject) b).getPkValue()));
    }
    if (a instanceof Number && b instanceof Number) {
      return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
    }
    return Objects.equals(a, b);
  }

  public DynamicObject getDataEntity() { return data; }
  public DynamicObject getDataEntity(boolean includeEntries) { return data; }
  public kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType getDataEntityType() { return data.getDataEntityType(); }
  public boolean getDataChanged() { return changed; }
  public void setDataChanged(boolean changed) { this.changed = changed; }

  public void createNewData() {
    reset(newData());
    EventObject e = new EventObject(view);
    view.getPlugins().forEach(p -> p.afterCreateNewData(e));
  }

  public void beginInit() { init++; }
  public void endInit() { init = Math.max(0, init - 1); }

  /** Appends one row per row of the values to the entry; returns the new rows' indexes. */
  public int[] batchCreateNewEntryRow(String entryKey, kd.bos.entity.datamodel.TableValueSetter values) {
    kd.bos.dataentity.entity.DynamicObjectCollection entry = data.getDynamicObjectCollection(entryKey);
    int[] indexes = new int[values.rows().size()];
    for (int i = 0; i < indexes.length; i++) {
      DynamicObject row = new DynamicObject(entry.getDynamicObjectType());
      values.rows().get(i).forEach(row::set);
      indexes[i] = entry.size();
      entry.add(row);
    }
    changed = true;
    return indexes;
  }
}
