/*
 * Builds the humidifier limits configuration page as a tree of list nodes under mainNode. The
 * modulated-output setting is read once, up front, to decide whether the supply-humidity block is
 * added at all. That block holds an enable checkbox and three editable limits, each hidden by
 * conditions tied to the enable register or to the output mode. The outside-air-temperature block
 * is always added, and its dehumidifying limit is hidden for one output mode.
 */
package net.priveno.focusapp.ui.pages.HUM;

import Helpers.S;
import Helpers.SimpleReader;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

class Limits extends ConfigPage_V2<Humidifier> {
    public Limits(Object[] passedObjects) {
        super(passedObjects);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.limitsConfiguration);
    }

    @Override
    protected void onPopulateProList() {
        SimpleReader<Integer> currentCfgProp_modOutPut = dev.getConfigProperty(dev.INDEX_UseModOutput);
        // The value is read once at build time, and only the value 2 skips the supply block.
        // Values 0 and 1 each get their own hide rule further down.
        boolean humidifierIs0Off100On_elseAUTO = currentCfgProp_modOutPut.read() != 2;
        if (humidifierIs0Off100On_elseAUTO) {
            H_blockTitle supplyHum = mainNode.addChild(new H_blockTitle(R.string.supplyHumidity));
            ConfigProperty SupHiLimEn = dev.getConfigProperty(dev.INDEX_SupHiLimEn);
            supplyHum.addChild(new H_enable(R.string.useSupplyHumidityLimits, new IntToBoolRegConv(SupHiLimEn)));

            // The label is built in toString, so the formatted INDEX_SupHiModLim value is read
            // again and underlined each time the text is requested, instead of being fixed when
            // the node is created.
            StringUpdater su = new StringUpdater() {
                @Override
                public String toString() {
                    String valueTxt = S.underline(true, dev.getFormattedConfigValue(dev.INDEX_SupHiModLim));
                    return S.getString(R.string.modulateOutput) + " 5 " + S.getString(R.string.for_a_maximumOf) + valueTxt + S.getString(R.string.inTheSupply);
                }
            };

            H_configET modulate5ForA_MAX_InSupply = supplyHum.addChild(new H_configET(su, dev.INDEX_SupHiModLim));
            H_configET stopHumidifyingWhen = supplyHum.addChild(new H_configET(S.concatWithSpaces(R.string.stopHumidifyingWhen, R.string.supplyRH_isHigherThan), dev.INDEX_SupHiAbsLim));
            H_configET restartAt = supplyHum.addChild(new H_configET(R.string.restartAt, dev.INDEX_HiLimRestart));

            // All three limit rows are hidden while the enable register reads zero. The checkbox
            // above is bound to that same register through IntToBoolRegConv.
            HideCondition holdsFalse_if_SupHiLimEn_is_ZERO = new StdDisplayCondition.HideIfZero(SupHiLimEn);
            holdsFalse_if_SupHiLimEn_is_ZERO.applyTo__NT(modulate5ForA_MAX_InSupply, stopHumidifyingWhen, restartAt);

            HideCondition holdsFlatFalse_if_humidifierIs0Off100On_elseHumidifyAnalog = new StdDisplayCondition.HideIfValue(currentCfgProp_modOutPut, 0);
            HideCondition holdsFlatFalse_if_humidifierIs0Off100On_elseAUTO = new StdDisplayCondition.HideIfValue(currentCfgProp_modOutPut, 1);

            // These stack on the enable rule. Mode 1 also hides restartAt, and mode 0 also hides
            // the modulate row. So with mode 0 and limits enabled, only stopHumidifyingWhen and
            // restartAt show.
            holdsFlatFalse_if_humidifierIs0Off100On_elseAUTO.applyTo__NT(restartAt);
            holdsFlatFalse_if_humidifierIs0Off100On_elseHumidifyAnalog.applyTo__NT(modulate5ForA_MAX_InSupply);
        }
        
        H_blockTitle outsideTemp = mainNode.addChild(new H_blockTitle(R.string.outsideAirTemperature));
        outsideTemp.addChild(new H_configET(R.string.stopHumidifyingWhenTheOutsideTemperatureIsHigherThan, dev.INDEX_OutTempHiLim));

        H_configET stopDehumidifyingWhenTheOutsideTemperatureIsLowerThan = outsideTemp.addChild(new H_configET(R.string.stopDehumidifyingWhenTheOutsideTemperatureIsLowerThan, dev.INDEX_OutTempLowLimit));
        // Keyed on the value 2, the same value that skips the supply block above, and read through
        // the same property reader.
        new StdDisplayCondition.HideIfValue(currentCfgProp_modOutPut, 2)
                .applyTo__NT(stopDehumidifyingWhenTheOutsideTemperatureIsLowerThan);
    }

}
