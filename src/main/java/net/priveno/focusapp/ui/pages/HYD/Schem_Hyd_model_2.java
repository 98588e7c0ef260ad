/*
 * Describes a hydronic heat-pump schematic as a drawing plan 1022 by 560 in size, made of two
 * backgrounds, pumps, a cold deck, a boiler and a heat graphic as image parts, plus eight dynamic
 * text labels, each placed at an (x, y) offset. The constructor passes the shared updater set, the
 * layout, the size and the margin to NativeDrawPlan, and Java then runs the part field
 * initializers in the order they are written.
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

public class Schem_Hyd_model_2 extends NativeDrawPlan
{
	/**
	 * getPlanDimens_raw returns this same Point that the constructor passes up, so both always
	 * report the same plan size.
	 */
	private static final Point dimens = new Point(1022,560);
	static final Rect margin = new Rect(100, 150,100, 150);


	final ImgPart
			bg_sol = new ImgPart(R.drawable.hyd_heatpumpbg_sol, 0, 0)
			, bg_scl = new ImgPart(R.drawable.hyd_heatpumpbg_scl, 0, 0)
			, groundPump = new ImgPart(R.drawable.hyd_pump2_1,23,160)
			, pumpFromComprToTank = new ImgPart(R.drawable.hyd_pump1_1,193,23)
			, pumpFromTankToBoiler = new ImgPart(R.drawable.hyd_pump1_1,405,222)
			, coldDeck = new ImgPart(R.drawable.hyd_colddeck,98,162)
			, boiler = new ImgPart(R.drawable.hyd_smallboileroff,390,36)
			, pump_fromTankToRoom = new ImgPart(R.drawable.hyd_pump1_1,188,166)
			, comprHeat = new ImgPart(R.drawable.hyd_comprheat,5,10)


			;
	final TxtPart_dyn
			txt_compressor = new TxtPart_dyn(3,0, Side_adv.B_CH)
			, txt_primaryLoop = new TxtPart_dyn(89,19, Side_adv.BL)
			, txt_circ_12 = new TxtPart_dyn(222,14, Side_adv.BL)
			, txt_geoTemp = new TxtPart_dyn(27,130, Side_adv.R_CV)
			, txt_tank1Temp = new TxtPart_dyn(130,285, Side_adv.T_CH)
			, txtCirc3 = new TxtPart_dyn(202,159, Side_adv.B_CH)
			, txt_circFromTankToAuxilHeat = new TxtPart_dyn(417,217, Side_adv.B_CH)
			, txt_auxilHeat = new TxtPart_dyn(456,-5, Side_adv.BR)

			;

	@NonNull @Override protected Point getPlanDimens_raw(){return dimens;}

	@Nullable
	@Override protected Rect getMyMargins(){return null;}

	public Schem_Hyd_model_2(HashSet<UiUpdater> updaters, SuperLayout sl) {super(updaters, sl,dimens,margin);}



}
