/*
 * Animates a water spray while the spray is on and the device is connected, and resets to the
 * first frame otherwise. The updater returns the frame at resArrayIdx, and the animation advances
 * it and redraws on every tick.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.AnimationMonoState;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class WaterSpray4Vis {

    /**
     * Six entries, with waterspray1 at indices 0, 4 and 5, so the first picture holds for three
     * consecutive ticks of each six-tick cycle.
     */
    private final @DrawableRes
    int[] res = {R.drawable.waterspray1,R.drawable.waterspray2,R.drawable.waterspray3,R.drawable.waterspray4, R.drawable.waterspray1, R.drawable.waterspray1};

    private int resArrayIdx = 0;

    public WaterSpray4Vis(final Device mDev, final I_hasWaterSpray hasSpray, final NativeDrawPlan.ImgPart part) {
        part.show();

        part.setImgUpdater(new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                return res[resArrayIdx];
            }
        });

        Activity_PriveNo.get().addAnimations(new AnimationMonoState(100,new Runnable() {
            @Override
            public void run() {
                if (hasSpray.isWaterSprayOn() && mDev.isConnectionSuccessful()){
                    ++WaterSpray4Vis.this.resArrayIdx;
                    // Wraps by all six entries: 5 advances to 0.
                    WaterSpray4Vis.this.resArrayIdx = WaterSpray4Vis.this.resArrayIdx % WaterSpray4Vis.this.res.length;
                } else{
                    // The reset makes a stopped or disconnected spray show waterspray1.
                    WaterSpray4Vis.this.resArrayIdx = 0;
                }
                part.uiUpdate();
            }
        }));
    }
}
