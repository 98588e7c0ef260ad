/*
 * Builds the radiant floor configuration page for a VavController or a Thermostat; any other
 * device fails with MissingCaseException. onPopulateProList copies the model's register indexes
 * into locals, then checks the radiant floor ID value. If isWithin reports that value outside 1 to
 * 5, the page shows only an error block saying it is not configured. Otherwise it lists the slab
 * limits, the PI loop terms and the setup values as editable rows.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.MissingCaseException;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

import static Helpers.NumHelper.isWithin;
import static Helpers.S.F.C1;
import static Helpers.S.F.PL;

public class Radiant_shared extends ConfigPage_V2 {

    public Radiant_shared(Object[] params) {
        super(params);
    }

    @Override
    protected void onPopulateProList() {


        int INDEX_RadFloorID, INDEX_MaxSlabTemp, INDEX_MinSlabTemp, INDEX_MinSlabTempUnoc, INDEX_RadProp, INDEX_RadInteg, INDEX_RadFloorCycle, INDEX_OutCutoff, INDEX_CalibSlabTemp;

        if (dev instanceof VavController) {
            VavController vav = (VavController) dev;
            INDEX_RadFloorID = vav.INDEX_RadFloorID;
            INDEX_MaxSlabTemp = vav.INDEX_MaxSlabTemp;
            INDEX_MinSlabTemp = vav.INDEX_MinSlabTemp;
            INDEX_MinSlabTempUnoc = vav.INDEX_MinSlabTempUnoc;
            INDEX_RadProp = vav.INDEX_RadProp;
            INDEX_RadInteg = vav.INDEX_RadInteg;
            INDEX_RadFloorCycle = vav.INDEX_RadFloorCycle;
            INDEX_OutCutoff = vav.INDEX_OutCutoff;
            INDEX_CalibSlabTemp = vav.INDEX_CalibSlabTemp;
        } else if (dev instanceof Thermostat) {
            Thermostat tStat = (Thermostat) dev;
            INDEX_RadFloorID = tStat.INDEX_RadFloorID;
            INDEX_MaxSlabTemp = tStat.INDEX_MaxSlabTemp;
            INDEX_MinSlabTemp = tStat.INDEX_MinSlabTemp;
            INDEX_MinSlabTempUnoc = tStat.INDEX_MinSlabTempUnoc;
            INDEX_RadProp = tStat.INDEX_RadProp;
            INDEX_RadInteg = tStat.INDEX_RadInteg;
            INDEX_RadFloorCycle = tStat.INDEX_RadFloorCycle;
            INDEX_OutCutoff = tStat.INDEX_OutCutoff;
            INDEX_CalibSlabTemp = tStat.INDEX_CalibSlabTemp;
        } else {
            // Throwing here keeps every index local definitely assigned and stops an unsupported
            // model before any rows are built.
            throw new MissingCaseException(dev.getClass());
        }

        // The floor ID comes from the current config value. For example, a value of 0 or 6 leads
        // to the error block, while 3 leads to the full editor.
        if (!isWithin(dev.getConfigValue(INDEX_RadFloorID), 1, 5)) {
            H_blockTitle error = mainNode.addChild(new H_blockTitle(R.string.error));
            error.addChild(new H_configVal(null, S.getString(R.string.notConfigured,C1)));
        } else {
            H_blockTitle limit = mainNode.addChild(new H_blockTitle(S.getString(R.string.limit,C1,PL)));
            limit.addChild(new H_configET(R.string.maxSlabTemperature, INDEX_MaxSlabTemp));
            limit.addChild(new H_configET(R.string.minSlabTemperature, INDEX_MinSlabTemp));
            limit.addChild(new H_configET(R.string.minSlabTemperature_unnocupied, INDEX_MinSlabTempUnoc));

            // Unlike the limit block, the PI loop and setup titles and their rows are all added
            // straight to mainNode as siblings, not nested under their titles.
            mainNode.addChild(new H_blockTitle(R.string.piLoop));
            mainNode.addChild(new H_configET(R.string.proportional, INDEX_RadProp));
            mainNode.addChild(new H_configET(R.string.integral, INDEX_RadInteg));

            mainNode.addChild(new H_blockTitle(R.string.setup));
            mainNode.addChild(new H_configET(R.string.cycleLength, INDEX_RadFloorCycle));
            mainNode.addChild(new H_configET(R.string.outsideCutoffTemperature, INDEX_OutCutoff));
            mainNode.addChild(new H_configET(R.string.slabTemperatureCalibration, INDEX_CalibSlabTemp));
        }
    }

    @Override
    protected String onGetPageSubtitle() {
        // The subtitle is built through getPageTitleString rather than by calling S.getString
        // directly.
        return getPageTitleString(R.string.radiantFloorConfiguration);
    }
}
