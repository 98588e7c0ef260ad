/*
 * Wires a combustion boiler image to its owner. It sets up a Rect4Override on the image's view,
 * tied to the flip animation, and a dynamic show condition. Both callbacks call back into the
 * owner each time they are polled, so the owner's current state is used rather than a copy.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.SimpleReader;

import net.priveno.focusapp.ui.DeviceTools.Rect4Override;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;

public class CombustBoi {

    public CombustBoi(NativeDrawPlan.ImgPart ip_combustBoi, CombustBoiOwner owner, Animation_devFlip boiFlip) {

        new Rect4Override(ip_combustBoi.v, boiFlip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return owner.isOverridden();
            }
        });
        ip_combustBoi.setShowCondition_dyn(new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return owner.isHeating();
            }
        });
    }


    /**
     * Subclasses supply the two states the callbacks above poll.
     */
    abstract static class CombustBoiOwner {

        abstract boolean isOverridden();

        abstract boolean isHeating();

    }
}
