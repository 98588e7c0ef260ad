/*
 * Binds a boiler image to an auxiliary-heat owner. The image shows the on picture while the owner
 * reports heating and the off picture otherwise. The owner itself is handed to Rect4Override,
 * together with the flip animation, as its override source.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class AuxilHeat
{
    private final I_hasAuxHeat owner;
    private final Device dev;

    public AuxilHeat(NativeDrawPlan.ImgPart boilerIN, I_hasAuxHeat auxil_heat_owner, Animation_devFlip anim_f, Device _dev ) {
        owner = auxil_heat_owner;
        dev = _dev;

        boilerIN.setImgUpdater(new ImgUpdater() {
            @DrawableRes
            @Override
            public int updateAndGetResource() {
                return owner.isHeating() ?
                        R.drawable.boileron :
                        R.drawable.boileroff;
            }
        });

        new Rect4Override(  boilerIN.v, anim_f,  owner);
    }

}
