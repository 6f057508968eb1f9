package kd.tsc.tso.business.domain.offer.service;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Splits the field-switch JSON (control key to 0/1, the OfferFieldEnableEnum ordinals) into
 * editable and locked controls.
 */
public class OfferFieldEnableService {

    /**
     * @return left: keys whose value is ENABLE (0); right: keys whose value is NOT_ENABLE (1). Values
     * are compared as strings, since the JSON may hold 0/1 or "0"/"1"; any other value is skipped.
     */
    public Pair<List<String>, List<String>> partJsonByEnable(JSONObject fieldJson) {
        List<String> enableFields = new ArrayList<>(fieldJson.size());
        List<String> notEnableFields = new ArrayList<>(fieldJson.size());
        String enable = String.valueOf(OfferFieldEnableEnum.ENABLE.ordinal());
        String notEnable = String.valueOf(OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        for (String key : fieldJson.keySet()) {
            String value = fieldJson.getString(key);
            if (enable.equals(value)) {
                enableFields.add(key);
            } else if (notEnable.equals(value)) {
                notEnableFields.add(key);
            }
        }
        return Pair.of(enableFields, notEnableFields);
    }

    public static OfferFieldEnableService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferFieldEnableService INSTANCE = new OfferFieldEnableService();
    }

    private OfferFieldEnableService() {
    }
}
