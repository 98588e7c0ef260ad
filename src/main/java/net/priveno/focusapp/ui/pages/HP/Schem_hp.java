/*
 * Lays out the heat pump schematic on a fixed 936 by 412 plan with margins of 225 and 150. Duct,
 * sensor, damper, coil, fan and wall images are placed at fixed plan coordinates. A moving arrow
 * has two end points, and dynamic text labels are anchored at given points, each with a Side_adv
 * value. The constructor builds every part in one pass, then attaches parts to three
 * TransactionInfo groups that one ModifiersGroup collects: heater, fan and drive with their
 * labels; the compressor image; and the compressor label. Plan size and margins are static, and
 * the two overrides hand them to the base class.
 */
package net.priveno.focusapp.ui.pages.HP;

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

class Schem_hp extends NativeDrawPlan {

    /**
     * Collects transaction_A, transaction_B and transaction_C; the groups get their parts right
     * after this group is created, at the end of the constructor.
     */
    final ModifiersGroup transactions;

    /**
     * Fixed images placed by plan coordinates; both duct variants sit at the origin, so they
     * occupy the same spot on the plan.
     */
    final ImgPart

            ducts_econoV,
            ducts_noEconoV,

            oaSensor,
            returnAirSensor,
            co2Sensor,
            supplyAirSensor,
            pressSensor,

            outsideAirDamper_vertical,
            horizDamper,

            compressor,
            filter,

            bypassDuct,
            bypassDamper,

            wall,
            wallsensor;

    /**
     * Built from one image and two points; see the constructor for its path.
     */
    final MovingPart windArrow;

    /**
     * Dynamic text labels, each created with an anchor point, a Side_adv value and a name string.
     */
    final TxtPart_dyn

            txt_fan,
            txt_heater,
            txt_tmp_OA,
            txt_compressor,
            txt_damperOA,
            txt_tmp_ret,
            txt_drive,
            txt_tmp_sup,
            txt_pressure,
            txt_bypass,
            txt_filter,
            txt_co2,
            txtWallSensor;


    final ImgPartWithPadding drive;

    /**
     * Static, so the plan size and margins exist before any instance field, and getMyMargins and
     * getPlanDimens_raw can return them at any time, even before the constructor body has run.
     */
    private final static Point dimens = new Point(936, 412);
    private final static Rect margins = new Rect(225, 150, 225, 150);

    Schem_hp(HashSet<UiUpdater> u, SuperLayout sl) {
        super(u, sl, dimens, margins);

        ducts_econoV = new ImgPart(R.drawable.basicrooftopduct1, 0, 0);
        ducts_noEconoV = new ImgPart(R.drawable.heatpumpduct1, 0, 0);

        // Sensor and damper coordinates are plan units; the return air and CO2 sensors share x =
        // 48 and the same image, stacked 49 units apart.
        oaSensor = new ImgPart(R.drawable.tempsensorroof, 15, 30);

        returnAirSensor = new ImgPart(R.drawable.tempsensorleft1, 48, 121);
        co2Sensor = new ImgPart(R.drawable.tempsensorleft1, 48, 170);

        supplyAirSensor = new ImgPart(R.drawable.tempsensorright1, 404, 108);

        pressSensor = new ImgPart(R.drawable.presssensorright1, 404, 162);

        outsideAirDamper_vertical = new ImgPart(R.drawable.rectdampvertclosed1, 15, 51);
        horizDamper = new ImgPart(R.drawable.rectdamphorzclosed1, 72, 86);
        heater = new ImgPartWithPadding(R.drawable.elecheatoff1, 318, 22);
        fan = new ImgPartWithPadding(R.drawable.fan1, 218, 24);
        compressor = new ImgPart(R.drawable.coolcoiloff1, 138, 27);
        filter = new ImgPart(R.drawable.filter1, 95, 30);
        bypassDuct = new ImgPart(R.drawable.bypassduct, 98, 129);
        bypassDamper = new ImgPart(R.drawable.circdamperclosed, 241, 138);
        actuator = new ImgPartWithPadding(R.drawable.actuator, 259, 139);
        drive = new ImgPartWithPadding(R.drawable.drive, 281, 99);

        // The wall and its sensor share one offset, so moving the wall moves both: the sensor
        // lands at (-60 + 2, 15 + 45) = (-58, 60). A negative x places them left of the plan
        // origin.
        Point
                wallOffset = new Point(-60, 15),
                wallSensorOffset = new Point(2, 45);

        wall = new ImgPart(R.drawable.wall1, wallOffset.x, wallOffset.y);
        wallsensor = new ImgPart(R.drawable.wallsensor, wallOffset.x + wallSensorOffset.x, wallOffset.y + wallSensorOffset.y);

        // Both end points share x = 400, so the arrow's path is vertical and spans 119 - 46 = 73
        // units.
        windArrow = new MovingPart(R.drawable.arrowdown1,
                new Point(400, 46),
                new Point(400, 119));


        // A few label anchors have negative x or y, placing them left of or above the plan origin.
        txt_fan = new TxtPartDemo(253, -7, Side_adv.BL, "fan");
        txt_heater = new TxtPartDemo(450, -9, Side_adv.BL, "heater");
        txt_tmp_OA = new TxtPartDemo(0, 32, Side_adv.BR, "oaSensor");

        txt_compressor = new TxtPartDemo(193, 0, Side_adv.B_CH, "cooler");

        txt_damperOA = new TxtPartDemo(0, 78, Side_adv.R_CV, "damperOA");
        txt_tmp_ret = new TxtPartDemo(37, 106, Side_adv.TR, "retTmp");
        txt_drive = new TxtPartDemo(292, 151, Side_adv.T_CH, "vfd");
        txt_tmp_sup = new TxtPartDemo(470, 95, Side_adv.TL, "supTemp");
        txt_pressure = new TxtPartDemo(470, 167, Side_adv.TL, "pressure");
        txt_bypass = new TxtPartDemo(257, 167, Side_adv.T_CH, "bypass");
        txt_filter = new TxtPartDemo(117, 4, Side_adv.B_CH, "filterStatus");
        txt_co2 = new TxtPartDemo(37, 174, Side_adv.R_CV, "co2");
        txtWallSensor = new TxtPartDemo(-49, 7, Side_adv.B_CH, "wallSensor");


        // These two fields are declared after the constructor; as blank finals they must be
        // assigned here, wherever their declarations appear.
        txt_state = new TxtPartDemo(172, 205, Side_adv.L_CV, "state");
        txt_waterSup = new TxtPartDemo(172, 225, Side_adv.L_CV, "waterSup");


        // The transaction fields can be used here because field initializers run after the super
        // call and before the constructor body, no matter where they appear in the class.
        transactions = new ModifiersGroup(transaction_A, transaction_B, transaction_C);

        // transaction_A takes the heater, fan and drive with their labels, while the compressor
        // image and its label go to separate groups.
        transaction_A.addToModifiers(heater, txt_heater, fan, txt_fan, drive, txt_drive);
        transaction_B.addToModifiers(compressor);
        transaction_C.addToModifiers(txt_compressor);
    }

    final TxtPart_dyn
            txt_state,
            txt_waterSup
            ;



    /**
     * Each group is created with two fixed integer values; these initializers run before the
     * constructor body that fills the groups.
     */
    private TransactionInfo

            transaction_A = new TransactionInfo(-79, 2),
            transaction_B = new TransactionInfo(173, -6),
            transaction_C = new TransactionInfo(277, -6)
            ;

    /**
     * Assigned in the constructor, which runs after every field initializer.
     */
    final ImgPartWithPadding

            heater,
            fan,
            actuator
            ;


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
}
