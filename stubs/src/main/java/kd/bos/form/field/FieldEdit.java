// Stand-in for the host platform (kd.bos): common part of the field editors, not the real platform.
package kd.bos.form.field;

import kd.bos.dataentity.entity.LocaleString;

public class FieldEdit extends kd.bos.form.control.Control {
  public void setMustInput(boolean must) { getState().put("mustInput", must); }
  public LocaleString getDisplayName() {
    Object caption = getState().get("caption");
    return new LocaleString(caption != null ? caption.toString() : getKey());
  }
}
