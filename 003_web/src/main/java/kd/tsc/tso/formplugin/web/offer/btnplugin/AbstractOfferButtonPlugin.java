/*
 * Forms the base for offer-page button plugins. Before each operation it caches the localized
 * operation name under a key made from the plugin's class name. It routes verification results by
 * their type: when all fail, it shows either a single tip or a result form listing each bill; when
 * some or all pass, it stores the result as JSON in the page cache. Subclasses read that stored
 * result back once through getVerifyResultFromCache. It also offers two guards that subclasses
 * call for list selections: a batch-size limit read from an app parameter, and a certificate
 * check.
 */
package kd.tsc.tso.formplugin.web.offer.btnplugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.bo.VerifyOfferFailedInfo;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;
import kd.tsc.tso.formplugin.web.offer.AbstractOfferDynamicFramePlugin;
import kd.tsc.tspr.business.domain.util.ValidateUtils;
import kd.tsc.tsrbd.business.application.external.org.BizOrgUnitService;
import kd.tsc.tsrbs.common.utils.GenerateFormShowParamUtils;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description : 候选人offer页面按钮插件抽象类
 */
public abstract class AbstractOfferButtonPlugin extends AbstractOfferDynamicFramePlugin {

    /**
     * 缓存中校验结果的key
     */
    private static final String VERIFY_RESULT_CACHE = "verifyOfferResult";

    /**
     * The current class name is prefixed to this suffix, so each plugin subclass on the same page
     * keeps its own operation name.
     */
    private static final String CACHE_KEY_OPERATE_NAME = "operateName";

    /**
     * This defaults to 200 and is overwritten by the "limitrow" app parameter whenever
     * checkExceedBatchMax finds that parameter set; the new value stays on this instance.
     */
    private int batchMaxInt = 200;

    public static Set<String> OPERATE_KEY = new HashSet<>();

    /**
     * 在事件校验前，放一些公共的前置操作，比如缓存操作的名字
     *
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The cast assumes the operation source is an AbstractOperate.
        AbstractOperate operate = (AbstractOperate) args.getSource();
        cacheOperateName(operate.getOperateName().getLocaleValue());
    }

    /**
     * responsible for handling verify result <mark>beforeDoOperation event</mark>
     */

    public void handleVerifyResult(OfferVerifyResult offerVerifyResult, BeforeDoOperationEventArgs args) {

        // The three handleVerifyResult variants share the same switch; only this variant cancels
        // the operation on ALL_FAIL. Result codes that match none of the three cases reach default
        // and do nothing.
        Integer verifyFlag = offerVerifyResult.getResultType();

        OfferVerifyResultEnum resultEnum = OfferVerifyResultEnum.getEnumByCode(verifyFlag);

        switch (resultEnum) {
            case ALL_FAIL:
                // The operation is cancelled before the failure messages are shown, so it does not
                // go on to execute.
                args.setCancel(true);
                handleVerifyResultAllFail(offerVerifyResult);
                break;
            case PART_PASS:
                handleVerifyResultPartSuccess(offerVerifyResult);
                break;
            case ALL_PASS:
                handleVerifyResultAllSuccess(offerVerifyResult);
                break;
            default:
                break;
        }
    }

    /**
     * responsible for handling verify result. <mark>afterDoOperation event</mark>
     */
    public void handleVerifyResult(OfferVerifyResult offerVerifyResult) {

        Integer verifyFlag = offerVerifyResult.getResultType();

        OfferVerifyResultEnum resultEnum = OfferVerifyResultEnum.getEnumByCode(verifyFlag);

        switch (resultEnum) {
            case ALL_FAIL:
                handleVerifyResultAllFail(offerVerifyResult);
                break;
            case PART_PASS:
                handleVerifyResultPartSuccess(offerVerifyResult);
                break;
            case ALL_PASS:
                handleVerifyResultAllSuccess(offerVerifyResult);
                break;
            default:
                break;
        }
    }

    public void afterHandleVerifyResult(OfferVerifyResult offerVerifyResult, AfterDoOperationEventArgs args) {

        Integer verifyFlag = offerVerifyResult.getResultType();

        OfferVerifyResultEnum resultEnum = OfferVerifyResultEnum.getEnumByCode(verifyFlag);

        switch (resultEnum) {
            case ALL_FAIL:
                handleVerifyResultAllFail(offerVerifyResult);
                break;
            case PART_PASS:
                handleVerifyResultPartSuccess(offerVerifyResult);
                break;
            case ALL_PASS:
                handleVerifyResultAllSuccess(offerVerifyResult);
                break;
            default:
                break;
        }
    }

    /**
     * 所有offer校验不通过时，以提示或者表格的形式展示校验失败原因
     *
     * @param offerVerifyResult
     */
    protected void handleVerifyResultAllFail(OfferVerifyResult offerVerifyResult) {
        List<VerifyOfferFailedInfo> verifyOfferFailedInfos = offerVerifyResult.getFailInfos();

        // A null or empty failure list gives a generic "operation failed" tip.
        if (CollectionUtils.isEmpty(verifyOfferFailedInfos)) {
            this.getView().showTipNotification(ResManager.loadKDString("操作失败", "OfferAbstractButtonPlugin_2", "tsc-tso-formplugin"));
            return;
        }

        // Grouping by failed reason decides the display. With two or more distinct reasons, the
        // result form lists every failed bill. With a single reason, only the first entry's
        // message is shown as a tip.
        Map<String, List<VerifyOfferFailedInfo>> groupByInfo = verifyOfferFailedInfos.stream()
                .collect(Collectors.groupingBy(VerifyOfferFailedInfo::getFailedReason));

        /*此时可能同时有多种错误，如共20条，拒绝成功5条，拒绝录用单审核中的不允许拒绝offer+不允许手动关闭11条+不在应用场景内4条*/
        if (groupByInfo.size() > 1) {
            showBosOperateResultForm(verifyOfferFailedInfos);
        } else {
            /*此时表格有可能只有同一种失败原因，也可能都成功，都成功实际上根本不会来到这里*/
            VerifyOfferFailedInfo verifyOfferFailedInfo = verifyOfferFailedInfos.get(0);
            this.getView().showTipNotification(verifyOfferFailedInfo.getFailedMsg());
        }
    }


    /**
     * 部分校验不通过时，将校验结果放入缓存
     *
     * @param offerVerifyResult
     */
    protected void handleVerifyResultPartSuccess(OfferVerifyResult offerVerifyResult) {
        // 这里统一先放到缓存里，子类选择性处理

        putVerifyResultToCache(offerVerifyResult);
    }

    /**
     * 所有offer校验通过时，将校验结果放入缓存
     *
     * @param offerVerifyResult
     */
    protected void handleVerifyResultAllSuccess(OfferVerifyResult offerVerifyResult) {
        putVerifyResultToCache(offerVerifyResult);
    }


    /**
     * 构造BOS通过表单的操作结果表单
     *
     * @param verifyOfferFailedInfos
     */
    protected void showBosOperateResultForm(List<VerifyOfferFailedInfo> verifyOfferFailedInfos) {
        // The success count is the number of selected offers minus the number of failures. For
        // example, 20 selected and 15 failed gives a title of 20, 5, 15.
        int allOfferNum = getSelectedOfferIdList().size();
        int failOfferNum = verifyOfferFailedInfos.size();
        int succOfferNum = allOfferNum - failOfferNum;

        String titleMsg = String.format(ResManager.loadKDString("共%s条数据，成功%s条，失败%s条", "OfferAbstractButtonPlugin_0", "tsc-tso-formplugin"), allOfferNum, succOfferNum, failOfferNum);

        List<String> errorMsgs = new ArrayList<>(verifyOfferFailedInfos.size());

        // Each listed line has the form "billNo:failedMsg".
        verifyOfferFailedInfos.stream().forEach(
                verifyOfferFailedInfo -> errorMsgs.add(verifyOfferFailedInfo.getBillNo() + ":" + verifyOfferFailedInfo.getFailedMsg()));

        FormShowParameter bosOperationResultParam = GenerateFormShowParamUtils.generateBosOperationResultFormShowParam(titleMsg, errorMsgs, true);
        this.getView().showForm(bosOperationResultParam);
    }

    /**
     * 所有校验结果都是通过缓存传递的，可以通过这个方法获取
     *
     * @return
     */
    protected OfferVerifyResult getVerifyResultFromCache() {
        // The cached result can be read only once, because it is removed after reading. When
        // nothing is cached, the method returns a new empty OfferVerifyResult instead of null.
        String cacheValue = getPageCache().get(VERIFY_RESULT_CACHE);
        if (HRStringUtils.isEmpty(cacheValue)) {
            return new OfferVerifyResult();
        }
        getPageCache().remove(VERIFY_RESULT_CACHE);
        return SerializationUtils.fromJsonString(cacheValue, OfferVerifyResult.class);
    }

    /**
     * 将结果方便的缓存
     *
     * @param offerVerifyResult
     */
    protected void putVerifyResultToCache(OfferVerifyResult offerVerifyResult) {
        // This overwrites any result already cached under the same key.
        getPageCache().put(VERIFY_RESULT_CACHE, SerializationUtils.toJsonString(offerVerifyResult));
    }

    /**
     * 校验结果可能有多种情况，但不管哪种，如果这种情况是部分失败成功，那么需要弹出表单，告知用户哪些成功了，哪些失败了。返回true
     *
     * @param offerVerifyResult
     * @return
     */
    protected boolean checkIsPartSuccess(OfferVerifyResult offerVerifyResult) {
        // A null result or a null type code counts as not partially successful.
        if (offerVerifyResult == null) {
            return false;
        }
        Integer verifyFlag = offerVerifyResult.getResultType();
        if (verifyFlag == null) {
            return false;
        }
        OfferVerifyResultEnum enumByCode = OfferVerifyResultEnum.getEnumByCode(verifyFlag);
        return enumByCode == OfferVerifyResultEnum.PART_PASS;
    }

    /**
     * 用于缓存当前的操作名字
     * @param operateName
     */
    protected void cacheOperateName(String operateName) {
        getPageCache().put(this.getClass().getName() + CACHE_KEY_OPERATE_NAME, operateName);
    }

    protected String getOperateName() {
        return getPageCache().get(this.getClass().getName() + CACHE_KEY_OPERATE_NAME);
    }

    /**
     * 针对列表选择offer单据操作类超出最大限制处理
     *
     * @param args
     * @return
     */
    protected boolean checkExceedBatchMax(BeforeDoOperationEventArgs args) {
        AppParam appParam = new AppParam();
        appParam.setOrgId(BizOrgUnitService.getView24RootOrgId());
        appParam.setAppId("1NQEI=GMSBRC");
        // The value is read from the cached parameters of the root organization, and the cast
        // assumes it is an Integer.
        Object limitRow = SystemParamServiceHelper.loadAppParameterFromCache(appParam, "limitrow");
        if (Objects.nonNull(limitRow)) {
            batchMaxInt = (int) limitRow;
        }

        // The comparison is strict, so exactly the limit is allowed. For example, with a limit of
        // 200, selecting 201 cancels the operation and shows 200 in the tip.
        if (this.getSelectedOfferIdList().size() > batchMaxInt) {
            args.setCancel(true);
            this.getView().showTipNotification(String.format(ResManager.loadKDString("最多可选择%s条数据执行。", "OfferAbstractButtonPlugin_1", "tsc-tso-formplugin"), batchMaxInt));
            return true;
        }
        return false;
    }

    /**
     * @return true: 校验成功；false: 校验失败
     */
    protected boolean checkStartIdcVerify() {
        // The number of selected offers is passed to the certificate check. When the left value is
        // false, its right value is shown as a tip and false is returned.
        Pair<Boolean, String> validateVerifyCert = ValidateUtils.validateVerifyCert("1WXB5G9/BL46", "hom_onbrdpersonlist", this.getSelectedOfferIdList().size());
        if (!validateVerifyCert.getLeft()) {
            this.getView().showTipNotification(validateVerifyCert.getRight());
            return false;
        }
        return true;
    }
}
