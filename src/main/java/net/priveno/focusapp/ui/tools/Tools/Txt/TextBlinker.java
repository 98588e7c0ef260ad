/*
 * Registers itself with the given flip animation at construction, then turns the text red on each
 * flip-on and black on each flip-off.
 */
package net.priveno.focusapp.ui.tools.Tools.Txt;

import android.graphics.Color;

import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;

public abstract class TextBlinker implements Animation_devFlip.I_animated_Flip{

    private final I_Text txt;

    protected TextBlinker(I_Text txt, Animation_devFlip vFlip){
        this.txt = txt;
        vFlip.addAnimatedElems(this);
    }

    @Override
    public void onAnim_flip_ON() {
        txt.setColor(Color.RED);
    }

    @Override
    public void onAnim_flip_OFF() {
        txt.setColor(Color.BLACK);
    }
}
