/*
 * Animates a pump picture whose frame set depends on the device type and, for hydronics, on the
 * side the pump is drawn on. The constructor shows the part, picks the frames and hooks a
 * Rect4Override that asks the owner whether this pumpID is overridden. It then installs an updater
 * that returns the frame at iToggle and registers a spin animation that advances iToggle. pumpID
 * ties each instance to one pump of an owner that can report on several.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.AnimationMonoState;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class Pump4Vis {

    public enum Side {TOP,LEFT,RIGHT}

    private int iToggle = 0;
    private final int pumpID;
    private static final int[] drawables_wlc = {  R.drawable.pump1_app,R.drawable.pump2_app,R.drawable.pump3_app,R.drawable.pump4_app};
    private static final int[] drawables_boi = {  R.drawable.pump1,R.drawable.pump2,R.drawable.pump3,R.drawable.pump4};
    private static final int[] drawables_hyd_horizontal = {R.drawable.hyd_pump1_1,R.drawable.hyd_pump1_2,R.drawable.hyd_pump1_3,R.drawable.hyd_pump1_4};
    private static final int[] drawables_hyd_vertical = {R.drawable.hyd_pump2_1,R.drawable.hyd_pump2_2,R.drawable.hyd_pump2_3,R.drawable.hyd_pump2_4};
    private static final int[] drawables_hyd_vertical_inv = {R.drawable.hyd_pump3_1,R.drawable.hyd_pump3_2,R.drawable.hyd_pump3_3,R.drawable.hyd_pump3_4};
    private final int[] drawables;
    /**
     * Cached length of the chosen set, used by the animation's modulo.
     */
    private final int drawablesQty;


    public Pump4Vis(Device mDev, final int pumpID, final PumpOwner owner, final NativeDrawPlan.ImgPart part, final Animation_devFlip flip, Side side) {
        this.pumpID = pumpID;

        part.show();
        // Water loop controllers get the _app frames and hydronics get a set per side. Every other
        // device type falls back to drawables_boi.
        if(mDev instanceof WaterLoopController){
            drawables = drawables_wlc;
        } else if(mDev instanceof Hydronics){
            switch (side){
                case TOP: drawables = drawables_hyd_horizontal; break;
                case LEFT: drawables = drawables_hyd_vertical; break;
                // RIGHT, and any side other than TOP or LEFT, uses the inverted vertical frames.
                default: drawables = drawables_hyd_vertical_inv; break;
            }
        } else
            drawables = drawables_boi;
        drawablesQty = drawables.length;
        new Rect4Override(part.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return owner.isPumpOverridden(pumpID);
            }
        });

        part.setImgUpdater(new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                return drawables[iToggle];
            }
        });

        Activity_PriveNo.get().addAnimations(new PUMP_SPIN_ANIMATION(part,owner));
    }

    private class PUMP_SPIN_ANIMATION extends AnimationMonoState {
        public PUMP_SPIN_ANIMATION(final NativeDrawPlan.ImgPart part, final PumpOwner owner) {
            super(50, new Runnable() {
                @Override
                public void run() {
                    // While AppVars.is_an_immediate_release is false, the pump advances on every
                    // tick whatever its state. When it is true, the pump advances only while the
                    // owner reports this pump on, and a stopped pump keeps its last frame.
                    if (!AppVars.is_an_immediate_release || owner.isPumpOn(pumpID)) {
                        ++iToggle;
                        // With four frames, 3 advances to 0.
                        iToggle = iToggle % drawablesQty;
                        part.uiUpdate();
                    }
                }
            });
        }
    }

}
