/*
 * Shows a radiant floor as off or on from its heat percent, and highlights it through
 * Rect4Override while it is overridden. The updater reads the owner on each redraw, so nothing
 * else is stored.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ConfigPropHelper.I_hasRadiantFloor;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class RadiantFloor {
    private final I_hasRadiantFloor owner;

    public RadiantFloor(I_hasRadiantFloor owner, NativeDrawPlan.ImgPart part, Animation_devFlip flip) {
        this.owner = owner;
        part.show();
        new Rect4Override(part.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return owner.isRadiantFloorOverridden();
            }
        });
        part.setImgUpdater(getImgUpdater());
    }

    private ImgUpdater getImgUpdater() {
        return new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                // Only exactly 0 percent shows the off picture; any other value, negative
                // included, shows on.
                return owner.getRadiantFloorHeatPercent() == 0
                        ? R.drawable.radiantflooroff
                        : R.drawable.radiantflooron;
            }
        };
    }
}
