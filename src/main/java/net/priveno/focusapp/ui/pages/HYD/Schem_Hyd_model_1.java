/*
 * Describes a fixed-size heat pump schematic for native drawing. The schematic is made of a static
 * background image, pump, compressor and boiler images, two rectangular parts near the valves and
 * dynamic text labels. Each part is placed by coordinates in the plan's raw units. The constructor
 * hands the update set and layout to NativeDrawPlan together with the static plan size and margin.
 */
package net.priveno.focusapp.ui.pages.HYD;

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

public class Schem_Hyd_model_1 extends NativeDrawPlan {


    /**
     * The raw plan size is 1022 by 560. The same Point is returned by getPlanDimens_raw and passed
     * to the superclass constructor.
     */
    final static Point dimens=new Point(1022, 560);
    /**
     * Android Rect takes left, top, right and bottom, giving 100, 200, 100 and 100 here. This
     * margin goes to the superclass constructor, while getMyMargins separately returns null.
     */
    final static Rect margin=new Rect(100,200,100,100);
    @Override protected  @NonNull Point getPlanDimens_raw(){
        return dimens;
    }
    @Override protected @Nullable Rect getMyMargins(){
        return null; //no custom margins
    }

    //--------------------------------------------------------------------------------------
    //   plan 1 elements
    //--------------------------------------------------------------------------------------

    final ImgPartStatic bg_main= new ImgPartStatic(R.drawable.hyd_heatpumpbg, 0,0);
    /**
     * Image parts take a drawable and an x, y position. Three pumps reuse the same hyd_pump1_1
     * drawable at different positions.
     */
    final ImgPart pump_ground=new ImgPart(R.drawable.hyd_pump2_1, 23,162);
    final ImgPart pump_top=new ImgPart(R.drawable.hyd_pump1_1, 193,25);
    final ImgPart pump_coolTank=new ImgPart(R.drawable.hyd_pump1_1, 302,144);
    final ImgPart pump_hotTank=new ImgPart(R.drawable.hyd_pump1_1, 405,223);
    final ImgPart compressor=new ImgPart(R.drawable.hyd_comprheat, 5,12);
    final ImgPart boiler=new ImgPart(R.drawable.hyd_boileroff, 390,74);
    final RectPart valve1Overr=new RectPart(80,95,98,115);
    final RectPart valve2Overr=new RectPart(151,95,169,116);
    /**
     * Text parts take a position and a Side_adv value. Positions may be negative, as txtCompr's y
     * of -7 shows.
     */
    final TxtPart_dyn txtCompr=new TxtPart_dyn(70,-7, Side_adv.BR);
    final TxtPart_dyn txtPrimLoopTemp=new TxtPart_dyn(140,28, Side_adv.B_CH);
    final TxtPart_dyn txtCirc1=new TxtPart_dyn(220,24, Side_adv.BL);
    final TxtPart_dyn txtGeoTemp=new TxtPart_dyn(16,168, Side_adv.R_CV);
    final TxtPart_dyn txtValve1State=new TxtPart_dyn(92,42, Side_adv.TL);
    final TxtPart_dyn txtValve2State=new TxtPart_dyn(229,42, Side_adv.TL);
    final TxtPart_dyn txtAuxilHeat=new TxtPart_dyn(459,28, Side_adv.BR);
    final TxtPart_dyn txtHotTank=new TxtPart_dyn(89,235, Side_adv.TR);
    final TxtPart_dyn txtColdTank=new TxtPart_dyn(203,161, Side_adv.BR);
    final TxtPart_dyn txtCirc3=new TxtPart_dyn(420,218, Side_adv.B_CH);
    final TxtPart_dyn txtCirc4=new TxtPart_dyn(280,136, Side_adv.BL);


    /**
     * outcomeUpdaters and superLayout are passed straight to NativeDrawPlan along with the static
     * dimens and margin.
     */
    public Schem_Hyd_model_1(HashSet<UiUpdater> outcomeUpdaters, SuperLayout superLayout){
        super(outcomeUpdaters, superLayout, dimens, margin);
    }
}
