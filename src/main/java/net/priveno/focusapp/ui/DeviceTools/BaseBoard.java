/*
 * Shows a baseboard heater image whose picture follows the owner's heat percentage. An override
 * marker polls the owner's baseboard override flag. The image is made visible before the updater
 * is attached.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.ConfigPropHelper.I_hasBaseBoard;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class BaseBoard
{
    public BaseBoard(final I_hasBaseBoard brd, NativeDrawPlan.ImgPart img, Animation_devFlip anim_f) {


        img.show();


        new Rect4Override(img.v, anim_f, new Rect4Override.OverridePoller() {
            @Override public boolean isOverridden() { return brd.isBaseBoardOverridden();}
        });


        img.setImgUpdater(new ImgUpdater() {
            @Override
            public @DrawableRes int updateAndGetResource()
            {
                int val = brd.getBaseBoardHeatPercent();

                // The thresholds are strict: 95 gives very hot, 90 and 71 give on-hot, 70 and 1
                // give plain on, and 0 or any negative value shows off.
                if (val > 90) return R.drawable.baseboardveryhot;
                else if (val > 70) return R.drawable.baseboardonhot;
                else if (val > 0) return R.drawable.baseboardon;
                return R.drawable.baseboardoff;

            }
        });
    }



}
