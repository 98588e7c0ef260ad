/*
 * Describes a bi-energy boiler schematic as a drawing plan 1022 by 470 in size: a fixed
 * background, a combustion boiler, a second boiler drawn with padding, two pumps, two valves and
 * eight dynamic text labels, each at an (x, y) offset. The constructor passes the updater set, the
 * layout, the size and the margin to NativeDrawPlan before any part exists.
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

public class Schem_Hyd_model_4 extends NativeDrawPlan
{
	private static final Point dimens = new Point(1022,470);
	static final Rect margin = new Rect(100, 300, 150, 300);

	// static background, registered with the plan before the other parts
	{
		// Java runs instance initializer blocks and field initializers in the order they are
		// written, after super(...) returns. Moving this block below the fields would change when
		// this part is created relative to the others.
		new ImgPartStatic(R.drawable.hyd_bienergboilerbg, 0, 0);
	}

	final ImgPart combustBoiler = new ImgPart(R.drawable.hyd_boilergasoff, 69, 0);

	/**
	 * This is the only part built as ImgPartWithPadding; the others use plain ImgPart.
	 */
	final ImgPartWithPadding boiler = new ImgPartWithPadding(R.drawable.hyd_boileroff2, 165, 56);

	final ImgPart
			pumpBoilerToTank = new ImgPart(R.drawable.hyd_pump1_1, 264, 121)
			, pump_tanlk2ToRoom = new ImgPart(R.drawable.hyd_pump1_1, 462, 162)
			, valveFromTank1ToCombustBoiler = new ImgPart(R.drawable.hyd_valvedown, 85, 153)
			, valveToBoiler2 = new ImgPart(R.drawable.hyd_valvedown, 317, 201)
			;

	final TxtPart_dyn
			txtBoiler1 = new TxtPart_dyn(105,-12, Side_adv.B_CH)
			, txtDomesticTank = new TxtPart_dyn(30,241, Side_adv.T_CH)
			, txtValve1 = new TxtPart_dyn(117,182, Side_adv.TL)
			, txtBoiler2 = new TxtPart_dyn(185,46, Side_adv.BL)
			, txtCirc1 = new TxtPart_dyn(292,94, Side_adv.BL)
			, txtValve2 = new TxtPart_dyn(300,229, Side_adv.TR)
			, txtBufferTank = new TxtPart_dyn(411,241, Side_adv.T_CH)
			, txtCirc2 = new TxtPart_dyn(466,150, Side_adv.BL)
			;

	@NonNull
	@Override protected Point getPlanDimens_raw(){return dimens;}

	@Nullable
	@Override protected Rect getMyMargins(){return null;}

	public Schem_Hyd_model_4(HashSet<UiUpdater> updaters, SuperLayout sl) {
		super(updaters, sl,dimens,margin);
	}
}
