/*
 * Lays out the humidifier duct drawing on a fixed 846 by 418 plan with 100-unit margins on each
 * side. The constructor hands dimens and margins to NativeDrawPlan and then creates every image
 * and text part at hand-tuned coordinates. Parts that other code needs are kept in fields. The
 * duct background is created but not stored.
 */
package net.priveno.focusapp.ui.pages.HUM;

import Helpers.UiUpdater;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Params.Side_adv;

@SuppressWarnings("WeakerAccess")
class Plan_hum extends NativeDrawPlan {
    @Override
    @Nullable
    protected Rect getMyMargins() {
        return margins;
    }

    @NonNull
    @Override
    protected Point getPlanDimens_raw() {
        return dimens;
    }

    /**
     * getPlanDimens_raw and getMyMargins return these shared static instances directly, so
     * changing either one would affect every Plan_hum.
     */
    static final Point dimens = new Point(846, 418);
    static final Rect margins = new Rect(100, 100, 100, 100);
    final NativeDrawPlan.ImgPart wallSensor, pipes2;
    final NativeDrawPlan.ImgPartWithPadding imgValve, imgFan;
    final NativeDrawPlan.ImgPart imgFilter, imgNozzle, imgHumiditySupplySensor, imgRetSensor, imgPipes1;
    final NativeDrawPlan.ImgPartWithPadding imgHumidifier;
    final NativeDrawPlan.TxtPart txtSupHumSensor, txt_oaSensor, txt_fan, txt_humSupSensor, txt_ret_sensor, txt_pipes;

    Plan_hum(HashSet<UiUpdater> visUpdaters, SuperLayout superLayou) {
        super(visUpdaters, superLayou, dimens, margins);

        // i is a running offset passed as the third argument and reused across groups of parts.
        // Each "i += n" both moves it and passes the new value, for example wall sensor 2 + 43 =
        // 45, then reset to 15 so pipes2 gets 99 and the valve 124.
        int i = 0;
        new ImgPartStatic(R.drawable.humidifierduct, 0, i += 2);

        wallSensor              = new ImgPart(R.drawable.wallsensor, 2, i += 43);
        i = 15;
        pipes2                  = new ImgPart(R.drawable.pipes2, 260 + 11, i += 84);
        imgValve                = new ImgPartWithPadding(R.drawable.valve, 332 + 14, i += 25);

        i = 2;
        // Trace of this group: fan 27, filter 31, subtract 20 for the nozzle at 25, subtract 25
        // for the supply sensor at 0, return sensor 145, subtract 84 for pipes1 at 99, subtract 1
        // for the humidifier at 128.
        imgFan                  = new ImgPartWithPadding(R.drawable.fan1_1, 121 + 6, i += 25);
        imgFilter               = new ImgPart(R.drawable.filter1, 72+1, i += 4);
        i -= 20;
        imgNozzle               = new ImgPart(R.drawable.nozzle1, 260+11, i += 14);
        i -= 25;
        imgHumiditySupplySensor = new ImgPart(R.drawable.tempsensordown1, 359, i );
        imgRetSensor            = new ImgPart(R.drawable.tempsensorright1, 81, i += 145);
        i -= 84;
        imgPipes1               = new ImgPart(R.drawable.pipes, 260+11, i += 38);
        i -= 1;
        imgHumidifier           = new ImgPartWithPadding(R.drawable.humidifier, 332 + 15, i += 30);

        // Text parts follow the same scheme: supply sensor 0, outside-air sensor 51, fan and
        // humidity supply sensor both at -4, return sensor 165, pipes 159. Each part is paired
        // with a Side_adv value.
        i = 0;
        txtSupHumSensor         = new TxtPart_dyn(0, i += 0, Side_adv.BL);
        i += 7;
        txt_oaSensor            = new TxtPart_dyn(-3, i += 44, Side_adv.R_CV);
        i = -4;
        txt_fan                 = new TxtPart_dyn(192, i, Side_adv.B_CH);
        txt_humSupSensor        = new TxtPart_dyn(363, i , Side_adv.B_CH);
        i += 169;
        txt_ret_sensor          = new TxtPart_dyn(118, i, Side_adv.TL);
        txt_pipes               = new TxtPart_dyn(340, i -= 6, Side_adv.TR);
    }


}
