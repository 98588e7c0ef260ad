/*
 * Lays out the rooftop unit schematic: a duct background, sensor, coil, fan, filter, damper and
 * drive images, two moving airflow arrows and text labels, each placed at fixed coordinates on a
 * 936 by 412 plan with a 200-unit margin on every side. The constructor creates every part once
 * and keeps all but the background in fields. Public fields are reachable from code outside this
 * package; the rest only from the same package.
 */
package net.priveno.focusapp.ui.pages.RTU;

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

/**
 * Suppresses the IDE inspection that would suggest narrowing the public and package-private part
 * fields.
 */
@SuppressWarnings("WeakerAccess")
public class Schem_rtu_vis
        extends NativeDrawPlan {

    //############################################## margins

    private final static Rect margin = new Rect(200, 200, 200, 200);

    /**
     * Returns the shared static Rect, not a copy. The same object also goes to the super
     * constructor, so changing it would affect every instance.
     */
    @Override
    @Nullable
    protected Rect getMyMargins() {
        return margin;
    }
    //############################################## dimensions

    private static final Point dimens = new Point(936, 412);

    /**
     * Raw plan size before margins. The same static Point is passed to super, so a change to it
     * would reach every instance.
     */
    @Override
    @NonNull
    protected Point getPlanDimens_raw() {
        return dimens;
    }

    //############################################## parts

    public final ImgPart
            outsideAirSensor;
    final ImgPart
            mixAirSensor;
    public final ImgPart
            returnAirSensor;
    final ImgPart
            CO2Sensor;
    public final ImgPart
            supplyAirSensor;
    final ImgPart
            pressureSensor;

    public final ImgPartWithPadding
            heater,
            fan,
            cooler;

    public final ImgPart filter;

    final ImgPart
            bypassDuct,
            damper_bypass,
            actuator;

    final ImgPartWithPadding
            vfd;
    /**
     * Declared as ImgPart but assigned ImgPartWithPadding below, so ImgPartWithPadding is an
     * ImgPart subtype and callers see only the ImgPart members.
     */
    final ImgPart
            damper_OA,
            damper_horiz;

    public final MovingPart
            arrow_vertic;
    final MovingPart
            arrow_horiz_leftSide;

    /**
     * Every label field is declared TxtPart but holds a TxtPartDemo, built with a fixed key string
     * such as "fan".
     */
    public final TxtPart
            txt_fan,
            txt_heater,
            txt_sensor_OA,
            txt_cooler;
    final TxtPart
            txt_damperOA;
    public final TxtPart
            txt_retTmp;
    final TxtPart
            txt_vfd;
    public final TxtPart
            txt_supTemp;
    final TxtPart
            txt_pressure,
            txt_bypass,
            txt_mixTempSensor,
            txt_filterStatus,
            txt_co2,
            txt_dehum,
            txt_auxiliaryTemp;

    //  ############################################## draw parts
    public Schem_rtu_vis(SuperLayout ui, HashSet<UiUpdater> collector) {
        // Passes the same static size and margin that the two getters return.
        super(collector, ui, dimens, margin);

        // The duct background sits at the origin and no field keeps it, so nothing in this class
        // can change it after construction.
        ImgPartStatic ductas = new ImgPartStatic(R.drawable.basicrooftopduct1, 0, 0);

        outsideAirSensor = new ImgPart(R.drawable.tempsensorroof, 15, 30);
        mixAirSensor = new ImgPart(R.drawable.tempsensordown1, 71, 10);
        returnAirSensor = new ImgPart(R.drawable.tempsensorleft1, 48, 121);
        // Reuses the return air sensor's image at the same x, 49 units lower.
        CO2Sensor = new ImgPart(R.drawable.tempsensorleft1, 48, 170);
        supplyAirSensor = new ImgPart(R.drawable.tempsensorright1, 404, 108);
        // Shares x 404 with the supply air sensor, 54 units lower.
        pressureSensor = new ImgPart(R.drawable.presssensorright1, 404, 162);
        heater = new ImgPartWithPadding(R.drawable.elecheatoff1, 318, 22);
        fan = new ImgPartWithPadding(R.drawable.fan1, 218, 24);
        cooler = new ImgPartWithPadding(R.drawable.coolcoiloff1, 138, 27);
        filter = new ImgPart(R.drawable.filter1, 95, 30);
        bypassDuct = new ImgPart(R.drawable.bypassduct, 103, 129);
        // The bypass damper and its actuator sit at y 138 and 139, 18 units apart in x.
        damper_bypass = new ImgPart(R.drawable.circdamperclosed, 241, 138);
        actuator = new ImgPart(R.drawable.actuator, 259, 139);
        vfd = new ImgPartWithPadding(R.drawable.drive, 277, 99);
        damper_OA = new ImgPartWithPadding(R.drawable.rectdampvertclosed1, 15, 51);
        damper_horiz = new ImgPartWithPadding(R.drawable.rectdamphorzclosed1, 72, 86);

        // x2 - moving arrows
        arrow_vertic = new MovingPart(R.drawable.arrowdown1, new Point(400, 46), new Point(400, 119));
        // The horizontal arrow travels 40 units along y 146 between x 210 and 170; the vertical
        // arrow above travels 73 units at x 400 between y 46 and 119.
        arrow_horiz_leftSide = new MovingPart(R.drawable.arrowleft1, new Point(210, 146), new Point(170, 146));

        //####################################################### draw labels

        txt_fan = new TxtPartDemo(253, -7, Side_adv.BL, "fan");
        // Negative coordinates, here and for the fan and CO2 labels, place a label above or left
        // of the plan origin, toward the margin.
        txt_heater = new TxtPartDemo(358, -9, Side_adv.BL, "heater");
        txt_sensor_OA = new TxtPartDemo(0, 32, Side_adv.BR, "oaSensor");
        txt_cooler = new TxtPartDemo(193, 0, Side_adv.B_CH, "cooler");
        txt_damperOA = new TxtPartDemo(0, 78, Side_adv.R_CV, "damperOA");
        txt_retTmp = new TxtPartDemo(37, 110, Side_adv.TR, "retTmp");
        txt_vfd = new TxtPartDemo(292, 151, Side_adv.T_CH, "vfd");
        txt_supTemp = new TxtPartDemo(470, 95, Side_adv.TL, "supTemp");
        txt_pressure = new TxtPartDemo(470, 160, Side_adv.L_CV, "pressure");
        txt_bypass = new TxtPartDemo(257, 167, Side_adv.T_CH, "bypass");
        txt_mixTempSensor = new TxtPartDemo(77, 0, Side_adv.BR, "mixTempSensor");
        txt_filterStatus = new TxtPartDemo(117, 4, Side_adv.B_CH, "filterStatus");
        // An x of -30 puts the CO2 label left of the origin, near the CO2 sensor at y 170.
        txt_co2 = new TxtPartDemo(-30, 174, Side_adv.R_CV, "co2");
        // The dehum and auxiliary temperature labels share y 247, the lowest placement in this
        // plan.
        txt_dehum = new TxtPartDemo(10, 247, Side_adv.L_CV, "dehum");
        txt_auxiliaryTemp = new TxtPartDemo(298, 247, Side_adv.L_CV, "auxTemp");


    }

}
