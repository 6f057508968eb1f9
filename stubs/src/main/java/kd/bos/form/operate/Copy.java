// Stand-in for the host platform (kd.bos): the copy operation, not the real platform.
package kd.bos.form.operate;

public class Copy extends FormOperate {
}
