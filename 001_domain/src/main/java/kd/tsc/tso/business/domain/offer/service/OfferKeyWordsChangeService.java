package kd.tsc.tso.business.domain.offer.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * Records which key fields of an offer changed while it was edited, so that a resubmitted offer
 * bill can say what changed.
 */
public class OfferKeyWordsChangeService {

    private static final String CACHE_KEY = "keyWordChangeRecord";

    /**
     * The fields that make up the offer's terms: post, employment, probation, pay and letter.
     */
    private static final List<String> KEY_WORDS = Arrays.asList("peadminorg", "pecompany", "peposition", "pestdposition",
            "pejob", "joblevel", "jobgrade", "placework", "pemploymenttime", "laborreltypecls", "emprelationtype",
            "ishaveperiodterm", "pperiodterm", "pperiodtermunit", "regmonthly", "prpemonthly", "regyearbonus", "template");

    /**
     * Adds a changed key field to the offer view's page cache, once; other fields are ignored.
     */
    public static void cacheKeyWordChangeRecord(IFormView offerView, String propertyName) {
        if (!KEY_WORDS.contains(propertyName)) {
            return;
        }
        Set<String> changed = getChangedKeyWords(offerView.getPageCache());
        if (changed.add(propertyName)) {
            offerView.getPageCache().put(CACHE_KEY, String.join(",", changed));
        }
    }

    /**
     * Display names of the key fields recorded on this offer view, in the order they first changed;
     * empty when none changed.
     */
    public static List<String> getKeyWordNameList(IFormView offerView) {
        DynamicObjectType offerType = offerView.getModel().getDataEntityType();
        List<String> names = new ArrayList<>();
        for (String key : getChangedKeyWords(offerView.getPageCache())) {
            names.add(offerType.getProperty(key).getDisplayName().getLocaleValue());
        }
        return names;
    }

    private static Set<String> getChangedKeyWords(IPageCache pageCache) {
        String record = pageCache.get(CACHE_KEY);
        Set<String> changed = new LinkedHashSet<>();
        if (HRStringUtils.isNotEmpty(record)) {
            changed.addAll(Arrays.asList(record.split(",")));
        }
        return changed;
    }
}
