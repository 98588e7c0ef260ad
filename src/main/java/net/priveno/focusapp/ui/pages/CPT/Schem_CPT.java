package net.priveno.focusapp.ui.pages.CPT;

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

/**Part of the CPT visualizer*/
public class Schem_CPT extends NativeDrawPlan{

    /**Dimensions of this {@link Schem_CPT} in pixels, margins excluded*/
    public static Point dimens = new Point(968,  626);
    /**Margins of this visualizer, in pixels */
    public static Rect margin = new Rect(12, 12, 12, 100 );

    /**
     * Only parts referred to after construction are kept as fields. The background line image is
     * created without keeping a reference.
     */
    final ImgPartStatic powerAlarm, serviceAlarm, pressureAlarm;
    final ImgPartWithPadding alarm_output;
    final TxtPart_dyn txt_alarm_pow, txt_servSw, txt_fridgPress, txt_alarmOutp;

    //CONSTRUCTOR
    //============
    Schem_CPT(SuperLayout rootLayout, HashSet<UiUpdater> uiUpdaters) {
        // The static dimens and margin are shared by every instance and are also returned by the
        // getters below.
        super(uiUpdaters, rootLayout, dimens, margin);

        //background
        new ImgPartStatic(R.drawable.cpt_line, 61, 61);

        //outputs:
        alarm_output = new ImgPartWithPadding(R.drawable.alarmoutputoff, 181, 50); //alarm output

        //alarm images, left to right:
        powerAlarm = new ImgPartStatic(R.drawable.poweralarmoff, 0, 190); //alarm pwr
        // Alarm images sit in one row at y 190, with x stepping by about 180: 0, 181, 361.
        serviceAlarm = new ImgPartStatic(R.drawable.servicealarmoff, 181, 190); //service alarm
        pressureAlarm = new ImgPartStatic(R.drawable.pressalarmoff, 361, 190); //pressure alarm

        //texts under the alarm images, left to right:
        txt_alarm_pow = new TxtPart_dyn(52 , 317, Side_adv.T_CH);
        // Text x positions 52, 238 and 424 match the alarm images left to right. All sit at y 317,
        // below the images.
        txt_servSw = new TxtPart_dyn(238 , 317, Side_adv.T_CH);
        txt_fridgPress = new TxtPart_dyn(424 , 317, Side_adv.T_CH);

        // Placed at y 41 with B_CH, just above the alarm output image at y 50.
        txt_alarmOutp = new TxtPart_dyn(236 , 41, Side_adv.B_CH);
    }
    
    //SINE QUA NONs
    //============
    @Nullable @Override protected Rect getMyMargins() { return margin; }
    /**
     * Margins are excluded, so with them the full area is 968+12+12 = 992 by 626+12+100 = 738
     * pixels.
     */
    @NonNull @Override protected Point getPlanDimens_raw() { return dimens; }

}
