// Stand-in for the host platform (kd.bos): a form operation (save, delete, refresh, close), not the real platform.
package kd.bos.form.operate;

public class FormOperate extends AbstractOperate {
}
