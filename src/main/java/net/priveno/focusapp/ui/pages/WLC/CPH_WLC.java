/*
 * Reads the water loop controller's output states through getVisValue and turns them into on/off
 * flags or a damper value for the schematic. Out1 drives the boiler, Out2 drives the damper and
 * the right and top arrows, Out3 drives the pump and the water spray, and Out4 drives the fan.
 * Each query reads the controller again, so no output state is cached here. The only stored state
 * is the controller and the valve flag, both fixed at construction. Every override query returns
 * false.
 */
package net.priveno.focusapp.ui.pages.WLC;

import net.priveno.focusapp.ConfigPropHelper.BoilerOwner;
import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.ConfigPropHelper.I_hasHorizDamper;
import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.ui.DeviceTools.I_hasWaterSpray;
import net.priveno.focusapp.ui.DeviceTools.PumpOwner;

/*
 * Maps the water loop controller's output states to the states shown by the schematic parts
 * (fan, damper, water spray, pump, boiler and flow arrows).
 */

class CPH_WLC implements
        I_hasFan, I_hasHorizDamper, I_hasWind, I_hasWaterSpray {

    private final WaterLoopController wlc;
    /**
     * When false, the top arrow shows flow whatever Out2 holds.
     */
    private final boolean cfg_useValve;

    CPH_WLC(WaterLoopController wlc, boolean using_valve) {
        this.wlc = wlc;
        cfg_useValve=using_valve;
    }


    /**
     * Builds a new anonymous owner on each call. The pump index is ignored, so any index reads
     * Out3.
     */
    public PumpOwner getPumpOwner() {
        return new PumpOwner(wlc) {
            @Override
            public boolean isPumpOn(int index) {
                return wlc.getVisValue(wlc.INDEX_Out3State) != 0;
            }

            @Override
            public boolean isPumpCCW(int i) {
                return false;
            }

            @Override
            public boolean isPumpOverridden(int index) {
                return false;
            }
        };
    }

    @Override
    public boolean isFanOverridden() {
        return false;
    }

    @Override
    public boolean isFanOn() {
        return wlc.getVisValue(wlc.INDEX_Out4State) != 0;
    }

    @Override
    public boolean isConnectionSuccessful() {
        return wlc.isConnectionSuccessful();
    }

    @Override
    public boolean isBlowing(int actionID) {
        // The left arrow always flows. The right arrow flows only when Out2 is 0. The top arrow,
        // when a valve is used, flows only when Out2 is 1, so the right and top arrows alternate.
        // With a valve and any other Out2 value, such as 2, neither of them flows. Unknown IDs
        // return false.
        switch (actionID){
            case ArrowsIds.ARROW_ID_LEFT:
                return true;
            case ArrowsIds.ARROW_ID_RIGHT:
                return wlc.getVisValue(wlc.INDEX_Out2State)==0;
            case ArrowsIds.ARROW_ID_TOP:
                // without a valve, this arrow always shows flow
                if(!cfg_useValve)
                    return true;
                return wlc.getVisValue(wlc.INDEX_Out2State)==1;
            default:
                return false;
        }
    }

    /**
     * As with the pump, the index argument is ignored, so every boiler index reflects Out1.
     */
    public BoilerOwner getBoilerOwner() {
        return new BoilerOwner(wlc) {

            @Override
            public boolean isBoilerHeating(int index) {
                return wlc.getVisValue(wlc.INDEX_Out1State)!=0;
            }

            @Override
            public boolean isBoilerOverridden(int index) {
                return false;
            }

            @Override
            public boolean is_small_version() {
                return false;
            }
        };
    }

    @Override
    public boolean isWaterSprayOn() {
        // The spray follows the pump and is on whenever Out3 is nonzero, since this goes through a
        // fresh pump owner.
        return getPumpOwner().isPumpOn(0);
    }

    @Override
    public int getHorizDamperValue() {
        // Returns the raw Out2 value, the same value that selects the right and top arrows in
        // isBlowing.
        return wlc.getVisValue(wlc.INDEX_Out2State);
    }
}
