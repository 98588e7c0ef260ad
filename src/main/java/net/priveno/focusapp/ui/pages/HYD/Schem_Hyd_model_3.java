/*
 * Describes a two-compressor heat-pump schematic as a drawing plan 954 by 528 in size. A
 * background and a second-stage overlay, seven circulator pumps, two compressors, an auxiliary
 * heater and a valve become image parts, and ten labels become dynamic text parts, each at an (x,
 * y) offset. The constructor hands the updater set, the layout, the size and the margin to
 * NativeDrawPlan. After that call returns, the part fields are created in the order they are
 * written.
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

public class Schem_Hyd_model_3 extends NativeDrawPlan
{
	private static final Point dimens = new Point(954,528);
	static final Rect margin = new Rect(250, 250, 100, 100);

	final ImgPart
			bg_dr = new ImgPart(R.drawable.hyd_heatpumpbg_dr, 0, 0)
			, img_dr_stg2 = new ImgPart(R.drawable.hyd_heatpumpbg_dr_stg2, 64, 76)
			, pump_groundToColdTank = new ImgPart(R.drawable.hyd_pump2_1, 2, 166)
			, pump_coldTankToCompr1 = new ImgPart(R.drawable.hyd_pump1_1, 87, 14)
			, pump_compr1ToHotTank = new ImgPart(R.drawable.hyd_pump1_1,240,14)
			, pump_coldTankToCompr2 = new ImgPart(R.drawable.hyd_pump1_1, 87, 111)
			, pump_compr2ToHotTank = new ImgPart(R.drawable.hyd_pump1_1, 240, 111)
			, pump_hotTankToBoiler = new ImgPart(R.drawable.hyd_pump1_1, 329, 168)
			, pump_hotTankToGround = new ImgPart(R.drawable.hyd_pump3_1, 372, 27)
			, compressor1 = new ImgPart(R.drawable.hyd_compressoroff, 139, 5)
			, compressor2 = new ImgPart(R.drawable.hyd_compressoroff, 139, 76)
			, auxilHeat = new ImgPart(R.drawable.hyd_boileroff3, 384, 89)
			, valve = new ImgPart(R.drawable.hyd_valveright, 159, 201)
			;
	/**
	 * Several label offsets are negative, such as x -11 and -4 or y -1 and -2. These put their
	 * anchor points left of or above the plan's origin rather than inside it.
	 */
	final TxtPart_dyn
			txt_coldDeckTemp = new TxtPart_dyn(-11,67, Side_adv.R_CV)
			, txt_compr1 = new TxtPart_dyn(180,40, Side_adv.C)
			, txt_compr2 = new TxtPart_dyn(180,110, Side_adv.C)
			, txt_hotDeckTemp = new TxtPart_dyn(323,-2, Side_adv.B_CH)
			, txt_circ5 = new TxtPart_dyn(373,14, Side_adv.BL)
			, txt_circ3 = new TxtPart_dyn(-4,178, Side_adv.R_CV)
			, txt_valve = new TxtPart_dyn(198,219, Side_adv.BL)
			, txt_circ4 = new TxtPart_dyn(366,181, Side_adv.TL)
			, txt_circs1a1b = new TxtPart_dyn(180,-1, Side_adv.B_CH)
			, txt_circs2a2b = new TxtPart_dyn(180,144, Side_adv.T_CH)


			;


	@NonNull @Override protected Point getPlanDimens_raw(){return dimens;}

	@Nullable
	@Override protected Rect getMyMargins(){return null;}

	public Schem_Hyd_model_3(HashSet<UiUpdater> updaters, SuperLayout sl) {super(updaters, sl,dimens,margin);}



}
