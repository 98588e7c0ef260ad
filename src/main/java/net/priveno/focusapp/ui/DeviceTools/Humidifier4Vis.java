/*
 * Shows the humidifier part and highlights its view through Rect4Override while the owner reports
 * an override; no image updater is set, so the picture itself does not change here.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ConfigPropHelper.I_HasHumidifier;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;

public class Humidifier4Vis {

    public Humidifier4Vis(NativeDrawPlan.ImgPartWithPadding mV, final I_HasHumidifier hasHumidifier, Animation_devFlip flip) {
        mV.show();
        new Rect4Override(mV.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return hasHumidifier.isHumOverridden();
            }
        });
    }
}
