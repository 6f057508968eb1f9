// Stand-in for a sibling application (kd.tsc.tsrbs): show parameters of the host's operation-result dialog, not the real application.
package kd.tsc.tsrbs.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public class GenerateFormShowParamUtils {
    public static final String OPERATION_RESULT_FORM = "bos_operationresult";

    /** Modal operation-result dialog: custom params "title", "messages" (one line each) and "haserror" = {@code hasError}. */
    public static FormShowParameter generateBosOperationResultFormShowParam(String title, List<String> messages, boolean hasError) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(OPERATION_RESULT_FORM);
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setCaption(title);
        param.setCustomParam("title", title);
        param.setCustomParam("messages", messages == null ? new ArrayList<String>() : new ArrayList<>(messages));
        param.setCustomParam("haserror", hasError);
        return param;
    }
}
