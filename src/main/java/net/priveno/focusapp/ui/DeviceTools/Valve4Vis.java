/*
 * Shows the valve part and highlights it through Rect4Override whenever the owner's valve is
 * overridden.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;

public class Valve4Vis {
    public Valve4Vis(NativeDrawPlan.ImgPart mV, final I_HasValve owner, Animation_devFlip flip) {
        mV.show();
        new Rect4Override(mV.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return owner.isValveOverridden();
            }
        });
    }
}
