/*
 * Shows the thermostat's live status page, with the device from ActiveDeviceManager and the
 * drawing from Schem_tst. The bottom list shows zone temperature, both setpoints, demand, both
 * outputs and occupancy with their override controls, plus slab temperature when a radiant-floor
 * output is configured. onSetElse then binds the gauge image to demand sign and connection state,
 * and override popups come from OverridesPopupsLauncher_TST. The plan field is set in
 * onGetProperPlan and read in onFillCenterZone, so the plan must exist before onSetElse runs.
 */
package net.priveno.focusapp.ui.pages.TST;

import Helpers.S;
import Helpers.SimpleReader;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.ImgElem.ImgUpdater;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

import static Helpers.S.F.C1;
import static Helpers.S.F.PL;

class Tst_vis extends VisPage<Thermostat>
{
	private Schem_tst plan;
	private final Integer cfg_radFloorId;

	/**
	 * dev must already be set when this body runs, since the applied radiant-floor link is read
	 * here once.
	 */
	public Tst_vis()
	{
		int appliedVal=dev.getAppliedCfgVal(dev.INDEX_RadFloorID);
		// Zero or negative becomes null and hides the slab line; for example, 2 (linked to the
		// analog output) keeps it.
		cfg_radFloorId=(appliedVal>0)?appliedVal:null;
	}

	@Override
	protected Thermostat onSetDevice()
	{
		return ActiveDeviceManager.getTst();
	}

	@Override
	protected NativeDrawPlan onGetProperPlan(SuperLayout layout)
	{
		plan= new Schem_tst(layout, uiUpdaters);
		return plan;
	}

	@Override
	protected void onSetBottomZone(Animation_devFlip animation_devFlip)
	{
		ListViewDecorator_NG lvDec= new ListViewDecorator_NG(this, animation_devFlip);

		lvDec.addTitle(S.getString(R.string.status, C1));
		lvDec.addLine(S.getString(R.string.zoneTemp), dev.getVisProperty(dev.INDEX_ZoneTemp));
		// Joins both setpoints with "<br/>" so heating shows above cooling on two lines.
		lvDec.addLine(S.getString(R.string.setpoint, C1, PL), new StringUpdater_VIS(dev)
		{
			final VisProperty cpHeat=dev.getVisProperty(dev.INDEX_HeatSP);
			final VisProperty cpCool=dev.getVisProperty(dev.INDEX_CoolSP);

			@Override
			protected String getOnlineVisString()
			{
				return cpHeat.getFormattedStringValue()+"<br/>"+cpCool.getFormattedStringValue();
			}
		});
		lvDec.addLine(S.getString(R.string.demand, C1), dev.getVisProperty(dev.INDEX_Demand));
		lvDec.addLineForOverr(S.getString(R.string.digitalOutput__as_DO), dev.getVisProperty(dev.INDEX_Out1), dev.getOverrideProperty(dev.INDEX_Out1Overr));
		lvDec.addLineForOverr(S.getString(R.string.analogOutput__as_AO, C1), dev.getVisProperty(dev.INDEX_Out2), dev.getOverrideProperty(dev.INDEX_Out2Overr));
		lvDec.addLineForOverr(S.getString(R.string.occupancy, C1), new StringUpdater_VIS(dev)
		{
			@Override
			protected String getOnlineVisString()
			{
				// Only a raw occupancy value of 1 shows yes; every other value shows no.
				return ((dev.getVisProperty(dev.INDEX_Occupancy).read()==1)?S.getString(R.string.yes, C1)
						:S.getString(R.string.no, C1));
			}
		}, dev.getOverrideProperty(dev.INDEX_SchedOverr));

		if(cfg_radFloorId!=null)
			lvDec.addLine(S.getString(R.string.slab, C1), dev.getVisProperty(dev.INDEX_RadiantTemp));

		// A separate flip animation is created and started on the activity; the one passed in only
		// goes to the list decorator.
		Animation_devFlip animation= new Animation_devFlip(dev);
		Activity_PriveNo.get().addAnimations(animation).startAnimator();
	}

	@Override
	protected void onSetElse()
	{
		onFillCenterZone();
	}

	private void onFillCenterZone()
	{
		// The sign of demand picks the gauge drawable: -3 shows cooling, 5 shows heating and 0
		// shows the neutral image.
		plan.img_gage.setImgUpdater(new ImgUpdater()
		{
			VisProperty vp_demand=dev.getVisProperty(dev.INDEX_Demand);

			@Override
			public int updateAndGetResource()
			{
				int val=vp_demand.read();
				if(val<0)
					return R.drawable.tst_cooling;
				else if(val>0)
					return R.drawable.tst_heating;
				else
					return R.drawable.tst_good;
			}
		});
		// The gauge is hidden whenever the device connection is not successful, whatever the
		// demand.
		plan.img_gage.setShowCondition_dyn(new SimpleReader<Boolean>()
		{
			@Override
			public Boolean read()
			{
				return dev.isConnectionSuccessful();
			}
		});

	}

	@Override
	protected OverridesManager<Thermostat> onGetOverrideManager()
	{
		return new OverridesPopupsLauncher_TST(dev);
	}
}
