/*
 * Shared constants and a helper for the FLEX pages: numeric limits, each paired with a unit, that
 * bound typed-in register values, and a test of whether an output has a source configured.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

class Flex_helper {

    static final NumRegSpecs temperatureSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.DEG_REL);
    static final NumRegSpecs percentSpecs = new NumRegSpecs(0, 100, PrivenoUnit.PERCENT);
    static final NumRegSpecs millisecondsSpecs = new NumRegSpecs(2, 500, PrivenoUnit.MILLISEC);
    static final NumRegSpecs inH20Specs = new NumRegSpecs(-5000, 5000, PrivenoUnit.IN_H2O);

    static final NumRegSpecs psiSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.PSIG);
    static final NumRegSpecs ppmSpecs = new NumRegSpecs(-5000, 5000, PrivenoUnit.PPM);
    static final NumRegSpecs humiditySpecs = new NumRegSpecs(-100, 100, PrivenoUnit.PERCENT);

    /**
     * An output counts as enabled when its source-type config value is above zero, so 0 means no
     * source; outputZeroBased must be a valid index into INDEX_OutSourceType.
     */
    static boolean isOutEnabled(FLEX_IO io, int outputZeroBased) {
        return io.getConfigValue(io.INDEX_OutSourceType[outputZeroBased]) > 0;
    }
}
