/*
 * Slides a green or red overlay across the connection icon's parent to show whether a connection
 * exists.
 */
package Helpers;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.priveno.focusapp.R;

public class AnimationHelper {

    public static void animateConnectionIcon( ImageView connIcon, boolean isConnected){
        ViewGroup parent = (ViewGroup) connIcon.getParent();
        View overlay = parent.findViewById(R.id.connection_animation_zone);
        int color = isConnected ? Color.GREEN : Color.RED;
        overlay.setBackgroundColor(color);
        float targetTX = parent.getWidth();
        // A new slide starts only when the overlay has no view Animation attached. The overlay
        // first jumps to minus the parent width, then moves to plus that width over one second.
        if (overlay.getAnimation() == null){
            overlay.setTranslationX(-targetTX);
            overlay.animate()
                    .translationX(targetTX)
                    .setDuration(1000)
                    .start();
        }
    }

}
