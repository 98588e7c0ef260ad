/*
 * Shows the service switch alarm icon as a static on/off image taken straight from the switch
 * status, with no animation.
 */
package net.priveno.focusapp.ui.pages.CPT;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

//==================================================================================================
class Alarm_sw
{
	//----------------------------------------------------------------------------------------------
	Alarm_sw(final NativeDrawPlan.ImgPart servAlarm, final VisProperty vp_sw_status)
	{
        servAlarm.setImgUpdater(new ImgUpdater() {
            @Override public int updateAndGetResource() {
                // The status is read on every refresh. Exactly 1 shows on, and any other value
                // shows off.
                return vp_sw_status.read() == 1
                        ? R.drawable.servicealarmon
                        : R.drawable.servicealarmoff;
            }
        });
        return ;
	}
}
//==================================================================================================
