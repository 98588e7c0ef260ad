/*
 * Shows the alarm output icon, animates it while the alarm is active, and attaches the output's
 * override to its view. The constructor wires three things to one schematic part: an override
 * rectangle, an image updater, and a looping animation. Both the updater and the animation use the
 * shared frame index iToggle. The animation keeps advancing that index even while the output is
 * off. The updater only uses it when the overall status is non-zero.
 */
package net.priveno.focusapp.ui.pages.CPT;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.Rect4Override;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.AnimationMonoState;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

//==================================================================================================
// Animated alarm output icon.
//==================================================================================================
class Alarm_output
{
	/**
	 * These frames are cycled in order to animate the active state. The modulo in the animation
	 * uses this array's length, so adding or removing frames needs no other change.
	 */
	@DrawableRes	private final int[] res_on =	{
            R.drawable.alarmoutputon1,
			R.drawable.alarmoutputon2,
			R.drawable.alarmoutputon3,
			R.drawable.alarmoutputon4 };
//
	private int iToggle = 0;
	
	//----------------------------------------------------------------------------------------------
	Alarm_output(NativeDrawPlan.ImgPartWithPadding schematicPart,
				 final VisProperty vp_overall,
				 OverrideProperty op, Animation_devFlip pow_flip_anim)
	{
		schematicPart.show();
		// Hands the view, the shared flip animation and the alarm override to Rect4Override. The
		// override is reachable from this icon.
		new Rect4Override(schematicPart.v, pow_flip_anim, op);
		schematicPart.setImgUpdater(getUpdater(vp_overall));
		// The animation is registered with the activity, so it runs as long as that activity runs
		// it.
		Activity_PriveNo.get().addAnimations(new Alarm_animation(schematicPart));
		return ;
	}
	private ImgUpdater getUpdater(final VisProperty vp_overall) {
		return new ImgUpdater() {
			@Override public int updateAndGetResource() {
                // Any non-zero status counts as active. Only 0 selects the static off icon.
                final boolean isClosed = vp_overall.read() == 0;
                if(isClosed) return R.drawable.alarmoutputoff;
                return res_on[iToggle];
            }
		};
	}
	//==============================================================================================
	//						ATTACHMENT
	//==============================================================================================
	private class Alarm_animation extends AnimationMonoState
	{
		/**
		 * The Runnable advances the frame index and asks the part to redraw.
		 */
		Alarm_animation(final NativeDrawPlan.ImgPart schematicPart) {
			//TODO: Magic numbers
			super(133L, new Runnable() { @Override public void run()
			{
				iToggle++;
				// Wraps the index within 0..length-1. With four frames, index 3 becomes 4, and 4 %
				// 4 gives 0.
				iToggle = iToggle % res_on.length;
				schematicPart.uiUpdate();
			} });
		}
	}
	//==============================================================================================
}
//==================================================================================================
