/*
 * Lays out a fixed-size air make-up duct schematic. It places a background image plus image parts
 * for the damper, filter, sensors, coils, fan, drive and heater, and text parts anchored beside
 * them. Every position is given in the raw plan coordinates set by dimens, and the margins leave
 * room around the plan for text placed outside it.
 */
package net.priveno.focusapp.ui.pages.MUA;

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

public class MUA_schematic_vis extends NativeDrawPlan {

    /**
     * Static and shared by every instance; the getters below return these same objects, so
     * changing one would alter all schematics.
     */
    private static Point dimens = new Point(906, 274);
    /**
     * Android Rect order is left, top, right, bottom, so the plan gets 150 units above it and 200
     * below. Texts with a negative coordinate, such as txt_fan at y -5 or txt_bottom at x -16,
     * land in these margins.
     */
    private static Rect margins = new Rect(50, 150, 50, 200);

    final ImgPartWithPadding heater;
    final ImgPartWithPadding fan;
    final ImgPart cooler2;
    final ImgPartWithPadding cooler1;
    final ImgPart filter;
    final ImgPart outsideAirSensor;
    final ImgPart supplyAirSensor;
    final ImgPartWithPadding outsideAirDamper;
    final ImgPartWithPadding drive;

    final TxtPart_dyn txt_oa;
    final TxtPart_dyn txt_damper;
    final TxtPart_dyn txt_cooler;
    final TxtPart_dyn txt_fan;
    final TxtPart_dyn txt_heater;
    final TxtPart_dyn txt_disch;
    final TxtPart_dyn txt_bottom;
    final TxtPart_dyn txt_vfd;


    @Override
    protected @Nullable
    Rect getMyMargins() {
        return margins;
    }

    @Override
    protected @NonNull
    Point getPlanDimens_raw() {
        return dimens;
    }

    public MUA_schematic_vis(SuperLayout myLayout, HashSet<UiUpdater> updaters) {
        super(updaters, myLayout,
                dimens,
                margins);

        // The background starts at the plan origin and is not kept in a field, unlike the parts
        // below.
        new ImgPartStatic(R.drawable.airmakeupduct, 0, 0);

        heater = new ImgPartWithPadding(R.drawable.elecheatoff1, 312, 22);

        fan = new ImgPartWithPadding(R.drawable.fan1, 214, 23);

        cooler2 = new ImgPart(R.drawable.coolcoiloff1, 168, 27);

        cooler1 = new ImgPartWithPadding(R.drawable.coolcoiloffoff, 132, 27);

        filter = new ImgPartStatic(R.drawable.filter1, 89, 30);


        outsideAirSensor = new ImgPartStatic(R.drawable.sensorup2, 21, 5);

        supplyAirSensor = new ImgPart(R.drawable.sensordown2, 402, 70);

        outsideAirDamper = new ImgPartWithPadding(R.drawable.damper1_mua, 38, 26);

        drive = new ImgPartWithPadding(R.drawable.drive, 276, 98);


        // The 00 literal is the int zero, so this label sits on the top edge of the plan.
        txt_oa = new TxtPart_dyn(28, 00, Side_adv.BR);

        txt_damper = new TxtPart_dyn(113, 115, Side_adv.TR);

        txt_cooler = new TxtPart_dyn(157,
                -4, Side_adv.BL);

        txt_fan = new TxtPart_dyn(276, -5, Side_adv.B_CH);

        txt_heater = new TxtPart_dyn(356, -10, Side_adv.BL);

        txt_disch = new TxtPart_dyn(411, 115, Side_adv.T_CH);

        txt_bottom = new TxtPart_dyn(-16, 230, Side_adv.BL);


        txt_vfd = new TxtPart_dyn(285, 145, Side_adv.T_CH);


    }

}
