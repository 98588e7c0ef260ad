/*
 * Lays out the single-duct VAV schematic: a background drawable on a fixed 844×448 plan with
 * 30-unit margins, then image, moving-arrow and text parts placed at plan coordinates. The
 * superclass receives the updaters set, layout, dimensions and margins before any part is created.
 * The parts that are not static are kept in fields, while the background and actuator are created
 * without a field and are not referenced again. Most labels are TxtPartDemo parts given a name
 * string; the discharge temperature caption is a fixed TxtPart.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;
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

public class Schem_vav extends NativeDrawPlan {

    public static final int BG_RES_ID = R.drawable.vavducts2;

    /**
     * Both values are public, static and mutable, and the getters return these same objects. A
     * change to them therefore affects every Schem_vav and whatever reads it through the
     * superclass.
     */
    public static Point dimens   = new Point(844, 448);
    public static Rect margins = new Rect(30, 30, 30, 30);

    @Override @Nullable
    protected Rect getMyMargins() {
        return margins;
    }

    @Override @NonNull
    protected Point getPlanDimens_raw() {
        return dimens;
    }

    final ImgPart flowSensor;
    final ImgPart suppSensor;
    final ImgPart damper;
    final ImgPart baseBoard;
    final ImgPart dischTempSensor;
    final ImgPart ductHeater;
    final ImgPart radiantFloor;
    final MovingPart windA;
    final MovingPart windB;
    final MovingPart windC;
    final ImgPartWithPadding fan_series;
    final ImgPartWithPadding fan_parallel;
    final ImgPart fpb;


    final TxtPart_dyn coldTempSensor;
    final TxtPart_dyn txt_damper;
    final TxtPart_dyn txtSlabTemp;
    final TxtPart_dyn txt_ductHeater;
    final TxtPart_dyn txt_baseBoard;
    final TxtPart_dyn txt_radiantFloorCycle;
    final TxtPart_dyn txt_flowSensor;
    final TxtPart txt_dischTemp;


    public Schem_vav(SuperLayout superLayout, HashSet<UiUpdater> updaters)
    {
        super(updaters, superLayout, dimens, margins);

        // The background is the first part created and sits at the plan origin.
        new ImgPartStatic(BG_RES_ID, 0, 0);
        flowSensor      = new ImgPart(R.drawable.flowsensor, 118, 109);
        suppSensor      = new ImgPart(R.drawable.sensor1, 16, 32);
        damper          = new ImgPart(R.drawable.vavcircdamperclosed1, 154, 108);
        baseBoard       = new ImgPart(R.drawable.baseboardoff, 13, 202);
        dischTempSensor = new ImgPart(R.drawable.sensor2, 383, 170);

        ductHeater      = new ImgPart(R.drawable.ductheateroff, 277, 103);
        radiantFloor    = new ImgPart(R.drawable.radiantflooroff, 208, 196);

        // Each MovingPart gets a start point and an end point 40 units apart: windA and windC move
        // down, and windB moves right.
        windA           = new MovingPart(R.drawable.arrowdown1, new Point(60, 68), new Point(60, 108));
        windB           = new MovingPart(R.drawable.arrowright1, new Point(104, 118), new Point(144, 118));
        windC           = new MovingPart(R.drawable.arrowdown1, new Point(357, 120), new Point(357, 160));

        // The fan-powered box image is created before both fan images, which use
        // ImgPartWithPadding unlike the other parts.
        fpb             = new ImgPart(R.drawable.fpb_empty, 198, 140);
        fan_series       = new ImgPartWithPadding(R.drawable.fan1_1, 214, 104);
        fan_parallel = new ImgPartWithPadding(R.drawable.fan2_1, 201, 143);

        // The actuator image is static and has no field, so it cannot be changed after
        // construction.
        new ImgPartStatic(R.drawable.actuator3, 181, 106);

        // Each text part takes an anchor point and a Side_adv value that tells which side of the
        // text sits on that point.
        coldTempSensor  = new TxtPartDemo(38,    71,  Side_adv.TR, "sensor");
        txt_damper      = new TxtPartDemo(173,   95,  Side_adv.B_CH, "damper");
        txt_baseBoard   = new TxtPartDemo(20,   226,  Side_adv.TL, "baseboard");
        txt_flowSensor  = new TxtPartDemo(161,  159,  Side_adv.TR, "flowSensor");
        txt_ductHeater  = new TxtPartDemo(278,   97,  Side_adv.B_CH, "ductHeater");
        // The slab temperature and radiant floor cycle texts are anchored 4 units apart at x=214,
        // with BL and TL sides.
        txtSlabTemp             = new TxtPartDemo(214,  243,  Side_adv.BL, "slabTemp");
        txt_radiantFloorCycle      = new TxtPartDemo(214,  247,  Side_adv.TL, "radiantFloorCycle");
        // The two caption words are joined with a newline, so the caption spans two lines.
        txt_dischTemp      = new TxtPart(404,  189,  Side_adv.BL,
                S.getString(R.string.discharge_as_disch, S.F.C1) + "\n" + S.getString(R.string.temp, S.F.C1));
    }

}
