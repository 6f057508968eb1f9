// Stand-in for the host platform (kd.bos): show parameter of a record opened by its pk, not the real platform.
package kd.bos.base;

public class BaseShowParameter extends kd.bos.form.FormShowParameter {
  private Object pkId;

  public void setPkId(Object pkId) { this.pkId = pkId; }
  public Object getPkId() { return pkId; }
}
