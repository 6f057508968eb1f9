// Stand-in for the host platform (kd.bos): server-side operations on stored records, not the real platform.
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.Store;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

/** "delete" removes the records; "submit"/"approve_submit" start each record's process if the entity has one; others change nothing. */
public class OperationServiceImpl {
    public OperationServiceImpl() {
    }

    /** Returns the operation result as JSON. */
    public String localInvokeOperation(String operateKey, String entityNumber, Object[] pkIds, OperateOption option) {
        if ("delete".equals(operateKey)) {
            Store.delete(entityNumber, pkIds);
        } else if ("submit".equals(operateKey) || "approve_submit".equals(operateKey)) {
            for (Object pk : pkIds) {
                WorkflowServiceHelper.startProcess(entityNumber, String.valueOf(pk));
            }
        }
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return SerializationUtils.toJsonString(result);
    }
}
