/*
 * Shows a cooling coil image whose frame comes from the number of cooling stages, the active stage
 * and the connection state. The updater maps these to an index into one five-frame set, the same
 * layout the compressor uses. An override marker polls the owner's cooler override flag.
 */
package net.priveno.focusapp.ui.DeviceTools;

import android.support.annotation.DrawableRes;

import net.priveno.focusapp.ConfigPropHelper.I_hasCooler;
import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class Cooler
{
    /**
     * Frames 0 and 1 are the single-stage off and on frames. Frames 2 to 4 are the multi-stage
     * both off, stage 1 only, and both on frames.
     */
    static private int[] res_cool = {R.drawable.coolcoiloff1, R.drawable.coolcoilon1, R.drawable.coolcoiloffoff, R.drawable.coolcoilonoff, R.drawable.coolcoilonon};

    public Cooler(final I_hasCooler owner, NativeDrawPlan.ImgPartWithPadding cooler_v, Animation_devFlip anim_f)
    {

        cooler_v.show();


        new Rect4Override(cooler_v.v, anim_f, new Rect4Override.OverridePoller() {
            @Override public boolean isOverridden() { return owner.isCoolerOverridden();}
        });

        cooler_v.setImgUpdater(createImgUpdater(owner));
    }
//------------------------------------------------------------------------------------------------------------------------------------------------------

    private ImgUpdater createImgUpdater(final I_hasCooler owner)
    {
        return new ImgUpdater()
        {
            @DrawableRes
            @Override
            public int updateAndGetResource()
            {

                return res_cool[  getProperResIdx(owner) ];

            }
        };

    }
//------------------------------------------------------------------------------------------------------------------------------------------------------

    private static int getProperResIdx(I_hasCooler owner){
        boolean connection_ok = owner.isConnectionSuccessful();
        int coolStagesCount = owner.getCoolStagesCount();

        int ret;

        if(!connection_ok)
        {
            // When disconnected, fewer than two stages shows the single-stage off frame; otherwise
            // the multi-stage all-off frame shows.
            ret = (coolStagesCount<2)? 0 : 2;   // > on/off  and disconnected
        }else{
            switch (coolStagesCount) {
                case 1:
                    // The active stage ID is used directly as the index, so 0 selects the off
                    // frame and 1 the on frame.
                    ret = owner.getActiveCoolingStageID___DIGITAL_OR_ANALOG();
                    break;

                case 2:
                case 3:
                case 4:
                    // Stage counts 2 to 4 all share the two-stage frames. For example, active
                    // stage 3 on a four-stage unit maps to 4, the both-on frame.
                    int cur = owner.getActiveCoolingStageID___DIGITAL_OR_ANALOG();
                    if (cur>=2)      ret = 4;   // = both stages are ON
                    else if (cur==1) ret = 3;   // = just stage 1 is ON
                    else             ret = 2;   // = both stages are OFF


                    break;


                default:
                    // While connected, a stage count of 0, a negative count or a count above 4
                    // throws here. When disconnected, such counts still get a frame from the
                    // branch above.
                    throw new RuntimeException("Case should not happen!!");
            }

        }



        return ret;
    }
}
