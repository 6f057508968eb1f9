package kd.tsc.tso.business.domain.offer.helper.induction;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

/**
 * Data helper of the induction record "tso_inductioninfo". InductionFormHelper and
 * InductionStartHelper are the same helper under the access style their callers use.
 */
public class InductionServiceHelper extends HRBaseServiceHelper {

    public static final String ENTITY = "tso_inductioninfo";

    protected InductionServiceHelper() {
        super(ENTITY);
    }

    /** The records with these ids that are not deleted. */
    public DynamicObject[] queryValidByIds(List<Long> ids) {
        QFilter filter = new QFilter("id", QCP.in, ids)
                .and(new QFilter("isdelete", QCP.equals, DeleteEnum.NO_DELETE.getCode()));
        return loadDynamicObjectArray(filter.toArray());
    }

    /**
     * Saves the records and copies the given fields to the offer ("offer") of each, which the offer
     * list shows. Throws on failure, for the caller's transaction.
     */
    public void saveWithOffer(DynamicObject[] records, String... offerFields) {
        List<DynamicObject> offers = new ArrayList<>(records.length);
        for (DynamicObject record : records) {
            DynamicObject offer = OfferServiceHelper.getInstance().queryOne(record.getLong("offer.id"));
            if (offer != null) {
                for (String field : offerFields) {
                    offer.set(field, record.get(field));
                }
                offers.add(offer);
            }
        }
        save(records);
        OfferServiceHelper.getInstance().updateOffer(offers.toArray(new DynamicObject[0]));
    }

    public enum Singleton {
        INSTANCE;

        private final InductionServiceHelper instance = new InductionServiceHelper();

        public InductionServiceHelper getInstance() {
            return instance;
        }
    }
}
