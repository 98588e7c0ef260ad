/*
 * Builds the older damper configuration page for a VAV controller: a movement-control block whose
 * rows depend on controller series, software version and dual-deadband support, followed by a
 * setup block. Two conditions built once at the top are shared by several rows, one keyed on the
 * damper-control value being zero and one on the duct-heater id being zero. On 2000-series
 * controllers, populating the page also writes the damper-control value as a side effect.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;
import Helpers.StringArrayHelper;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegBinaryInverter;
import net.priveno.focusapp.registersManagement.Converters.IntRegSignInverter;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

class Damper extends ConfigPage_V2<VavController> {
	public Damper(Object[] args) {
		super(args);
		}
	@Override protected String onGetPageSubtitle() {
		return getPageTitleString(R.string.damperConfiguration);
		}
    @Override protected void onPopulateProList(){


        H_blockTitle movementTitle = mainNode.addChild(new H_blockTitle(R.string.movementControl));

        // Shared by the dropdown below, through its inverted view, and by the zero-check
        // condition, so both work on the same property.
        ConfigProperty damperControl = dev.getConfigProperty(dev.INDEX_DampCtrl);
        // Rows given this condition disappear while damper control is 0; the proportional band,
        // differential, duct-heater setpoint, maximum opening and the minimum-opening group all
        // use it.
        StdDisplayCondition.HideIfZero hideIfControlLocal = new StdDisplayCondition.HideIfZero(damperControl);
        StdDisplayCondition.HideIfZero hideIfNoDuctHeat = new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_DuctHeatID));

        // inverted view of the damper control value
        IntRegBinaryInverter damperControl_normal = new IntRegBinaryInverter(damperControl);

        // 2000-series controllers get a plain value row showing Demand instead of a dropdown, and
        // damper control is set to 1 each time the page is populated; since 1 is non-zero, rows
        // using hideIfControlLocal stay visible there.
        if(Wiz.VAV.isSeries_2000(dev)) {
            // damper control source is disabled for 2000's
            damperControl.write(1);
            movementTitle.addChild(new H_configVal(R.string.damperSource,defaultFormatter.format(R.string.demand)));
            }
        else movementTitle.addChild(new H_configDDL(R.string.damperSource,damperControl_normal, StringArrayHelper.fromResources(defaultFormatter, R.string.demand, R.string.flow)));


        String[] items=new String[] {
                S.getString(R.string.open__as_state,S.F.C1),
                S.getString(R.string.demand,S.F.C1),
                S.getString(R.string.close,S.F.C1),
                S.getString(R.string.normal,S.F.C1),
                };
        // Older firmware offers fewer unoccupied modes: below 520 only Open and Demand remain, 520
        // to 549 adds Close, and 550 or later keeps all four; for example version 530 copies the
        // first three labels.
        if(dev.getSoftwareVersion()<520)items= Arrays.copyOf(items, 2);
        else if(dev.getSoftwareVersion()<550)items= Arrays.copyOf(items, 3);
        movementTitle.addChild(new H_configDDL(R.string.unoccupiedMode,dev.INDEX_DampUnocMode, items));

        //****************************************
        // Supply temperature deadband
        //****************************************
        if(Wiz.VAV.swV_allowsDualDeadbands(dev)){
            // With dual deadbands the supply deadband becomes a min/max pair: min edits
            // VentDbUnder through a sign-inverting converter while reusing that property's own
            // specs, and max edits SupplyTempDB, the same register the single-entry form uses.
            movementTitle.addChild(new H_group(R.string.supplyTemperatureDeadband)).addChildren_ns(
                    new H_configET(defaultFormatter.format(R.string.min),new IntRegSignInverter(dev.getConfigProperty(dev.INDEX_VentDbUnder)),dev.getConfigProperty(dev.INDEX_VentDbUnder).specs())
                        ,
                    new H_configET(defaultFormatter.format(R.string.max),dev.getConfigProperty(dev.INDEX_SupplyTempDB))
                    );
            }
        else movementTitle.addChild(new H_configET(R.string.supplyTemperatureDeadband,dev.INDEX_SupplyTempDB));



        //****************************************
        // Damper proportional band
        //****************************************
        movementTitle.addChild(new H_configET(R.string.damperProportionalBand,dev.INDEX_DamperProportionalBand)).addDisplayCondition(hideIfControlLocal);

        //****************************************
        // Damper differential
        //****************************************
        movementTitle.addChild(new H_configET(R.string.damperDifferential,dev.INDEX_DampDiffDem)).addDisplayCondition(hideIfControlLocal);

        //****************************************
        // ductHeater setpoint
        //****************************************
        movementTitle.addChild(new H_configET(R.string.ductHeaterSetpoint,dev.INDEX_DuctHeatSetpoint)).addDisplayCondition(hideIfNoDuctHeat).addDisplayCondition(hideIfControlLocal)
            ;


        //****************************************
        // maxDamperOpening
        //****************************************
        if(dev.info.sw_v>400)movementTitle.addChild(new H_configET(R.string.maxDamperOpening,dev.INDEX_MaxDampOpen)).addDisplayCondition(hideIfControlLocal);



        //****************************************
        // ****minDamperOpening****
        //****************************************
        {
            H_group groupH = new H_group(R.string.minDamperOpening);

            movementTitle.addChild(groupH);
            // The ventilation minimum always shows inside the group, while the heating and cooling
            // minimums also need a non-zero duct-heater id.
            groupH.addChildren_ns(
                    new H_configET(R.string.ventilation,dev.INDEX_MinDampOpenV),
                    new H_configET(R.string.heating,dev.INDEX_MinDampOpenH).addDisplayCondition(hideIfNoDuctHeat),
                    new H_configET(R.string.cooling,dev.INDEX_MinDampStandby).addDisplayCondition(hideIfNoDuctHeat)
                    );

            // Applied to the group itself, so all three minimum-opening rows disappear together
            // when damper control is 0.
            groupH.addDisplayCondition(hideIfControlLocal);
        }




        ///////////////
        /// SETUP ///////
        ////////////////
        H_blockTitle setupTitle = mainNode.addChild(new H_blockTitle(R.string.damperSetup));

        // Position 0 is counter-clockwise and 1 is clockwise.
        setupTitle.addChild(
                new H_configDDL(R.string.damperOpeningDirection,dev.INDEX_DampOpenDir,
                        StringArrayHelper.fromResources(defaultFormatter, R.string.counterClockwise, R.string.clockwise)));

        setupTitle.addChild(new H_configCB(R.string.useHalomo,dev.INDEX_UseHalomo,BinaryHandler.BoolType.YesNo));

        {
            final ConfigProperty configProperty = dev.getConfigProperty(dev.INDEX_UseHalomo);
            // The opening-delay row is hidden whenever the UseHalomo register edited by the
            // checkbox above holds 1.
            setupTitle.addChild(new H_configET(R.string.damperOpeningDelay,dev.INDEX_DampOpenDelay))
            .addDisplayCondition(new StdDisplayCondition.HideIfValue(configProperty,1));
            }

        }
}
