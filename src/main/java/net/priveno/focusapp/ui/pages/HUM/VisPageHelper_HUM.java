/*
 * Answers the visualization page's state questions for a humidifier, using its applied config and
 * its visualization values. The output type is read once in the constructor, so isNozzleOn follows
 * whatever output mode was applied at construction time.
 */
package net.priveno.focusapp.ui.pages.HUM;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_HasHumidifier;
import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.ConfigPropHelper.I_hasNozzle;
import net.priveno.focusapp.model.Humidifier;

class VisPageHelper_HUM extends ConfigPropHelperForVisPage implements I_hasFan, I_hasNozzle, I_HasHumidifier {

    private final Humidifier hum;
    private final boolean isHumOnDO;
    private final boolean isHumOnAO;

    VisPageHelper_HUM(Humidifier hum) {
        this.hum = hum;
        int humOut = hum.getAppliedCfgVal(hum.INDEX_UseModOutput);
        // An applied value of 0 sets isHumOnDO and 1 sets isHumOnAO. Any other value sets neither,
        // and isNozzleOn then always returns false.
        isHumOnDO = humOut == 0;
        isHumOnAO = humOut == 1;
    }

    @Override
    public boolean isFanOn() {
        return hum.getVisValue(hum.INDEX_ReqFanEnabled) > 0;
    }

    @Override
    public boolean isFanOverridden() {
        return false;
    }


    @Override
    public boolean isConnectionSuccessful() {
        return hum.isConnectionSuccessful();
    }

    @Override
    public boolean isNozzleOn() {
        if (isHumOnDO)
            return hum.getVisValue(hum.INDEX_DO_Action) > 0;
        if (isHumOnAO)
            return hum.getVisValue(hum.INDEX_AO_Action) > 0;
        return false;
    }

    @Override
    public boolean isHumOverridden() {
        // An applied override value of 100 or less counts as overridden. Anything above 100 counts
        // as not overridden.
        return hum.getAppliedCfgVal(hum.INDEX_HumidifierOverride) <= 100;
    }
}
