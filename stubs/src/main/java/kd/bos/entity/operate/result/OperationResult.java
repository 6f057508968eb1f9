// Stand-in for the host platform (kd.bos): result of an operation, not the real platform.
package kd.bos.entity.operate.result;

public class OperationResult {
    private boolean success;
    private boolean needWfAssignPersons;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** True when starting the workflow needs the user to pick participants. */
    public boolean isNeedWfAssignPersons() {
        return needWfAssignPersons;
    }

    public void setNeedWfAssignPersons(boolean needWfAssignPersons) {
        this.needWfAssignPersons = needWfAssignPersons;
    }
}
