/*
 * Links a view to the flip animation it registers with. It answers whether to flip by polling its
 * OverridePoller, and it paints or clears the view's background on each ON and OFF callback.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.graphics.Color;
import android.view.View;

import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;

public class Rect4Override  implements Animation_devFlip.I_animated_Flip{
    private final View src;
    private final OverridePoller overrPoller;

    public Rect4Override(View src, Animation_devFlip flip, OverridePoller overrPoller) {
        this.src = src;
        this.overrPoller = overrPoller;
        flip.addAnimatedElems(this);
    }

    @Override
    public boolean is_flipping_with_overrAnim() {
        return overrPoller.isOverridden();
    }

    @Override
    public void onAnim_flip_ON() {
        src.setBackgroundColor(OVERRIDE_COLOR_ALPHA_HI);
    }

    @Override
    public void onAnim_flip_OFF() {
        // Background resource 0 removes the background, undoing the ON highlight.
        src.setBackgroundResource(0);
    }

    /**
     * Opaque yellow, used as the override highlight.
     */
    public static final int OVERRIDE_COLOR_ALPHA_HI = Color.argb(255,255,255,0);

    public interface OverridePoller {
        boolean isOverridden();
    }
}
