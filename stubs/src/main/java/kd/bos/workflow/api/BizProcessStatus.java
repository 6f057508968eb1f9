// Stand-in for the host platform (kd.bos): process status of a record, not the real platform.
package kd.bos.workflow.api;

public class BizProcessStatus {
    private final String processStatus;

    public BizProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getProcessStatus() {
        return processStatus;
    }
}
