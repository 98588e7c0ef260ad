/*
 * Shows an electric heat coil whose picture follows the owner's heater percent, and highlights it
 * through Rect4Override while the heater is overridden. The updater reads the percent on each
 * redraw, so no state is kept beyond the owner.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ConfigPropHelper.I_hasHeatCoil;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class Heater {
    final I_hasHeatCoil owner;

    public Heater(final I_hasHeatCoil owner, NativeDrawPlan.ImgPartWithPadding mV, final Animation_devFlip flip) {
        this.owner = owner;
        mV.show();
        new Rect4Override(mV.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return owner.isHeaterOverridden();
            }
        });
        mV.setImgUpdater(createImgUpdater(owner));
    }

    /**
     * Frames are ordered from off to hottest, and createImgUpdater indexes them by percent band.
     */
    private static final int[] res = {
             R.drawable.elecheatoff1
            ,R.drawable.elecheaton1
            ,R.drawable.elecheatonhot1
            ,R.drawable.elecheatonveryhot1
    };

    private ImgUpdater createImgUpdater( final I_hasHeatCoil owner){
        return new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                int heaterPercent = owner.getHeaterPercent();
                // Exactly 0 maps to off, and 1..32 (or any negative value) to on. 33..65 maps to
                // hot and 66 and above to very hot; for example, 50 gives res[2].
                if (heaterPercent==0) return res[0];
                if (heaterPercent<33) return res[1];
                if (heaterPercent<66) return res[2];
                else return res[3];
            }
        };
    }
}
