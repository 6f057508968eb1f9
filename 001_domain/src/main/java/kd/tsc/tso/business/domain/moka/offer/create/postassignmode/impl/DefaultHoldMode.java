/*
 * Resolves a hold-mode type code to a BaseHoldMode strategy through a shared, thread-safe static
 * registry seeded with codes "1", "2" and "3" and extendable at runtime. Lookups for unregistered
 * codes fall back to this class, whose setPostassignInfo does nothing.
 */
package kd.tsc.tso.business.domain.moka.offer.create.postassignmode.impl;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.common.util.OfferFieldEditSwitch;

public class DefaultHoldMode extends BaseHoldMode {
    private static final Map<String, BaseHoldMode> BASEHOLDMODEMAP = Maps.newConcurrentMap();
    static {
        BASEHOLDMODEMAP.put("2", new HoldPostMode());
        BASEHOLDMODEMAP.put("3", new HoldStdPositionMode());
        BASEHOLDMODEMAP.put("1", new HoldPositionMode());
    }

    public static void addHoldMode(String holdModeType, BaseHoldMode holdMode) {
        Objects.requireNonNull(holdModeType ,"holdModeType");
        Objects.requireNonNull(holdMode ,"holdMode");
        // Either branch ends with holdMode stored under the code, so registering "2" overwrites
        // HoldPostMode.
        if(BASEHOLDMODEMAP.containsKey(holdModeType)) {
            BASEHOLDMODEMAP.replace(holdModeType, holdMode);
        } else {
            BASEHOLDMODEMAP.put(holdModeType , holdMode);
        }
    }

    public static BaseHoldMode getHoldMode(String holdModeType) {
        final BaseHoldMode baseHoldMode = BASEHOLDMODEMAP.get(holdModeType);
        // An unknown code such as "9" gets a new DefaultHoldMode instead of null.
        return baseHoldMode == null ? new DefaultHoldMode() : baseHoldMode;
    }

    /**
     * Empty body, so the fallback mode changes neither param nor offerObj.
     */
    @Override
    public void setPostassignInfo(Map<String, Object> param, DynamicObject offerObj, OfferFieldEditSwitch fieldEditSetting) {

    }
}
