/*
 * Lays out the dual-duct VAV schematic on a 918×363 plan at scale 1, with margins of 50, 150, 50
 * and 200. The constructor hands the updaters set, layout, dimensions and margins to the
 * superclass and then creates the background, two dampers, a heater, a sensor, a baseboard, a
 * slab, two moving arrows and six dynamic text parts. Unlike Schem_vav, the dimensions and margins
 * are private.
 */
package net.priveno.focusapp.ui.pages.VAV;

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

public class Schem_vav_dual_duct extends NativeDrawPlan {

    //---------------------------------------------
    private static final int BG_RES_ID = R.drawable.vavducts3;
    private static Point dimens   = new Point(918, 363);
    /**
     * The plan is 363 high, yet the baseboard and slab sit at y=400 and some texts at y=-30 and
     * y=450. These values fall within the extra 150 units above and 200 units below that these
     * margins add.
     */
    private static Rect margins = new Rect(50, 150, 50, 200);

    @Override @Nullable
    protected Rect getMyMargins() {
        return margins;
    }

    @Override @NonNull
    protected Point getPlanDimens_raw() {
        return dimens;
    }

    @Override
    protected int getScale() {
        return 1;
    }

    //-------------------------------------------------
    final ImgPartStatic damper_top;
    final ImgPartStatic damper_bottom;
    final ImgPart heater;
    final ImgPart coldSuppSensor;
    final ImgPart baseboard;
    final ImgPart slab;
    final MovingPart   arrow_top;
    final MovingPart   arrow_bottom;

    //-----------------------------------------
    final TxtPart_dyn txtColdSupp;
    final TxtPart_dyn txtBotDamp;
    final TxtPart_dyn txtHeater;
    final TxtPart_dyn txtCo2;
    final TxtPart_dyn txtBaseboard;
    final TxtPart_dyn txtSlab;

    //===========================================================================
    public Schem_vav_dual_duct(SuperLayout superLayout, HashSet<UiUpdater> uis)
    {
        super(uis, superLayout, dimens, margins);

        new ImgPartStatic(BG_RES_ID, 0, 0);
        // Both dampers use the same drawable and x, 153 units apart vertically. Like the heater,
        // they are static image parts even though fields keep them.
        damper_top = new ImgPartStatic(R.drawable.vavdamper1, 168, 49);
        damper_bottom = new ImgPartStatic(R.drawable.vavdamper1, 168, 202);
        heater = new ImgPartStatic(R.drawable.elecheatoff1, 352, 195);
        coldSuppSensor            = new ImgPart(R.drawable.sensorup2, 108, 21);
        baseboard       = new ImgPart(R.drawable.baseboardoff, 500, 400);
        slab= new ImgPart(R.drawable.radiantflooroff, 10, 400);

        // Both arrows move 50 units to the right, one in each duct, at y=100 and y=234.
        arrow_top = new MovingPart(R.drawable.arrowright1, new Point(20, 100),
                new Point(70, 100));
        arrow_bottom = new MovingPart(R.drawable.arrowright1, new Point(20, 234),
                new Point(70, 234));

        // These text parts are plain TxtPart_dyn with no label string, unlike the TxtPartDemo
        // parts in Schem_vav.
        txtColdSupp             = new TxtPart_dyn(114,  -30,  Side_adv.B_CH);
        txtBotDamp   = new TxtPart_dyn(212,  360,  Side_adv.TR);
        txtHeater = new TxtPart_dyn(414,  360,  Side_adv.TL);
        txtCo2 = new TxtPart_dyn(414,  -30,  Side_adv.B_CH);

        // The baseboard and slab texts sit 50 units below their images at the same x, anchored by
        // their top-left side.
        txtBaseboard = new TxtPart_dyn(500,  450,  Side_adv.TL);
        txtSlab = new TxtPart_dyn(10,  450,  Side_adv.TL);
    }

}
