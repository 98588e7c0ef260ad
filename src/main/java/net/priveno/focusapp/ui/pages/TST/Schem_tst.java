/*
 * Describes the thermostat drawing as a fixed 358 by 544 plan with no margins. It places a static
 * thermostat image at the origin and a gauge image at (47, 168), whose drawable and visibility
 * Tst_vis later binds to live device values. Text scaling and maximum height scaling use the
 * constants 1.8 and 0.30.
 */
package net.priveno.focusapp.ui.pages.TST;

import Helpers.UiUpdater;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;

public class Schem_tst extends NativeDrawPlan
{

	/**
	 * Package-visible so Tst_vis can attach its image updater and show condition after the plan is
	 * built.
	 */
	final ImgPart img_gage;

	private static final Point dimens= new Point(358, 544);

	@NonNull
	@Override
	protected Point getPlanDimens_raw()
	{
		return dimens;
	}

	@Override
	@Nullable
	protected Rect getMyMargins()
	{
		return null;
	}

	public Schem_tst(SuperLayout layout, HashSet<UiUpdater> uiUpdaterHashSet)
	{
		super(uiUpdaterHashSet, layout, dimens.x, dimens.y);


		ImgPartStatic img_mainImage= new ImgPartStatic(R.drawable.tst_thermostat, 0, 0);
		img_gage= new ImgPartStatic(R.drawable.tst_cooling, 47, 168);
	}

	@Override
	protected float initScaleOnDefaultTextSize()
	{
		return (float) 1.8;
	}

	@Override
	protected float init_max_scale_factor_h()
	{
		return (float) 0.30;
	}
}
