/*
 * Shows a duct heater image with four heat levels, picked from the owner's heater percentage. The
 * picture set is chosen by the DuctType given at construction. An override marker polls the
 * owner's duct heater override flag.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.ConfigPropHelper.I_hasDuctHeater;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class DuctHeater
{
    public enum DuctType{
        SMALL, BIG;

        /**
         * BIG uses the electric heater pictures; SMALL falls to the default set. A new array is
         * built on each call.
         */
        @DrawableRes int[] getRes(){

            switch (this) {
                case BIG:
                    return new int[]{R.drawable.elecheatoff1, R.drawable.elecheaton1, R.drawable.elecheatonhot1, R.drawable.elecheatonveryhot1};
                default:
                    return  new int[]{R.drawable.ductheateroff, R.drawable.ductheateron, R.drawable.ductheaterhot, R.drawable.ductheaterveryhot};
            }
        }
    }

    private final DuctType mType;

    public DuctHeater(final I_hasDuctHeater owner,  NativeDrawPlan.ImgPart img, Animation_devFlip anim_f, DuctType type)
    {
        mType=type;


        img.show();


        new Rect4Override(img.v, anim_f, new Rect4Override.OverridePoller() {
            @Override public boolean isOverridden() { return owner.isDuctHeaterOverridden();}
        });


        img.setImgUpdater(createImgUpdater(owner));


    }

    //------------------------------------------------------------------------------------------------------------------------------------------------------

    private ImgUpdater createImgUpdater(final I_hasDuctHeater owner)
    {
        return new ImgUpdater()
        {
            // The array is fetched once per updater, so it is not rebuilt on every image update.
            final @DrawableRes int[] res = mType.getRes();
            @DrawableRes
            @Override
            public int updateAndGetResource()
            {


                int val = owner.getDuctHeaterPercent();

                // The thresholds are strict: 91 and up is very hot, 71 to 90 hot, 1 to 70 on, and
                // 0 or below off. For example, 70 shows res[1].
                if (val>90) return res[3];
                else if (val>70) return res[2];
                else if (val>0) return res[1];
                else            return res[0];

            }
        };
    }
}
