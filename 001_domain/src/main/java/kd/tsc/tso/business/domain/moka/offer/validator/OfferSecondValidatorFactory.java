package kd.tsc.tso.business.domain.moka.offer.validator;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import org.apache.commons.lang3.StringUtils;

/**
 * Creates the second validator a dialog names in its "secondValidatorClass" parameter.
 */
public class OfferSecondValidatorFactory {

    private static final Log LOG = LogFactory.getLog(OfferSecondValidatorFactory.class);

    private OfferSecondValidatorFactory() {
    }

    /**
     * Returns null, without throwing, for a blank name, the text "null" (a missing parameter
     * appended to ""), an unknown class or a class that is not a SecondValidatorInterface.
     */
    public static SecondValidatorInterface getSecondValidatorInterface(String className) {
        if (StringUtils.isBlank(className) || "null".equals(className.trim())) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(className.trim());
            if (!SecondValidatorInterface.class.isAssignableFrom(clazz)) {
                LOG.error("OfferSecondValidatorFactory: " + className + " is not a SecondValidatorInterface");
                return null;
            }
            return (SecondValidatorInterface) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            LOG.error("OfferSecondValidatorFactory: cannot create " + className, e);
            return null;
        }
    }
}
