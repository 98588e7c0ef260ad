/*
 * Builds a configuration page of temperature limits in three groups: return air, outside air and
 * supply air. Each entry is an editable field bound to a register index of the device. The
 * constructor resolves all fourteen indices from the concrete device type, because Rooftop,
 * Heatpump and BasicRooftop each name these indices differently. Any other device type makes
 * construction fail with MissingCaseException. onPopulateProList then only reads the resolved
 * fields, so it works the same for all three types.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.MissingCaseException;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

public class Limits_shared<Dev extends Device> extends ConfigPage_V2<Dev> {


    /**
     * Register positions for the page's fields. They are final, and every supported branch of the
     * constructor assigns each one.
     */
    final private int INDEX_RetTempLimC1;
    final private int INDEX_RetTempLimC2;
    final private int INDEX_RetTempLimHeat;
    final private int INDEX_OutTempLimC1;
    final private int INDEX_OutTempLimC2;
    final private int INDEX_OutTempLimHeat;
    final private int INDEX_OutTempPreheatEn;
    final private int INDEX_OutUnocFanRestartLo;
    final private int INDEX_OutUnocFanRestartHi;
    final private int INDEX_LimSupCool;
    final private int INDEX_SupOut5ModLimit;
    final private int INDEX_LimSupHeat;
    final private int INDEX_SupTempLimFanStop;
    final private int INDEX_SupTempLimFanStart;

    @Override
    protected void onPopulateProList() {


        H_blockTitle rat = mainNode.addChild(new H_blockTitle(S.getString(R.string.returnAirTemperature, S.F.C1)));
        // The two cooling stages share one label, with the stage added in parentheses after an
        // HTML line break.
        rat.addChild(new H_configET(S.getString(R.string.stopCoolingWhenLowerThan)+"<br>"+S.par(S.getString(R.string._1stStage)), INDEX_RetTempLimC1));
        rat.addChild(new H_configET(S.getString(R.string.stopCoolingWhenLowerThan)+"<br>"+S.par(S.getString(R.string._2ndStage)), INDEX_RetTempLimC2));
        rat.addChild(new H_configET(R.string.stopHeatingWhenHigherThan, INDEX_RetTempLimHeat));


        H_blockTitle eat = mainNode.addChild(new H_blockTitle(S.getString(R.string.outsideAirTemperature, S.F.C1)));
        eat.addChild(new H_configET(S.getString(R.string.stopCoolingWhenLowerThan)+"<br>"+S.par(S.getString(R.string._1stStage)), INDEX_OutTempLimC1));
        eat.addChild(new H_configET(S.getString(R.string.stopCoolingWhenLowerThan)+"<br>"+S.par(S.getString(R.string._2ndStage)), INDEX_OutTempLimC2));
        eat.addChild(new H_configET(R.string.stopHeatingWhenHigherThan, INDEX_OutTempLimHeat));
        eat.addChild(new H_configET(R.string.enalePreheatingIfLowerThan, INDEX_OutTempPreheatEn));
        eat.addChild(new H_configET(R.string.restartFanWhenLowerThan, INDEX_OutUnocFanRestartLo));
        eat.addChild(new H_configET(R.string.restartFanWhenHigherThan, INDEX_OutUnocFanRestartHi));



        H_blockTitle sat = mainNode.addChild(new H_blockTitle(S.getString(R.string.supplyAirTemperature, S.F.C1)));
        sat.addChild(new H_configET(R.string.stopCoolingStagesInSuccessionWhenLowerThan, INDEX_LimSupCool));

        // The label joins the modulating-heat-limit text, the analog-output text with the number
        // 1, and a parenthesized "if modulating" note on its own line.
        sat.addChild(new H_configET(
                S.getString(R.string.s_modulatingHeatLimitOf, S.F.AS) +S.getString(R.string.analogOutput, S.F.AS) +"1<br>"+S.par(R.string.ifModulating), INDEX_SupOut5ModLimit));
        sat.addChild(new H_configET(R.string.stopHeatingWhenHigherThan, INDEX_LimSupHeat));
        sat.addChild(new H_configET(R.string.stopFanWhenLowerThan, INDEX_SupTempLimFanStop));
        sat.addChild(new H_configET(R.string.restartFanAt, INDEX_SupTempLimFanStart));

    }

    /**
     * The constructor reads dev right after super(values), so the type dispatch uses the device
     * the superclass derived from values.
     */
    public Limits_shared(Object[] values) {
        super(values);

        if(dev instanceof Rooftop){
            final Rooftop vrProg = (Rooftop) dev;

            INDEX_RetTempLimC1 = vrProg.INDEX_RetTempLimC1;
            INDEX_RetTempLimC2 = vrProg.INDEX_RetTempLimC2;
            INDEX_RetTempLimHeat = vrProg.INDEX_RetTempLimHeat;
            INDEX_OutTempLimC1 = vrProg.INDEX_OutTempLimC1;
            INDEX_OutTempLimC2 = vrProg.INDEX_OutTempLimC2;
            INDEX_OutTempLimHeat = vrProg.INDEX_OutTempLimHeat;
            INDEX_OutTempPreheatEn = vrProg.INDEX_OutTempPreheatEn;
            INDEX_OutUnocFanRestartLo = vrProg.INDEX_OutUnocFanRestartLo;
            INDEX_OutUnocFanRestartHi = vrProg.INDEX_OutUnocFanRestartHi;
            INDEX_LimSupCool = vrProg.INDEX_LimSupCool;
            INDEX_SupOut5ModLimit = vrProg.INDEX_SupOut5ModLimit;
            INDEX_LimSupHeat = vrProg.INDEX_LimSupHeat;
            INDEX_SupTempLimFanStop = vrProg.INDEX_SupTempLimFanStop;
            INDEX_SupTempLimFanStart = vrProg.INDEX_SupTempLimFanStart;
        }else if(dev instanceof Heatpump){
            final Heatpump vrProg = (Heatpump) dev;

            INDEX_RetTempLimC1 = vrProg.INDEX_RetTempLimC1;
            INDEX_RetTempLimC2 = vrProg.INDEX_RetTempLimC2;
            INDEX_RetTempLimHeat = vrProg.INDEX_RetTempLimHeat;
            INDEX_OutTempLimC1 = vrProg.INDEX_OutTempLimC1;
            INDEX_OutTempLimC2 = vrProg.INDEX_OutTempLimC2;
            INDEX_OutTempLimHeat = vrProg.INDEX_OutTempLimHeat;
            INDEX_OutTempPreheatEn = vrProg.INDEX_OutTempPreheatEn;
            INDEX_OutUnocFanRestartLo = vrProg.INDEX_OutUnocFanRestartLo;
            INDEX_OutUnocFanRestartHi = vrProg.INDEX_OutUnocFanRestartHi;
            // Heatpump exposes the three supply-air limits under different names; they map onto
            // the same fields as Rooftop.
            INDEX_LimSupCool = vrProg.INDEX_SupCoolLimit;
            INDEX_SupOut5ModLimit = vrProg.INDEX_SupAnalogOutModulatingLimit;
            INDEX_LimSupHeat = vrProg.INDEX_SupHeatLimit;
            INDEX_SupTempLimFanStop = vrProg.INDEX_SupTempLimFanStop;
            INDEX_SupTempLimFanStart = vrProg.INDEX_SupTempLimFanStart;
        }else if(dev instanceof BasicRooftop){
            final BasicRooftop vrProg = (BasicRooftop) dev;

            // BasicRooftop spells its indices with Tmp/Supp/Low; each is mapped to the field with
            // the same meaning.
            INDEX_RetTempLimC1 = vrProg.INDEX_RetTmpLimC1;
            INDEX_RetTempLimC2 = vrProg.INDEX_RetTmpLimC2;
            INDEX_RetTempLimHeat = vrProg.INDEX_RetTmpLimHeat;
            INDEX_OutTempLimC1 = vrProg.INDEX_OutTmpLimC1;
            INDEX_OutTempLimC2 = vrProg.INDEX_OutTmpLimC2;
            INDEX_OutTempLimHeat = vrProg.INDEX_OutTmpLimHeat;
            INDEX_OutTempPreheatEn = vrProg.INDEX_OutTmpLimPrehEN;
            INDEX_OutUnocFanRestartLo = vrProg.INDEX_OutUnocFanRestartLow;
            INDEX_OutUnocFanRestartHi = vrProg.INDEX_OutUnocFanRestartHi;
            INDEX_LimSupCool = vrProg.INDEX_LimSupCool;
            INDEX_SupOut5ModLimit = vrProg.INDEX_SuppOut5ModLimit;
            INDEX_LimSupHeat = vrProg.INDEX_LimSupHeat;
            INDEX_SupTempLimFanStop = vrProg.INDEX_SuppTmpLimFanStop;
            INDEX_SupTempLimFanStart = vrProg.INDEX_SuppTmpLimFanStart;
        }else{
            // Any device that is not one of the three handled types stops page construction.
            throw new MissingCaseException(dev);
        }
    }

    @Override
    protected String onGetPageSubtitle() {
        // The subtitle repeats the page's main title.
        return super.getMyMainTitle();
    }

}
