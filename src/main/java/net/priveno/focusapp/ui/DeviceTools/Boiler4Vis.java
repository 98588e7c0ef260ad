/*
 * Drives one numbered boiler image from a boiler owner that can hold several boilers. An override
 * marker polls and logs the override flag for this ID, and an updater picks the on or off picture.
 * Owners of the small version use the hydronic picture pair; all others use the large pair.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.ConfigPropHelper.BoilerOwner;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class Boiler4Vis
{
    /**
     * Each pair is indexed 0 for off and 1 for on.
     */
    static private @DrawableRes final int[] res_small = {R.drawable.hyd_boileroff, R.drawable.hyd_boileron};
    static private @DrawableRes final int[] res_big = {R.drawable.boileroff, R.drawable.boileron};
    final BoilerOwner owner;

    /**
     * Selects which of the owner's boilers this image represents in every owner query.
     */
    private final int boi_ID;

    public Boiler4Vis(int _id, final BoilerOwner boiler, final NativeDrawPlan.ImgPartWithPadding boiler_v, Animation_devFlip anim_f)
    {
        owner = boiler;
        boi_ID = _id;

        new Rect4Override(boiler_v.v, anim_f, new Rect4Override.OverridePoller() {
            @Override public boolean isOverridden() {
                boolean ret = owner.isBoilerOverridden(boi_ID);
                // This is logged on every poll, so the line appears each time the override marker
                // checks.
                AppContext.log("Boiler "+ boi_ID +" overridden? "+ ret);
                return ret;
            }
        });

        boiler_v.setImgUpdater(createImgUpdater(boiler));
        boiler_v.show();
    }


    private ImgUpdater createImgUpdater(final BoilerOwner boiler) {
        // The size variant is read once, when the updater is built. A later change to
        // is_small_version is not picked up.
        final int[] res = boiler.is_small_version() ? res_small : res_big;

        return new ImgUpdater() {
            @Override public @DrawableRes int updateAndGetResource() {
                // Heating alone is not enough: a failed connection also shows the off picture.
                if (boiler.isBoilerHeating(boi_ID) && boiler.isConnectionSuccessful())
                        return res[1];
                    else
                        return res[0];

            }
        };
    }
}
