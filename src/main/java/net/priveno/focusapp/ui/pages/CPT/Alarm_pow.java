/*
 * Draws the power alarm icon, which blinks in step with the device flip animation while the power
 * status reads 1. iToggle is the shared state. The flip callbacks set it, and the image updater
 * reads it to pick between the off and on drawables.
 */
package net.priveno.focusapp.ui.pages.CPT;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

//==================================================================================================
class Alarm_pow
{
	//This figure acts as well as a flipping device...

	private int[] res = {R.drawable.poweralarmoff,R.drawable.poweralarmon};
	/**
	 * Index into res: 0 selects the off image and 1 selects the on image. It starts at 0, so the
	 * icon shows off until the first flip-on callback.
	 */
	private int iToggle;
	
	//----------------------------------------------------------------------------------------------
	Alarm_pow(final NativeDrawPlan.ImgPart schematicPart,
			  final VisProperty vp_pow_status,
			  Animation_devFlip pow_flip_anim)
	{ //it doesn't have an overrider, btw.
        schematicPart.setImgUpdater(new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                // Only reads iToggle. The animation callbacks below decide the image, not the
                // status property.
                return res[iToggle];
            }
        });
        // The shared flip animation calls is_flipping_with_overrAnim. When that reports true, it
        // drives the ON/OFF callbacks, each of which stores the state and refreshes the part.
        pow_flip_anim.addAnimatedElems(new Animation_devFlip.I_animated_Flip() {
            @Override public boolean is_flipping_with_overrAnim() { return vp_pow_status.read() == 1; }
            @Override public void onAnim_flip_ON() { iToggle = 1; schematicPart.uiUpdate(); }
            @Override public void onAnim_flip_OFF() { iToggle = 0; schematicPart.uiUpdate(); }
        });
        return ;
	}
}
//==================================================================================================
