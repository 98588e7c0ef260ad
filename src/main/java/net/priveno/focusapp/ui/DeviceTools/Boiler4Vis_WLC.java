/*
 * Handles the single boiler of a WLC owner. Instead of swapping pictures, it toggles the image's
 * visibility. The show condition requires boiler 0 to be heating and the connection to be good. An
 * override marker polls boiler 0's override flag.
 */
package net.priveno.focusapp.ui.DeviceTools;

import Helpers.SimpleReader;

import net.priveno.focusapp.ConfigPropHelper.BoilerOwner;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;

public class Boiler4Vis_WLC
{
    final BoilerOwner owner;

    public Boiler4Vis_WLC(final BoilerOwner boiler, final NativeDrawPlan.ImgPartWithPadding boiler_v, Animation_devFlip anim_f)
    {
        owner = boiler;


        new Rect4Override(boiler_v.v, anim_f, new Rect4Override.OverridePoller() {
            //WLC boiler is a special case, i.e. there is only one boiler so its ID is hard-coded
            @Override public boolean isOverridden() { return owner.isBoilerOverridden(0);}
        });


        boiler_v.setShowCondition_dyn(createVisibilityUpdater(boiler));
        boiler_v.show();
    }


    private SimpleReader<Boolean> createVisibilityUpdater(final BoilerOwner boiler) {

        return new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {

                // Both checks must pass. A lost connection hides the boiler even if it still
                // reports heating.
                if (boiler.isBoilerHeating(0) && boiler.isConnectionSuccessful())
                    return true;
                else
                    return false;

            }
        };
    }
}
