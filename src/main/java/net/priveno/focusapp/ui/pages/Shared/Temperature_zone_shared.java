/*
 * Builds a temperature-zone configuration page that serves several device models, turning their
 * register indices into editors under mainNode. onPopulateProList first reads the user level from
 * the enclosing MainPageDomain. It then maps the concrete device type to one common set of indices
 * and flags, and builds the page from that set: PI controller, setpoints, an optional
 * unoccupied-mode group and thermostat blocks. Heating setpoint and deadband are edited as a pair
 * and written together to the occupied heating and cooling setpoints. The PI controller and
 * thermostat blocks show only at the Advanced level.
 */
package net.priveno.focusapp.ui.pages.Shared;

import net.priveno.focusapp.model.Device;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ActionMechanics.ActionMechanicsAccess;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.lib.PrivenoUnit;

/**
 * Typed on plain Device so one page covers every zone-capable model; the concrete model is
 * resolved with instanceof when the list is populated.
 */
public class Temperature_zone_shared extends ConfigPage_V2<Device> {


    Temperature_zone_shared(Object[] specialArgs) {
        super(specialArgs);
    }

    /**
     * Starts at Advanced, so if the level lookup fails the advanced-only blocks stay visible.
     */
    private ProjectParticipant_JSON.Level mLevel = ProjectParticipant_JSON.Level.Advanced;


    @Override
    protected String onGetPageSubtitle(){
        return S.getString(R.string.temperatureConfiguration, S.F.C1);
    }

    @Override
    protected void onPopulateProList(){

        int propIndex;
        int coolIntegIndex;
        int heatIntegIndex;
        int defOccHeatSpIndex;
        int defOccCoolSpIndex;
        int loHeatSpIndex;
        int loCoolSpIndex;
        int hiHeatSpIndex;
        int hiCoolSpIndex;
        // Boxed so the Heatpump branch can test it against null to decide hasHeatOffset.
        Integer unocHeatOffIndex;
        int unocCoolOffIndex;
        int unocHeatSpIndex;
        int unocCoolSpIndex;
        int loScaleLimIndex;
        int hiScaleLimIndex;
        boolean hasHeatOffset;
        boolean hasScaleLimits;
        int overrideTimeIndex;

        try {
            // Any exception from the lookup is swallowed, leaving mLevel at its previous value.
            mLevel = domain.getParentOfType(MainPageDomain.class).getLevel();
        }catch (Exception e){}


        // Evaluated when the display condition is checked, not now, so it reflects mLevel at that
        // time; the PI controller and thermostat blocks share this one condition.
        StdDisplayCondition.ShowCondition showCondition = new StdDisplayCondition.ShowCondition() {
            @Override
            protected boolean shouldShow() {
                return mLevel == ProjectParticipant_JSON.Level.Advanced;
            }
        };


        // Every branch fills the same locals, so the page-building code below does not depend on
        // the device type; a device matching none of the four tested types is cast to AirMakeUp,
        // which throws ClassCastException if it is not one.
        if( this.dev instanceof VavController ) {
            VavController dev = (VavController)this.dev;

            propIndex       = dev.INDEX_Prop;
            coolIntegIndex  = dev.INDEX_CoolInteg;
            heatIntegIndex  = dev.INDEX_HeatInteg;
            defOccHeatSpIndex = dev.INDEX_DefOccHeatSP;
            defOccCoolSpIndex = dev.INDEX_DefOccCoolSP;
            loHeatSpIndex  = dev.INDEX_LoHeatSP;
            loCoolSpIndex  = dev.INDEX_LoCoolSP;
            hiHeatSpIndex  = dev.INDEX_HiHeatSP;
            hiCoolSpIndex  = dev.INDEX_HiCoolSP;
            unocHeatOffIndex  = dev.INDEX_UnocHeatOff;
            unocCoolOffIndex  = dev.INDEX_UnocCoolOff;
            unocHeatSpIndex   = dev.INDEX_UnocHeatSP;
            unocCoolSpIndex   = dev.INDEX_UnocCoolSP;
            loScaleLimIndex  = dev.INDEX_LoScaleLim;
            hiScaleLimIndex  = dev.INDEX_HiScaleLim;
            hasHeatOffset = true;
            hasScaleLimits = true;
            // 0 marks "no override-time register"; the check at the end of the method then skips
            // that editor.
            overrideTimeIndex = 0;
        }else {
            if( this.dev instanceof Thermostat){
                Thermostat dev = (Thermostat) this.dev;
                propIndex = dev.INDEX_Prop;
                coolIntegIndex = dev.INDEX_CoolInteg;
                heatIntegIndex = dev.INDEX_HeatInteg;
                defOccHeatSpIndex = dev.INDEX_DefOccHeatSP;
                defOccCoolSpIndex = dev.INDEX_DefOccCoolSP;
                loHeatSpIndex = dev.INDEX_LoHeatSP;
                loCoolSpIndex = dev.INDEX_LoCoolSP;
                hiHeatSpIndex = dev.INDEX_HiHeatSP;
                hiCoolSpIndex = dev.INDEX_HiCoolSP;
                unocHeatOffIndex = dev.INDEX_UnocHeatOff;
                unocCoolOffIndex = dev.INDEX_UnocCoolOff;
                unocHeatSpIndex = dev.INDEX_UnocHeatSP;
                unocCoolSpIndex = dev.INDEX_UnocCoolSP;
                // Placeholder zeros, never read, because hasScaleLimits is false for this model.
                loScaleLimIndex = 0;
                hiScaleLimIndex = 0;
                overrideTimeIndex = dev.INDEX_UnocOverrTime;
                hasHeatOffset = true;
                hasScaleLimits = false;
            }else {
                if( this.dev instanceof Rooftop) {
                    Rooftop dev = (Rooftop)this.dev;

                    propIndex = dev.INDEX_ZoneProp;
                    coolIntegIndex = dev.INDEX_ZoneCoolInteg;
                    heatIntegIndex = dev.INDEX_ZoneHeatInteg;
                    defOccHeatSpIndex = dev.INDEX_DefOccHeatSP;
                    defOccCoolSpIndex = dev.INDEX_DefOccCoolSP;
                    loHeatSpIndex = dev.INDEX_MinHeatSP;
                    loCoolSpIndex = dev.INDEX_MinCoolSP;
                    hiHeatSpIndex = dev.INDEX_MaxHeatSP;
                    hiCoolSpIndex = dev.INDEX_MaxCoolSP;
                    unocHeatOffIndex = dev.INDEX_UnocHeatOff;
                    unocCoolOffIndex = dev.INDEX_UnocCoolOff;
                    unocHeatSpIndex = dev.INDEX_UnocHeatSP;
                    unocCoolSpIndex = dev.INDEX_UnocCoolSP;
                    loScaleLimIndex = dev.INDEX_LoScaleLim;
                    hiScaleLimIndex = dev.INDEX_HiScaleLim;
                    overrideTimeIndex = dev.INDEX_OverrideTimeIO;
                    hasHeatOffset = true;
                    hasScaleLimits = true;
                }else{
                    if( this.dev instanceof Heatpump) {
                        /**CASE HEATPUMP*/
                        Heatpump dev = (Heatpump)this.dev;
                        propIndex       = dev.INDEX_ZonePropBand;
                        coolIntegIndex  = dev.INDEX_ZoneCoolInteg;
                        heatIntegIndex  = dev.INDEX_ZoneHeatInteg;
                        defOccHeatSpIndex = dev.INDEX_DayHeatSP;
                        defOccCoolSpIndex = dev.INDEX_DayCoolSP;
                        loHeatSpIndex  = dev.INDEX_MinHeatSP;
                        loCoolSpIndex  = dev.INDEX_MinCoolSP;
                        hiHeatSpIndex  = dev.INDEX_MaxHeatSP;
                        hiCoolSpIndex  = dev.INDEX_MaxCoolSP;
                        unocHeatOffIndex  = dev.INDEX_UnocHeatOffset.idx;
                        unocCoolOffIndex  = dev.INDEX_UnocCoolOffset;
                        unocHeatSpIndex   = dev.INDEX_UnocHeatSPLim;
                        unocCoolSpIndex   = dev.INDEX_UnocCoolSPLim;
                        loScaleLimIndex  = dev.INDEX_ThermostatMin;
                        hiScaleLimIndex  = dev.INDEX_ThermostatMax;
                        overrideTimeIndex = dev.INDEX_UnocOverrTime;
                        // The unoccupied-mode group is built only when the offset index resolved
                        // to a non-null value.
                        hasHeatOffset = unocHeatOffIndex!= null;
                        hasScaleLimits = true;
                    }else{
                        AirMakeUp dev = (AirMakeUp) this.dev;

                        propIndex = dev.INDEX_ZoneProp;
                        coolIntegIndex = dev.INDEX_ZoneCoolInteg;
                        heatIntegIndex = dev.INDEX_ZoneHeatInteg;
                        defOccHeatSpIndex = dev.INDEX_ZoneDefHeatSP;
                        defOccCoolSpIndex = dev.INDEX_ZoneDefCoolSP;
                        loHeatSpIndex = dev.INDEX_MinZoneHeatSP;
                        loCoolSpIndex = dev.INDEX_MinZoneCoolSP;
                        hiHeatSpIndex = dev.INDEX_MaxZoneHeatSP;
                        hiCoolSpIndex = dev.INDEX_MaxZoneCoolSP;
                        // This model has no unoccupied offsets, unoccupied limits or scale limits,
                        // so these zeros are never read; only overrideTimeIndex comes from the
                        // device.
                        unocHeatOffIndex = 0;
                        overrideTimeIndex = dev.INDEX_UnocOverrTime;
                        unocCoolSpIndex = 0;
                        unocHeatSpIndex = 0;
                        hasHeatOffset = false;
                        hasScaleLimits = false;
                        loScaleLimIndex = 0;
                        hiScaleLimIndex = 0;
                        unocCoolOffIndex = 0;
                    }
                }
            }
        }


        // Hidden unless the user level is Advanced.
        H_blockTitle h_proBand = mainNode.addChild(new H_blockTitle(R.string.PI_controller));
        h_proBand.addDisplayCondition(showCondition);

        h_proBand.addChild(new H_configET(R.string.proportional,   propIndex));
        h_proBand.addChild(new H_configET(R.string.coolingIntegral,    coolIntegIndex));
        h_proBand.addChild(new H_configET(R.string.heatingIntegral,    heatIntegIndex));

        // No display condition is added here, so the setpoint block shows at every level.
        H_blockTitle h_defSetpt = mainNode.addChild(new H_blockTitle(S.getString(R.string.setpoint, S.F.PL)));



        // Both properties are captured by the accessors and the manager below, which read and
        // write them as a pair.
        ConfigProperty cp_OccHeatSp = dev.getConfigProperty(defOccHeatSpIndex);
        ConfigProperty cp_OccCoolSp = dev.getConfigProperty(defOccCoolSpIndex);

        ActionMechanicsAccess<Integer> access_editHSP = new ActionMechanicsAccess<Integer>() {

            @Override
            public Integer read() {
                return cp_OccHeatSp.read();
            }
        };

        // Deadband is the gap between the occupied cooling and heating setpoints
        ActionMechanicsAccess<Integer> access_editDB = new ActionMechanicsAccess<Integer>() {

            @Override
            public Integer read() {
                // Example: heating setpoint 2000 and cooling setpoint 2300 give a displayed
                // deadband of 300.
                int heatSp = cp_OccHeatSp.read();
                int coolSp = cp_OccCoolSp.read();
                return coolSp - heatSp;
            }
        };



        h_defSetpt.addChild(new H_configET(S.getString(R.string.heatingSetpoint, S.F.C1), access_editHSP, cp_OccHeatSp.specs() ));
        // Bounded to 50..1500 relative degrees, so a deadband entered here always puts cooling at
        // least 50 above heating when written.
        h_defSetpt.addChild(new H_configET(S.getString(R.string.deadband, S.F.C1), access_editDB, new NumRegSpecs(50, 1500, PrivenoUnit.DEG_REL)));

        // Links the two editors: on any UI reaction it takes the pending (transitory) values of
        // both and writes both registers, so cooling is never edited directly.
        new ActionMechanicsManager(access_editHSP, access_editDB){

            @Override
            public void onUiReaction() {
                int heatSP = access_editHSP.readTransitoryVal();
                int dBand = access_editDB.readTransitoryVal();

                cp_OccHeatSp.write(heatSP);
                // Cooling is derived as heating plus deadband, for example heat 2100 and band 300
                // write cooling 2400; changing only the heating setpoint therefore moves cooling
                // with it and keeps the deadband.
                cp_OccCoolSp.write(heatSP + dBand);
            }
        };

        // Plain index-based editors, nested under the setpoint block, with no coupling between
        // minimum and maximum.
        H_group h_setptLimits = h_defSetpt.addChild(new H_group(R.string.setpointLimits));
        h_setptLimits.addSubtitle(R.string.minimum);
        h_setptLimits.addChild(new H_configET(S.getString(R.string.heating, S.F.C1, S.F.BULLET), loHeatSpIndex ));
        h_setptLimits.addChild(new H_configET(S.getString(R.string.cooling, S.F.C1, S.F.BULLET), loCoolSpIndex ));
        h_setptLimits.addSubtitle(R.string.maximum);
        h_setptLimits.addChild(new H_configET(S.getString(R.string.heating, S.F.C1, S.F.BULLET), hiHeatSpIndex ));
        h_setptLimits.addChild(new H_configET(S.getString(R.string.cooling, S.F.C1, S.F.BULLET), hiCoolSpIndex ));




        // The cooling offset and both unoccupied limits sit inside this check too, so they appear
        // only when the heat offset exists.
        if (hasHeatOffset) {

            H_group h_unoccMode = h_defSetpt.addChild(new H_group(R.string.unoccupiedMode));


            h_unoccMode.addSubtitle(R.string.heat);

            ConfigProperty hOffProp = dev.getConfigProperty(unocHeatOffIndex);
            // Negates in both directions: a stored 300 is shown as -300, and an entry of -300 is
            // stored as 300.
            IntRegAccess offsetAccess = new IntRegAccess(hOffProp) {
                @Override
                protected int convert_UI_to_cfgProp_intToInt(int intVal) {
                    return intVal * -1;
                }

                @Override
                protected int convert_cfgProp_to_UI_intToInt(int intVal) {
                    return intVal * -1;
                }
            };



            // The UI range -2000..0 therefore maps to stored values 0..2000.
            NumRegSpecs offsetSpecs = new NumRegSpecs(-2000, 0, PrivenoUnit.DEG_REL);


            h_unoccMode.addChild(new H_configET(S.getString(R.string.offset, S.F.C1), offsetAccess, offsetSpecs));
            h_unoccMode.addChild(new H_configET(R.string.setpointLimit, unocHeatSpIndex ));

            h_unoccMode.addSubtitle(R.string.cool__asIn__cooling);
            // Bound straight to the index with no sign conversion, unlike the heating offset
            // above.
            h_unoccMode.addChild(new H_configET(R.string.offset, unocCoolOffIndex ));
            h_unoccMode.addChild(new H_configET(R.string.setpointLimit, unocCoolSpIndex ));


        }


        // Hidden unless Advanced; the block can end up with no editors when a model has neither
        // scale limits nor an override time.
        H_blockTitle h_adjustThermostat = mainNode.addChild(new H_blockTitle(R.string.thermostat));
        h_adjustThermostat.addDisplayCondition(showCondition);


        if (hasScaleLimits ) {

            h_adjustThermostat.addChild(new H_configET(R.string.minScaleLimit, loScaleLimIndex));
            h_adjustThermostat.addChild(new H_configET(R.string.maxScaleLimit, hiScaleLimIndex));
        }

        // Skips the editor for models that set the index to the 0 marker.
        if (overrideTimeIndex !=0 ){
            h_adjustThermostat.addChild(new H_configET( R.string.unnocupiedOverrideTime, overrideTimeIndex));
        }



    }

}
