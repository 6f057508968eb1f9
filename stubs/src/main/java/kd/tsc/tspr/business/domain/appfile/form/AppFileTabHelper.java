// Stand-in for a sibling application (kd.tsc.tspr): candidate pages embedded in tab containers, not the real application.
package kd.tsc.tspr.business.domain.appfile.form;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/**
 * Read-only candidate pages shown in a container. Forms: the resume by its own entity, "tspr_originalresume"
 * (uploaded resume file, pk = resume), "tspr_interviewevl" and "tspr_filterfeedback" (custom param "appfileid");
 * the last two are also the entities of the evaluation and screening-feedback records ({@code appfile} = the file).
 */
public class AppFileTabHelper {
    public static final String ORIGINAL_RESUME_FORM = "tspr_originalresume";
    public static final String INTERVIEW_EVL = "tspr_interviewevl";
    public static final String FILTER_FEEDBACK = "tspr_filterfeedback";

    /** The uploaded resume in {@code containerKey}; the tab is hidden when the file has no resume. */
    public static void previewOriginalResume(long appFileId, String tabKey, DynamicObject appres, String containerKey,
        IFormView view, boolean skipPermCheck) {
        view.setVisible(appres != null, tabKey);
        if (appres == null) {
            return;
        }
        BaseShowParameter param = inContainer(ORIGINAL_RESUME_FORM, containerKey, appFileId, OperationStatus.VIEW);
        param.setPkId(appres.getPkValue());
        param.setHasRight(skipPermCheck);
        view.showForm(param);
    }

    /** The candidate's resume page in {@code targetKey}; {@code pageId}, when given, names the embedded page. */
    public static void showAppResPage(String targetKey, String pageId, AbstractFormPlugin plugin, DynamicObject appres,
        OperationStatus status) {
        if (appres == null) {
            return;
        }
        BaseShowParameter param = inContainer(appres.getDataEntityType().getName(), targetKey, 0L, status);
        param.setPkId(appres.getPkValue());
        if (pageId != null && !pageId.isEmpty()) {
            param.setPageId(pageId);
        }
        plugin.getView().showForm(param);
    }

    public static void initInterviewAssessTab(String containerKey, long appFileId, IFormView view, boolean skipPermCheck) {
        BaseShowParameter param = inContainer(INTERVIEW_EVL, containerKey, appFileId, OperationStatus.VIEW);
        param.setHasRight(skipPermCheck);
        view.showForm(param);
    }

    /** True when interview evaluations or screening feedback exist for the file. */
    public static boolean isShowAssessInfoTab(DynamicObject appFile) {
        if (appFile == null) {
            return false;
        }
        QFilter ofFile = new QFilter("appfile.id", "=", appFile.getLong("id"));
        return !Store.query(INTERVIEW_EVL, ofFile).isEmpty() || !Store.query(FILTER_FEEDBACK, ofFile).isEmpty();
    }

    public static void initInterviewAssess(String containerKey, long appFileId, IFormView view, OperationStatus status) {
        view.showForm(inContainer(INTERVIEW_EVL, containerKey, appFileId, status));
    }

    public static void initFilterFeedback(String containerKey, long appFileId, IFormView view, OperationStatus status) {
        view.showForm(inContainer(FILTER_FEEDBACK, containerKey, appFileId, status));
    }

    private static BaseShowParameter inContainer(String formId, String containerKey, long appFileId, OperationStatus status) {
        BaseShowParameter param = new BaseShowParameter();
        param.setFormId(formId);
        param.setStatus(status);
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(containerKey);
        if (appFileId != 0L) {
            param.setCustomParam("appfileid", appFileId);
        }
        return param;
    }
}
