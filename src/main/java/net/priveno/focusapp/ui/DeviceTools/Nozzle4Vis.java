/*
 * Animates a nozzle picture through four frames while the nozzle is on and the device is
 * connected. The image updater returns the frame at iToggle. The registered animation advances or
 * resets that index and then asks the part to redraw.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import net.priveno.focusapp.ConfigPropHelper.I_hasNozzle;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.AnimationMonoState;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class Nozzle4Vis {

   final ImageView img;
    private final I_hasNozzle owner;
    private final NativeDrawPlan.ImgPart part;
    /**
     * Current frame index, written by the animation and read by the updater.
     */
    private int iToggle = 0;

    private static final @DrawableRes
    int[] nozzleRes = {R.drawable.nozzle1,R.drawable.nozzle2,R.drawable.nozzle3,R.drawable.nozzle4};

    public Nozzle4Vis(NativeDrawPlan.ImgPart part, final I_hasNozzle owner) {

        this.img = part.v;
        this.owner = owner;
        this.part = part;

        part.setImgUpdater(new ImgUpdater(){
            @Override
            public int updateAndGetResource() {
                return nozzleRes[iToggle];
            }
        });

        Activity_PriveNo.get().addAnimations(new NOZZLE_ANIMATION());
    }

    private class NOZZLE_ANIMATION extends AnimationMonoState {
        private NOZZLE_ANIMATION() {
            super(133, new Runnable() {
                @Override
                public void run() {
                    // When the nozzle is off or the connection failed, the index drops back to 0
                    // so the first frame shows; the redraw runs on every tick either way.
                    if (owner.isNozzleOn() && owner.isConnectionSuccessful()) {
                        ++iToggle;
                        iToggle = iToggle % nozzleRes.length;
                    } else {
                        iToggle = 0;
                    }
                    part.uiUpdate();
                }
            });
        }
    }

}
