// Stand-in for the host platform (kd.bos): a form plug-in (callbacks on AbstractFormPlugin), not the real platform.
package kd.bos.form.plugin;

public interface IFormPlugin {
}
