/*
 * Shows a compressor coil image for one- or two-stage compressors in heat or cool mode. The image
 * updater works from the owner's live state. An override marker polls the owner's compressor
 * override flag.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.ConfigPropHelper.I_HasCompressor;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class Compressor
{
    /**
     * Both sets share one layout. Indices 0 and 1 are the single-stage off and on frames. Indices
     * 2 to 4 are the two-stage frames for both off, stage 1 only, and both on.
     */
    static private int[] res_cool = {R.drawable.coolcoiloff1, R.drawable.coolcoilon1, R.drawable.coolcoiloffoff, R.drawable.coolcoilonoff, R.drawable.coolcoilonon};
    static private int[] res_heat = {R.drawable.heatcoiloff1_model2, R.drawable.heatcoilon1_model2, R.drawable.heatcoiloffoff_model2, R.drawable.heatcoilonoff_model2, R.drawable.heatcoilonon_model2};

    public Compressor(final I_HasCompressor compressor, NativeDrawPlan.ImgPart compressor_v, Animation_devFlip anim_f){


        new Rect4Override(compressor_v.v, anim_f, new Rect4Override.OverridePoller() {
            @Override public boolean isOverridden() { return compressor.isCompressorOverridden();}
        });

        compressor_v.setImgUpdater(createImgUpdater(compressor));

        compressor_v.show();

    }


    private ImgUpdater createImgUpdater(final I_HasCompressor compressor) {
                return new ImgUpdater() {
                    @DrawableRes
                    @Override
                    public int updateAndGetResource() {
                        // The mode is re-read on every update, so switching between heating and
                        // cooling swaps the picture set without rebuilding the updater.
                        @DrawableRes int[]      res = compressor.isCompressorHeatMode() ? res_heat : res_cool;
                        @DrawableRes int        ret ;

                        int stages_count = compressor.getCompressorStagesCount();
                        // Only a count of exactly 1 uses the single-stage frames. Any other count,
                        // including 0, goes to the two-stage frames.
                        if (stages_count==1){
                            if (compressor.isCompressorStage1On()) ret = res[1]; else ret = res[0];

                        }else{

                            // Stage 2 is checked first, so with stage 2 on the both-on frame shows
                            // even if stage 1 reports off.
                            if (compressor.isCompressorStage2On())         ret = res[4];
                            else if (compressor.isCompressorStage1On())    ret = res[3];
                            else                                            ret = res[2];

                        }


                        return ret;
                    }
                };
    }
}
