// Stand-in for the host platform (kd.bos): server-side operations on stored records, not the real platform.
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

/** "approve_submit" starts each record's process if the entity has one; other operations change nothing. */
public class OperationServiceImpl {
    /** Returns the operation result as JSON. */
    public String localInvokeOperation(String operateKey, String entityNumber, Object[] pkIds, OperateOption option) {
        if ("approve_submit".equals(operateKey)) {
            for (Object pk : pkIds) {
                WorkflowServiceHelper.startProcess(entityNumber, String.valueOf(pk));
            }
        }
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        return SerializationUtils.toJsonString(result);
    }
}
