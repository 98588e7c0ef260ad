/*
 * Animates a fan picture on a schematic and highlights it while the fan is overridden. The
 * constructor picks a frame set from the version and mode. It then registers a Rect4Override on
 * the part's view so the flip animation can highlight it. Next it installs an image updater that
 * returns the frame at iToggle, and finally it adds a repeating animation that advances iToggle.
 * iToggle is the only state the updater and the animation share.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ConfigPropHelper.I_hasFan;
import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.AnimationMonoState;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

import org.jetbrains.annotations.Nullable;

public class Fan4Vis {

    public enum  Version { Normal, FanPoweredBox, WLC};

    private final int[] drawables;
    private final I_hasFan owner;
    private final NativeDrawPlan.ImgPart schematicPart;
    /**
     * Index into drawables of the frame shown; the animation keeps it within
     * 0..drawables.length-1.
     */
    private int iToggle = 0;

    public Fan4Vis(Version version,@Nullable Wiz.VAV.FPB_Mode mode, final I_hasFan owner
            , final NativeDrawPlan.ImgPartWithPadding schematicPart, final Animation_devFlip flip) {
        this.owner = owner;
        this.schematicPart = schematicPart;

        // mode is read only for FanPoweredBox, and any mode other than SERIES, null included, gets
        // the fan2 frames. Any version other than FanPoweredBox and Normal gets the three-frame
        // WLC set.
        if (version == Version.FanPoweredBox)
             drawables = mode == Wiz.VAV.FPB_Mode.SERIES ? new int[]{R.drawable.fan1_1,R.drawable.fan1_2,R.drawable.fan1_3,R.drawable.fan1_4} : new int[]{R.drawable.fan2_1,R.drawable.fan2_2,R.drawable.fan2_3,R.drawable.fan2_4};
        else if (version == Version.Normal)
            drawables = new int[]{ R.drawable.fan1,R.drawable.fan2,R.drawable.fan3,R.drawable.fan4};
        else
            drawables = new int[]{R.drawable.wlcfan1,R.drawable.wlcfan2,R.drawable.wlcfan3};

        schematicPart.show();
        new Rect4Override(schematicPart.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return owner.isFanOverridden();
            }
        });

        schematicPart.setImgUpdater(new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                return drawables[iToggle];
            }
        });

        Activity_PriveNo.get().addAnimations(new FAN_SPIN_ANIMATION());
    }

    private class FAN_SPIN_ANIMATION extends AnimationMonoState {
        FAN_SPIN_ANIMATION() {
            super(33, new Runnable() {
                @Override
                public void run() {
                    // Frames advance only while the fan is on and the device connection succeeded.
                    // Otherwise iToggle is left as it is, so the fan stays on its current frame
                    // rather than resetting.
                    if (owner.isFanOn() && owner.isConnectionSuccessful()) {
                        ++iToggle;
                        // Wraps by the chosen set's length: with four frames, 3 becomes 4 and then
                        // 0, and with the three WLC frames, 2 wraps to 0.
                        iToggle = iToggle % drawables.length;
                        schematicPart.uiUpdate();
                    }
                }
            });
        }
    }
}
