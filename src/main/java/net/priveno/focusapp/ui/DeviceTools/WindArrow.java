/*
 * Drives one wind-arrow image. It registers itself with the wind animation and shows its moving
 * part only while the owner is connected and blowing at this arrow's index. On each display call
 * it fades the image and slides it along the part's translation by the animation progress.
 */
package net.priveno.focusapp.ui.DeviceTools;

import Helpers.SimpleReader;

import android.widget.ImageView;

import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.ui.tools.Animation.Animation_wind;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;

public class WindArrow{
    private final ImageView img;
    private final NativeDrawPlan.MovingPart movingPart;

    public WindArrow(NativeDrawPlan.MovingPart inside,I_hasWind owner, Animation_wind animation_wind, int windIdx) {
        this.img = inside.v;
        movingPart=inside;
        myWindIdx = windIdx;
        animation_wind.addWindArrow(this);
        inside.setShowCondition_dyn(new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return owner.isConnectionSuccessful() && owner.isBlowing(myWindIdx);
            }
        });
    }

    private final int myWindIdx;

    public void display(float progress , int windIdx) {
        // Alpha peaks at 0.75 at progress 0.5 and falls toward both ends, floored at 0.05.
        // Progress 0.25 gives 1.5*0.25 = 0.375.
        final float alpha=Math.max(0.05f,1.5f*(0.5f-Math.abs(0.5f-progress)));
        img.setAlpha(windIdx!=myWindIdx?0:alpha);
        img.setTranslationX(movingPart.translation.x * progress);
        img.setTranslationY(movingPart.translation.y * progress);

    }
}
