/*
 * Shows a horizontal damper whose picture is chosen from the owner's damper value each time the
 * part redraws.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ConfigPropHelper.I_hasHorizDamper;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class HorizDamper {

    private final int[] res = {
            R.drawable.rectdamphorzclosed1
            ,R.drawable.rectdamphorzopen1
            ,R.drawable.rectdamphorzopen2
            ,R.drawable.rectdamphorzopen3
    };

    public HorizDamper(final I_hasHorizDamper hasDamper, NativeDrawPlan.ImgPart mV) {
        mV.show();
        mV.setImgUpdater(new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                int rez = hasDamper.getHorizDamperValue();
                // Below 15 shows closed, 15..32 the first open frame, 33..65 the second and 66 and
                // above the third; for example, 20 gives index 1.
                int _interval = rez<15 ?
                        0 : rez < 33 ?
                        1 : rez < 66 ?
                        2 : 3;

                return res[ _interval];
            }
        });
    }
}
