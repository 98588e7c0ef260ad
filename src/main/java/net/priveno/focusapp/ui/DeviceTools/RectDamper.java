/*
 * Shows an outside-air damper picture chosen from the damper position, and highlights it through
 * Rect4Override while the damper is overridden. The frame set is picked once from the device type
 * and captured in mRes. The updater then maps the current position to one of four frames on each
 * redraw.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.ConfigPropHelper.RectDamperHandler;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;

public class RectDamper {

    private final int[] res_hp = {
             R.drawable.rectdampvertclosed1
            ,R.drawable.rectdampvertopen1
            ,R.drawable.rectdampvertopen2
            ,R.drawable.rectdampvertopen3
    };

    private final int[] res_vav = {
             R.drawable.vavdamper1
            ,R.drawable.vavdamper2
            ,R.drawable.vavdamper3
            ,R.drawable.vavdamper4
    };
    /**
     * Rooftop units share the heat pump frames.
     */
    private final int[] res_rtu = res_hp;
    private final int[] res_mua = {
             R.drawable.damper1_mua
            ,R.drawable.damper2_mua
            ,R.drawable.damper3_mua
            ,R.drawable.damper4_mua
    };

    public RectDamper(Device mDev, final RectDamperHandler hasDamper, NativeDrawPlan.ImgPart mV, Animation_devFlip flip) {
        mV.show();
        new Rect4Override(mV.v, flip, new Rect4Override.OverridePoller() {
            @Override
            public boolean isOverridden() {
                return hasDamper.is_OADamp_Overridden();
            }
        });

        final int[] mRes;
        // Rooftops, basic rooftops and heat pumps use res_rtu, VAV controllers use res_vav and
        // make-up air units use res_mua.
        if (mDev instanceof Rooftop || mDev instanceof BasicRooftop)
            mRes = res_rtu;
        else if (mDev instanceof VavController)
            mRes = res_vav;
        else if (mDev instanceof Heatpump)
            mRes = res_rtu;
        else if (mDev instanceof AirMakeUp)
            mRes = res_mua;
        else{
            // Any other device type prints a stack trace and still draws, falling back to res_rtu.
            new RuntimeException().printStackTrace();
            mRes = res_rtu;
        }

        mV.setImgUpdater(new ImgUpdater() {
            @Override
            public int updateAndGetResource() {
                int rez = hasDamper.get_OADamp_pos()
                        , _interval = rez<5 ? 0 : rez < 33 ? 1 : rez < 66 ? 2 : 3;
                return  mRes[_interval];
            }
        });

    }
}
