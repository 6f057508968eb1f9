// Stand-in for the host platform (kd.bos): an operation that does nothing itself (plug-ins act), not the real platform.
package kd.bos.entity.operate;

public class Donothing extends kd.bos.form.operate.FormOperate {
}
