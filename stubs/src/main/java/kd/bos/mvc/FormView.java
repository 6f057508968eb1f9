// Stand-in for the host platform (kd.bos): a form view that runs the plug-ins forms.json names and records what the page shows, not the real platform.
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.Copy;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

public class FormView implements IFormView {
  /** A notification: type "tip", "error" or "success". */
  public record Message(String type, String text) { }
  /** A confirm box and who hears the answer. */
  public record Confirm(String message, ConfirmCallBackListener listener) { }

  /**
   * Only these keys get host behaviour in execute, and modify runs as edit; any other key, or one
   * that forms.json lists under "donothing", becomes a Donothing that does nothing itself, whereas
   * on the platform an operation runs what the form's metadata defines for it.
   */
  private static final List<String> HOST_OPERATIONS = List.of("save", "delete", "refresh", "close", "copy", "edit", "modify");
  private static JSONObject forms;
  private static final Map<String, Map<String, String>> REFS = new HashMap<>();

  final FormShowParameter param;
  final JSONObject meta;
  private final FormView parent;
  private final List<AbstractFormPlugin> plugins = new ArrayList<>();
  final FormModel model;
  final Map<String, Control> controls = new HashMap<>();
  private final Map<String, String> cache = new HashMap<>();
  private final List<Message> messages = new ArrayList<>();
  private final List<Confirm> confirms = new ArrayList<>();
  private final List<Confirm> pending = new ArrayList<>();
  private final List<FormShowParameter> shownForms = new ArrayList<>();
  private final List<Object[]> clientActions = new ArrayList<>();
  private final IPageCache pageCache = new IPageCache() {
    public String get(String key) { return cache.get(key); }
    public void put(String key, String value) { cache.put(key, value); }
    public void remove(String key) { cache.remove(key); }
    public void saveChanges() { }
  };
  private Object returnData;
  private boolean closed;
  /** True once this page's edit took the lock of its record; closing frees it. */
  private boolean editLock;
  /** The status the page was last loaded in. */
  private OperationStatus loadedStatus;
  private String cancelMessage;

  FormView(FormShowParameter param, JSONObject meta, FormView parent) {
    this.param = param;
    this.meta = meta;
    this.parent = parent;
    this.model = new FormModel(this);
  }

  /** Every classpath resource named forms.json, merged. */
  private static synchronized JSONObject forms() {
    if (forms == null) {
      forms = new JSONObject();
      Store.resources("forms.json").forEach(forms::putAll);
    }
    return forms;
  }

  /** The forms.json entry of a form; empty when there is none. */
  static JSONObject meta(String formId) {
    JSONObject m = forms().getJSONObject(formId);
    return m != null ? m : new JSONObject();
  }

  /** The reference fields of an entity (field -> entity): the forms.json "refs" of the forms showing it. */
  public static synchronized Map<String, String> refsOf(String entity) {
    return REFS.computeIfAbsent(entity, en -> {
      Map<String, String> refs = new HashMap<>();
      forms().forEach((formId, m) -> {
        JSONObject r = ((JSONObject) m).getJSONObject("refs");
        if (r != null && en.equals(entityOf(formId))) {
          r.forEach((field, e) -> refs.put(field, e.toString()));
        }
      });
      return refs;
    });
  }

  /** The entity a form id stands for (forms.json "entity"); any other name is an entity itself. */
  public static String entityOf(String name) {
    String e = meta(name).getString("entity");
    return e != null ? e : name;
  }

  List<String> strings(String name) {
    JSONArray a = meta.getJSONArray(name);
    return a == null ? List.of() : a.toJavaList(String.class);
  }

  /** Opens a form; a page id that is already open gives that view. */
  static FormView show(FormShowParameter p, FormView parent) {
    IFormView open = SessionManager.getCurrent().getView(p.getPageId());
    if (open != null) {
      return (FormView) open;
    }
    JSONObject meta = meta(p.getFormId());
    String type = meta.getString("type");
    if ("bill".equals(type) && !(p instanceof BillShowParameter)) {
      p = p.copyTo(new BillShowParameter());
    } else if ("list".equals(type) && !(p instanceof ListShowParameter)) {
      p = p.copyTo(new ListShowParameter());
    }
    FormView view = p instanceof ListShowParameter ? new ListView((ListShowParameter) p, meta, parent) : new FormView(p, meta, parent);
    view.start();
    return view;
  }

  private void start() {
    for (String cls : strings("plugins")) {
      try {
        plugins.add((AbstractFormPlugin) Class.forName(cls).getDeclaredConstructor().newInstance());
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("plug-in " + cls, e);
      }
    }
    EventObject e = new EventObject(this);
    plugins.forEach(p -> p.setView(this));
    plugins.forEach(p -> p.registerListener(e));
    PreOpenFormEventArgs pre = new PreOpenFormEventArgs(this, param);
    plugins.forEach(p -> p.preOpenForm(pre));
    if (pre.isCancel()) {
      cancelMessage = pre.getCancelMessage();
      if (parent != null && cancelMessage != null) {
        parent.showErrorNotification(cancelMessage);
      }
      return;
    }
    SessionManager.getCurrent().views.put(param.getPageId(), this);
    load();
  }

  /** Loads the record of the parameter's pk (or new data), then binds; also the "refresh" operation. A status changed
   *  since the last load first clears the control states, as a page opened in that status starts. */
  void load() {
    if (loadedStatus != null && loadedStatus != param.getStatus()) {
      controls.values().forEach(c -> c.getState().clear());
    }
    loadedStatus = param.getStatus();
    DynamicObject data = param instanceof BaseShowParameter ? Store.load(model.entity, ((BaseShowParameter) param).getPkId()) : null;
    model.reset(data != null ? data : model.newData());
    EventObject e = new EventObject(this);
    for (AbstractFormPlugin p : plugins) {
      if (data != null) {
        p.afterLoadData(e);
      } else {
        p.afterCreateNewData(e);
      }
    }
    bind(e);
  }

  void bind(EventObject e) {
    plugins.forEach(p -> p.beforeBindData(e));
    plugins.forEach(p -> p.afterBindData(e));
  }

  public IDataModel getModel() { return model; }
  public IPageCache getPageCache() { return pageCache; }
  public FormShowParameter getFormShowParameter() { return param; }
  public String getPageId() { return param.getPageId(); }
  public String getEntityId() { return param.getFormId(); }
  public IFormView getParentView() { return parent; }
  public IFormView getView(String pageId) { return SessionManager.getCurrent().getView(pageId); }
  public void setStatus(OperationStatus status) { param.setStatus(status); }

  /** A control of the page; its class comes from forms.json "controls" (type -> keys), "refs" keys are BasedataEdit. */
  @SuppressWarnings("unchecked")
  public <T extends Control> T getControl(String key) {
    return (T) controls.computeIfAbsent(key, k -> {
      Control c = newControl(controlType(k));
      c.setKey(k);
      return c;
    });
  }

  private String controlType(String key) {
    JSONObject types = meta.getJSONObject("controls");
    if (types != null) {
      for (String type : types.keySet()) {
        if (types.getJSONArray(type).contains(key)) {
          return type;
        }
      }
    }
    JSONObject refs = meta.getJSONObject("refs");
    return refs != null && refs.containsKey(key) ? "BasedataEdit" : "Control";
  }

  private static Control newControl(String type) {
    for (String pkg : new String[]{"kd.bos.form.control.", "kd.bos.form.field.", "kd.bos.form.container.", "kd.bos.list."}) {
      try {
        return (Control) Class.forName(pkg + type).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException ignored) {
        // not in this package
      }
    }
    throw new IllegalArgumentException("control type " + type);
  }

  /** The keys forms.json lists for a control class. */
  public List<String> getControlKeys(Class<? extends Control> type) {
    JSONObject types = meta.getJSONObject("controls");
    JSONArray keys = types == null ? null : types.getJSONArray(type.getSimpleName());
    return keys == null ? List.of() : keys.toJavaList(String.class);
  }

  public void setVisible(Boolean visible, String... keys) {
    for (String key : keys) {
      getControl(key).getState().put("visible", visible);
    }
  }

  public void setEnable(Boolean enable, String... keys) {
    for (String key : keys) {
      getControl(key).getState().put("enable", enable);
    }
  }

  /** No client here: the states are read from the controls and the model directly. */
  public void updateView() { }
  public void updateView(String key) { }
  public void sendFormAction(IFormView view) { }
  public void cacheFormShowParameter() { }

  public void updateControlMetadata(String key, Map<String, Object> metadata) { getControl(key).getState().put("metadata", metadata); }

  public void showForm(FormShowParameter p) {
    // The child view is built, runs its plug-ins and loads before this returns, and its parameter
    // is kept for a run to read; on the platform the client opens the page after the request ends.
    shownForms.add(p);
    show(p, this);
  }

  /**
   * Notifications are only stored in messages for a run to read, while the platform shows them to
   * the user on the client.
   */
  public void showTipNotification(String msg) { messages.add(new Message("tip", msg)); }
  public void showSuccessNotification(String msg) { messages.add(new Message("success", msg)); }
  public void showErrorNotification(String msg) { messages.add(new Message("error", msg)); }

  public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
    // The box is only recorded, and confirmCallBack runs when a run calls answerConfirm, whereas
    // on the platform the user's answer on the client triggers it; the options, and in the longer
    // overload the detail and types, are ignored.
    Confirm c = new Confirm(msg, listener);
    confirms.add(c);
    pending.add(c);
  }

  public void showConfirm(String msg, String detail, MessageBoxOptions options, ConfirmTypes types, ConfirmCallBackListener listener) {
    showConfirm(msg, options, listener);
  }

  public OperationResult invokeOperation(String operateKey) { return invokeOperation(operateKey, null); }

  /** beforeDoOperation on every plug-in; unless cancelled, the operation, then afterDoOperation. approve_submit, like edit, is refused while another user holds the record's lock. */
  public OperationResult invokeOperation(String operateKey, OperateOption option) {
    String type = strings("donothing").contains(operateKey) || !HOST_OPERATIONS.contains(operateKey) ? "donothing"
        : "modify".equals(operateKey) ? "edit" : operateKey;
    AbstractOperate op = "copy".equals(type) ? new Copy() : "donothing".equals(type) ? new Donothing() : new FormOperate();
    op.setOperateKey(operateKey);
    op.setOption(option != null ? option : OperateOption.create());
    OperationResult result = new OperationResult();
    BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(op);
    plugins.forEach(p -> p.beforeDoOperation(before));
    if (before.isCancel()) {
      return result;
    }
    Long holder = "approve_submit".equals(operateKey) ? MutexHelper.getLockUser(model.entity, recordPk()) : null;
    String refusal = holder != null && holder != RequestContext.get().getCurrUserId()
        ? lockedBy(holder) : execute(type);
    result.setSuccess(refusal == null);
    if (refusal != null) {
      showErrorNotification(refusal);
    } else if ("approve_submit".equals(operateKey)) {
      startWorkflow(result, op.getOption());
    }
    AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(op, operateKey, result);
    plugins.forEach(p -> p.afterDoOperation(after));
    return result;
  }

  /** approve_submit starts the record's process (business key: the page's pk, else the data's); the result says if it asks for assignees. */
  private void startWorkflow(OperationResult result, OperateOption option) {
    if (WorkflowServiceHelper.startProcess(getEntityId(), String.valueOf(recordPk())) && WorkflowServiceHelper.needAssignPersons(getEntityId())) {
      result.setNeedWfAssignPersons(true);
      option.setVariableValue("wfassignpersons", "true");
    }
  }

  private Object recordPk() {
    return param instanceof BaseShowParameter && ((BaseShowParameter) param).getPkId() != null
        ? ((BaseShowParameter) param).getPkId() : model.getDataEntity().getPkValue();
  }

  private static String lockedBy(Long holder) {
    DynamicObject holderUser = Store.load("bos_user", holder);
    return "“" + (holderUser == null ? holder : holderUser.getString("name")) + "”正在编辑此数据，不能修改。";
  }

  /** Runs a host operation; returns why it was refused, or null when done. */
  String execute(String type) {
    DynamicObject data = model.getDataEntity();
    switch (type) {
      case "save" -> {
        // Only controls already created in this view and marked with setMustInput(true) are
        // checked, and the first empty one refuses the save; the platform's save also checks the
        // fields its metadata marks as required.
        String missing = controls.values().stream().filter(c -> Boolean.TRUE.equals(c.getState().get("mustInput"))
            && isEmpty(data.get(c.getKey()))).map(Control::getKey).findFirst().orElse(null);
        if (missing != null) {
          return "请填写“" + missing + "”。";
        }
        Store.save(data);
        for (Control c : controls.values()) {
          List<Map<String, Object>> added = c instanceof AttachmentPanel ? ((AttachmentPanel) c).takeAdded() : List.of();
          if (!added.isEmpty()) {
            AttachmentServiceHelper.saveTempAttachments(param.getFormId(), data.getPkValue(), param.getAppId(), Map.of(c.getKey(), added));
          }
        }
        model.setDataChanged(false);
        if (param instanceof BaseShowParameter && ((BaseShowParameter) param).getPkId() == null) {
          ((BaseShowParameter) param).setPkId(data.getPkValue());
        }
      }
      case "edit" -> {
        long user = RequestContext.get().getCurrUserId();
        if (!MutexHelper.require(model.entity, data.getPkValue(), user)) {
          return lockedBy(MutexHelper.getLockUser(model.entity, data.getPkValue()));
        }
        editLock = true;
        setStatus(OperationStatus.EDIT);
        load();
      }
      case "delete" -> Store.delete(model.entity, data.getPkValue());
      case "refresh" -> load();
      case "close" -> close();
      default -> { }
    }
    return null;
  }

  private static boolean isEmpty(Object value) {
    return value == null || value instanceof String && ((String) value).trim().isEmpty()
        || value instanceof java.util.Collection && ((java.util.Collection<?>) value).isEmpty();
  }

  /** beforeClosed (may cancel), pageRelease, then the opener's closedCallBack with the returned data. */
  public void close() {
    if (closed) {
      return;
    }
    BeforeClosedEvent before = new BeforeClosedEvent(this);
    plugins.forEach(p -> p.beforeClosed(before));
    if (before.isCancel()) {
      return;
    }
    closed = true;
    if (editLock) {
      MutexHelper.release(this);
    }
    EventObject e = new EventObject(this);
    plugins.forEach(p -> p.pageRelease(e));
    SessionManager.getCurrent().views.remove(param.getPageId(), this);
    CloseCallBack cb = param.getCloseCallBack();
    IFormPlugin target = cb == null ? null : cb.getPlugin() != null ? cb.getPlugin() : parent == null ? null
        : parent.plugins.stream().filter(p -> p.getClass().getName().equals(cb.getClassName())).findFirst().orElse(null);
    if (target != null) {
      ((AbstractFormPlugin) target).closedCallBack(new ClosedCallBackEvent(this, cb.getActionId(), returnData));
    }
  }

  public void returnDataToParent(Object data) { returnData = data; }

  @SuppressWarnings("unchecked")
  public <T> T getService(Class<T> cls) {
    return cls == IClientViewProxy.class ? (T) (IClientViewProxy) (action, p) -> clientActions.add(new Object[]{action, p}) : null;
  }

  // ---- run side ----

  /** Answers the latest open confirm: confirmCallBack on the plug-in its listener names. */
  public void answerConfirm(MessageBoxResult result) {
    ConfirmCallBackListener l = pending.remove(pending.size() - 1).listener();
    ((AbstractFormPlugin) l.getPlugin()).confirmCallBack(new MessageBoxClosedEvent(this, l.getCallBackId(), result));
  }

  /** Clicks a control: beforeClick, then (unless cancelled) click, on its click listeners (source = the control). */
  public void click(String key) {
    Control c = getControl(key);
    List<ClickListener> listeners = new ArrayList<>(c.getClickListeners());
    BeforeClickEvent before = new BeforeClickEvent(c);
    listeners.forEach(l -> l.beforeClick(before));
    if (!before.isCancel()) {
      listeners.forEach(l -> l.click(new EventObject(c)));
    }
  }

  /** Opens the lookup of a base-data field: beforeF7Select on its listeners; returns the filters the lookup applies. */
  public List<QFilter> f7(String key) {
    BasedataEdit edit = getControl(key);
    ListShowParameter lookup = new ListShowParameter();
    BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, new DynamicProperty(key), lookup);
    edit.getF7Listeners().forEach(l -> l.beforeF7Select(e));
    List<QFilter> filters = new ArrayList<>(lookup.getListFilterParameter().getQFilters());
    filters.addAll(e.getCustomQFilters());
    return filters;
  }

  public List<AbstractFormPlugin> getPlugins() { return plugins; }
  public List<Message> getMessages() { return messages; }
  public List<Confirm> getConfirms() { return confirms; }
  public List<FormShowParameter> getShownForms() { return shownForms; }
  /** Raw client actions as {action, parameter}. */
  public List<Object[]> getClientActions() { return clientActions; }
  public Object getReturnData() { return returnData; }
  public boolean isClosed() { return closed; }
  /** The message of a cancelled preOpenForm (the view then never opened), else null. */
  public String getCancelMessage() { return cancelMessage; }
}
