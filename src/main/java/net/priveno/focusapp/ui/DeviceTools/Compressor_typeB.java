/*
 * Shows a hydronic compressor image that switches between a cooling and a heating picture based on
 * the owner's cooling flag. An override marker polls the owner's compressor override flag.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class Compressor_typeB
{

    public Compressor_typeB(NativeDrawPlan.ImgPart compressor_v, final I_HasCompressorTypeB compressor, Animation_devFlip anim_f){

        compressor_v.show();
        compressor_v.setImgUpdater(createImgUpdater(compressor));

        new Rect4Override(compressor_v.v, anim_f, new Rect4Override.OverridePoller() {
            @Override public boolean isOverridden() { return compressor.isCompressor_overridden(); }
        });

    }
    private static ImgUpdater createImgUpdater(final I_HasCompressorTypeB compressor)
    {
        return new ImgUpdater()
        {
            @DrawableRes
            @Override
            public int updateAndGetResource()
            {
                // Any state that is not cooling shows the heating picture.
                return compressor.isCooling() ? R.drawable.hyd_comprcool : R.drawable.hyd_comprheat;
            }
        };
    }

}
