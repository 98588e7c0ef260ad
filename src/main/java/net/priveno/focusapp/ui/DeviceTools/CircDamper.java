/*
 * Shows a circulation damper image with five frames: closed plus four opening steps, chosen from
 * the owner's damper value. The frame set depends on two things. The rotation direction is read
 * once from the owner at construction. Whether the device is a VavController is checked on each
 * update. An override marker polls the owner's damper override flag.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.ConfigPropHelper.I_hasCircDamper;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class CircDamper
{
    /**
     * In all four sets, index 0 is the closed frame and 4 the fully open frame. The clockwise VAV
     * and counter-clockwise RTU sets use the reversed middle frames; the other two use the normal
     * ones.
     */
    private final int [] res_cw_vav = {R.drawable.vavcircdamperclosed1, R.drawable.vavcircdamperopenrev1, R.drawable.vavcircdamperopenrev2, R.drawable.vavcircdamperopenrev3, R.drawable.vavcircdamperopen4};
    private final int [] res_ccw_vav = {R.drawable.vavcircdamperclosed1, R.drawable.vavcircdamperopen1, R.drawable.vavcircdamperopen2, R.drawable.vavcircdamperopen3, R.drawable.vavcircdamperopen4};
    private final int [] res_cw_rtu = {R.drawable.circdamperclosed, R.drawable.circdamperopen1, R.drawable.circdamperopen2, R.drawable.circdamperopen3, R.drawable.circdamperopen4};
    private final int [] res_ccw_rtu = {R.drawable.circdamperclosed, R.drawable.circdamperopenrev1, R.drawable.circdamperopenrev2, R.drawable.circdamperopenrev3, R.drawable.circdamperopen4};
    private final boolean isClockwise; private final Device mDev;

    public CircDamper(Device dev, final I_hasCircDamper owner, NativeDrawPlan.ImgPart circDamper_v, Animation_devFlip anim_f)
    {
        mDev = dev;
        // The direction is read only here, so it stays fixed for the life of this object.
        isClockwise = owner.isCircDamperClockwise();


        new Rect4Override(circDamper_v.v, anim_f,  new Rect4Override.OverridePoller() {
            @Override
                 public boolean isOverridden() { return owner.isCircDamperOverridden();}
        });


        circDamper_v.setImgUpdater(generateImgUpdater(owner));



        // NO NEED FOR VISIBILITY
        circDamper_v.show();

    }


    private ImgUpdater generateImgUpdater(final I_hasCircDamper owner) {

        return new ImgUpdater() {
            @DrawableRes
            @Override
            public int updateAndGetResource() {
                @DrawableRes int[] res;

                boolean isVav    = mDev instanceof VavController;
                if (isClockwise)  res = isVav? res_cw_vav  : res_cw_rtu;
                else            res = isVav? res_ccw_vav : res_ccw_rtu;

                @DrawableRes int ret;
                // Without a good connection the damper is drawn closed, whatever its value.
                if (!owner.isConnectionSuccessful())  ret = res[0];
                else{
                    // The bands are: exactly 0 is closed, below 30 is step 1, below 60 step 2,
                    // below 80 step 3, and 80 and above fully open. For example, 45 gives res[2].
                    // A negative value falls into step 1, not closed.
                    int val = owner.getCircDamperVal_relToCCWorigin();
                    //    ABOUT:  I assume that the damper is always 0-100%

                    if      (val==0) ret = res[0];
                    else if (val<30) ret = res[1];
                    else if (val<60) ret = res[2];
                    else if (val<80) ret = res[3];
                    else             ret = res[4];

                }

                return ret;
            }
        };
    }
}
