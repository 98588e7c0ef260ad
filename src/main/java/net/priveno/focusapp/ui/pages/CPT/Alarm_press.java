/*
 * Draws the refrigerant pressure alarm icon, which blinks with the shared device flip animation
 * while the pressure alarm property reads 1. The flip callbacks write iToggle and the image
 * updater reads it.
 */
package net.priveno.focusapp.ui.pages.CPT;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

//==================================================================================================
class Alarm_press
{
	//This figure acts as well as a flipping device...
	private int iToggle = 0;
	
	//----------------------------------------------------------------------------------------------
	public Alarm_press(final NativeDrawPlan.ImgPart fridg_press,
                       final VisProperty vp_fridg_press, final Animation_devFlip anim_dev)
	{
		fridg_press.setImgUpdater(new ImgUpdater() {
            @Override
            public int updateAndGetResource()
            {
                // Any value other than 1 shows the off image. Before any callback fires, iToggle
                // is 0, so the icon starts off.
                return iToggle == 1 ? R.drawable.pressalarmon : R.drawable.pressalarmoff;
            }
        });
        anim_dev.addAnimatedElems(new Animation_devFlip.I_animated_Flip() {
            // Only a reading of exactly 1 makes this element take part in the flip. Any other
            // value leaves it out of the blinking.
            @Override public boolean is_flipping_with_overrAnim()
            { return vp_fridg_press.read() == 1; }
            @Override public void onAnim_flip_ON() { iToggle = 1; fridg_press.uiUpdate(); }
            // Each callback stores the new state before calling uiUpdate, so the updater sees it
            // on redraw.
            @Override public void onAnim_flip_OFF() { iToggle = 0; fridg_press.uiUpdate(); }
        });
		return ;
	}
}
//==================================================================================================
