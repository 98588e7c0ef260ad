/*
 * Lays out a fixed-size boiler plant schematic of 966 by 946 plan units, with margins, from
 * positioned image parts and text labels. The constructor picks one of three piping layouts from
 * the pump count and the parallel flag. It then places pipes, sensors, pumps, the valve and their
 * dynamic labels at coordinates that differ per layout. The four boiler images, the outdoor-air
 * and lead-stage labels and the boiler labels keep the same positions in every layout.
 */
package net.priveno.focusapp.ui.pages.BOI;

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

class Schem_boi extends NativeDrawPlan
{
	/**
	 * These are public, static and non-final, and are handed both to the super constructor and to
	 * the getters. A change to them affects every schematic.
	 */
	public static Point dimens = new Point(966, 946);
	public static Rect margins = new Rect(100,100,100,150);
		
	@Override @Nullable protected Rect getMyMargins(){return margins;}
	@NonNull @Override protected Point getPlanDimens_raw(){return dimens;}
	
	enum Model
	{
		parallel2pumps,
		singlePump,
		series2pumps;
	}
	
	/**
	 * Boilers are spaced about 114 units apart, from x 0 to 344, and their y drops from 395 to 381
	 * going right.
	 */
	final ImgPartWithPadding
		boi4 = new ImgPartWithPadding(R.drawable.boileroff,  344, 381),
		boi3 = new ImgPartWithPadding(R.drawable.boileroff,  229, 386),
		boi2 = new ImgPartWithPadding(R.drawable.boileroff,  115, 390),
		boi1 = new ImgPartWithPadding(R.drawable.boileroff,    0, 395);
	
	/**
	 * These are final fields, so every constructor branch must assign each one. That is why the
	 * single-pump branch sets pump2 and txtPump2 to null explicitly.
	 */
	final ImgPart
		boilerPipes, pipes_ext_for_boi4, strap_for_boi2,
		strap_for_boi3, 
		returnSensor, supplySensor,
		split_parallel2pumps,
		pump1, pump2,
		valve;
	
		final TxtPart_dyn
			txt_retSensor, txt_suppSensor,
			txt_valve,
			txtPump1, txtPump2,
			txt_oaSensor,
			txt_leadStage,
			txt_boi_A
		;
		
		final TxtPart
			txt_boi_D, txt_boi_C, txt_boi_B
		;
	
	protected Schem_boi
	(HashSet<UiUpdater> stacked_uis, SuperLayout sl, int nPumps, Boolean _parallel)
	{
		super(stacked_uis, sl, dimens, margins);
		
			//CommunVars
			final Point cv = new Point(-12, /*cv_OPushY*/  0);
			
			new ImgPartStatic(R.drawable.wall1,        cv.x,     cv.y);
					new ImgPartStatic(R.drawable.wallsensor, cv.x + 2, cv.y + /*cv_sensorWallSpace*/ 45);
					
			Model m;
			// With 2 pumps, _parallel true gives the parallel layout, and false or null gives
			// series. Any other pump count gives the single-pump layout whatever _parallel holds.
			if(nPumps == 2)
			{
				if(Boolean.TRUE.equals(_parallel)) m = Model.parallel2pumps;
				else m = Model.series2pumps;
			}
			else m = Model.singlePump;
			
			// The parallel and single-pump layouts use the same pipe image at the same position.
			// The series layout uses boilerpipes1, placed 40 units higher.
			if(m==Model.parallel2pumps)
				boilerPipes = new ImgPart(R.drawable.boilerpipes2, 36, 100);
			else if(m==Model.singlePump)
				boilerPipes = new ImgPart(R.drawable.boilerpipes2, 36  , 100);
			else 
				boilerPipes = new ImgPart(R.drawable.boilerpipes1, 36, 60);
			
			pipes_ext_for_boi4 = new ImgPart(R.drawable.boilerpipesext, 36  , 288);
			strap_for_boi2 = new ImgPart(R.drawable.boilerpipestap, 141, 295);
			strap_for_boi3 = new ImgPart(R.drawable.boilerpipestap, 255, 291);
			
			// In the parallel and single-pump layouts both sensors sit at x 395, with labels
			// centred above them. In the series layout they are split across the piping.
			if(m==Model.parallel2pumps ||
			   m==Model.singlePump)
			{
				supplySensor = new ImgPart(R.drawable.watersensor, 395, 94);
				returnSensor = new ImgPart(R.drawable.watersensor, 395, 210);
				
				txt_retSensor = new TxtPart_dyn(403, 201, Side_adv.B_CH);
				txt_suppSensor = new TxtPart_dyn(403, 86, Side_adv.B_CH);
			}
			else
			{
				returnSensor = new ImgPart(R.drawable.watersensor, 132, 176);
				supplySensor = new ImgPart(R.drawable.watersensor, 421,   52);
				
				txt_retSensor = new TxtPart_dyn(142, 170, Side_adv.B_CH);
				txt_suppSensor = new TxtPart_dyn(429, 55, Side_adv.BL);
			}
			
			// Placed in all three layouts.
			split_parallel2pumps = new ImgPart(R.drawable.boilerpipessplit_app,  73  , 52);
			
			if(m ==Model.parallel2pumps)
			{
				pump1 = new ImgPart(R.drawable.pump1, 250  , 0);
				pump2 = new ImgPart(R.drawable.pump1, 250  , 138);
				
				valve = new ImgPart(R.drawable.valveshort, 116  , 91);
				
					txt_valve = new TxtPart_dyn(140, 81, Side_adv.B_CH);
					txtPump1 = new TxtPart_dyn(279, -7, Side_adv.B_CH);
					txtPump2 = new TxtPart_dyn(279, 329, Side_adv.B_CH);
			}
			else if(m ==Model.singlePump)
			{
				valve = new ImgPart(R.drawable.valveshort, 159, 89);
				pump1 = new ImgPart(R.drawable.pump1, 277, 56+6);
				// The single-pump layout has no second pump, so anything reading pump2 or txtPump2
				// must handle null.
				pump2 = null;
				
					txt_valve = new TxtPart_dyn(176, 83, Side_adv.B_CH);
					txtPump1 = new TxtPart_dyn(305, 56, Side_adv.B_CH);
					txtPump2 = null;
			}
			else
			{
				valve = new ImgPart(R.drawable.valvelong,  256,   45);
				pump1 = new ImgPart(R.drawable.pump, 92, 65);	
				pump2 = new ImgPart(R.drawable.pump, 338, 18);
				
					txt_valve = new TxtPart_dyn(279, 37, Side_adv.B_CH);
					txtPump1 = new TxtPart_dyn(121, 53, Side_adv.B_CH);
					txtPump2 = new TxtPart_dyn(367, 10, Side_adv.B_CH);
			}
			
			txt_oaSensor = new TxtPart_dyn(4, -7, Side_adv.B_CH);
			txt_leadStage = new TxtPart_dyn(98 , -14, Side_adv.L_CV);
			
			// The boiler labels share y 490 and step 114 units from x 140. Only txt_boi_A is
			// declared as TxtPart_dyn; the other three are held as TxtPart.
			txt_boi_A = new TxtPart_dyn(140 , 490, Side_adv.TR);
			txt_boi_B = new TxtPart_dyn(254 , 490, Side_adv.TR);
			txt_boi_C = new TxtPart_dyn(368 , 490, Side_adv.TR);
			txt_boi_D = new TxtPart_dyn(482 , 490, Side_adv.TR);
	}
}
