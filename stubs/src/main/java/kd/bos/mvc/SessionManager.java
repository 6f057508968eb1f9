// Stand-in for the host platform (kd.bos): the session's open views by page id; open(..) is where a run opens a form, not the real platform.
package kd.bos.mvc;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

public class SessionManager {
  private static final SessionManager CURRENT = new SessionManager();

  static {
    kd.bos.orm.Store.onClear(CURRENT::clear);
  }
  final Map<String, IFormView> views = new LinkedHashMap<>();

  public static SessionManager getCurrent() { return CURRENT; }
  public IFormView getView(String pageId) { return views.get(pageId); }

  /**
   * Run side: opens a form as the host does and returns its view (a ListView for a list form).
   * A view whose preOpenForm was cancelled is returned unregistered, with getCancelMessage() set.
   */
  public FormView open(FormShowParameter param) { return FormView.show(param, null); }

  /** Run side: forgets every open view (also done by Store.clear()). */
  public void clear() { views.clear(); }
}
