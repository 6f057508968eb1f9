// Stand-in for the host platform (kd.bos): queue of raw client actions, not the real platform.
package kd.bos.form;

public interface IClientViewProxy {
  void addAction(String action, Object param);
}
