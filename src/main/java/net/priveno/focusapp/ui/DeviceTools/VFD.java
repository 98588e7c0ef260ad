/*
 * Shows the VFD part and highlights its view through Rect4Override while the owner reports the VFD
 * overridden; its picture is not changed here.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ConfigPropHelper.I_hasVFD;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;

public class VFD {
    public VFD(final I_hasVFD owner, NativeDrawPlan.ImgPartWithPadding mV, Animation_devFlip flip) {
        mV.show();
        new Rect4Override(mV.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return owner.isVFD_overridden();
            }
        });
    }
}
