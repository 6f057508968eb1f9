// Stand-in for a sibling application (kd.tsc.tsrbd): data source of offer-letter placeholders, not the real application.
package kd.tsc.tsrbd.business.domain.offer.service.modal;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.StringJoiner;

import kd.bos.dataentity.entity.DynamicObject;

/** Gives the text a placeholder stands for; subclasses may resolve offer-specific keys differently. */
public abstract class AbstractOfferLetterTemplateBizService {

    /** Text of the offer's value at {@code path} ("candidatename", "peadminorg.name"); null when unfilled. */
    public String getFieldValue(DynamicObject offer, String path) {
        return offer == null ? null : format(offer.get(path));
    }

    /** References show their name, dates yyyy-MM-dd, amounts without trailing zeros, collections joined by "、". */
    protected String format(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) value;
            return ref.get("fbasedataid") instanceof DynamicObject ? format(ref.get("fbasedataid")) : ref.getString("name");
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (value instanceof Collection) {
            StringJoiner joiner = new StringJoiner("、");
            for (Object item : (Collection<?>) value) {
                String text = format(item);
                if (text != null) {
                    joiner.add(text);
                }
            }
            return joiner.length() == 0 ? null : joiner.toString();
        }
        String text = value.toString();
        return text.isEmpty() ? null : text;
    }
}
