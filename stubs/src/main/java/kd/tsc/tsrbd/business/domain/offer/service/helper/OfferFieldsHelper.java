// Stand-in for a sibling application (kd.tsc.tsrbd): placeholders of offer-letter templates, not the real application.
package kd.tsc.tsrbd.business.domain.offer.service.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A template refers to an offer field as ${field} or ${field.sub} (e.g. ${candidatename}, ${peadminorg.name}). */
public class OfferFieldsHelper {
    /** Group 1: the offer field; group 2: the optional ".sub" path inside it. */
    public static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([A-Za-z0-9_]+)((?:\\.[A-Za-z0-9_]+)*)}");

    /** Offer field keys referenced by the template's placeholders, in order; never null. */
    public static List<String> getTemplateFields(String templateContent) {
        List<String> fields = new ArrayList<>();
        if (templateContent == null) {
            return fields;
        }
        Matcher m = PLACEHOLDER.matcher(templateContent);
        while (m.find()) {
            fields.add(m.group(1));
        }
        return fields;
    }
}
