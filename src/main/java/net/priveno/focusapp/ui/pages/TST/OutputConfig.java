/*
 * Builds the configuration page for one thermostat output, the digital or the analog one, chosen
 * by the first extra passed to the constructor. onPopulateProList fetches that output's mode,
 * source, setpoint, band and reverse-acting properties plus the shared radiant-floor link, and
 * wires them into general, setpoint and control-mode blocks. One hide condition conceals the
 * special-function, pulsed, setpoint and control-mode rows depending on the source value. Linking
 * the radiant-floor special function couples the rows: it rewrites the setpoint, forces
 * proportional control and restricts both checkboxes to false while the link points here.
 */
package net.priveno.focusapp.ui.pages.TST;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.registersManagement.ActionMechanics.ActionMechanicsAccess;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

import static Helpers.S.F.AS;
import static Helpers.S.F.C1;
import static Helpers.S.F.CA;

class OutputConfig extends ConfigPage_V2<Thermostat>
{
	/**
	 * Set once from extras[0]; any value other than the exact string "ANALOG" selects the digital
	 * output, and an empty extras array makes the constructor throw.
	 */
	private boolean isAnalogOutput;
	private final int mOutID;

	protected OutputConfig(Object[] extras)
	{
		super(extras);

		isAnalogOutput = extras[0].equals("ANALOG");
		// Output number as held in the shared radiant-floor link register: 1 for digital, 2 for
		// analog. Writing 0 to that register unlinks it from both outputs.
		mOutID= isAnalogOutput?2:1;
	}

	@Override
	protected String onGetPageSubtitle()
	{
		if (!isAnalogOutput)
			return getPageTitleString(R.string.digitalOutputConfiguration);
		else
			return getPageTitleString(R.string.analogOutputConfiguration);
	}

	/**
	 * Assigned in onPopulateProList and read through this field by the hide condition and the
	 * source dropdown callback when they run later.
	 */
	private ConfigProperty cp_ctrl;

	@Override
	protected void onPopulateProList()
	{
		final ConfigProperty cp_outIsDifferential;
		final ConfigProperty cp_outSp;
		final ConfigProperty cp_outBnd;
		final ConfigProperty cp_outRevAct;
		if (!isAnalogOutput)
		{
			cp_outIsDifferential = dev.getConfigProperty(dev.INDEX_Out1_Mode);
			cp_ctrl = dev.getConfigProperty(dev.INDEX_Out1_Source);
			cp_outSp = dev.getConfigProperty(dev.INDEX_Out1_SP);
			cp_outBnd = dev.getConfigProperty(dev.INDEX_Out1_Band);
			cp_outRevAct = dev.getConfigProperty(dev.INDEX_Out1_RevAct);
		} else
		{
			cp_outIsDifferential = dev.getConfigProperty(dev.INDEX_Out2_Mode);
			cp_ctrl = dev.getConfigProperty(dev.INDEX_Out2_Source);
			cp_outSp = dev.getConfigProperty(dev.INDEX_Out2_SP);
			cp_outBnd = dev.getConfigProperty(dev.INDEX_Out2_Band);
			cp_outRevAct = dev.getConfigProperty(dev.INDEX_Out2_RevAct);
		}

		final ConfigProperty cp_radFloorID=dev.getConfigProperty(dev.INDEX_RadFloorID);

		// Boolean view over the mode register; the radiant-floor function writes false through it
		// to select proportional control.
		final SimpleAccess<Boolean> access_isDiff = new IntToBoolRegConv(cp_outIsDifferential);

		// Shown only when the source is 0 or NumHelper.isWithin accepts it for 3 to 7. Example:
		// source 1 (occupancy) is neither, so it hides; source 4 (second math entry) shows.
		HideCondition hideCond = new HideCondition()
		{
			@Override
			public boolean shouldHide()
			{
				final int ddlVal = (int) cp_ctrl.read();
				return (!NumHelper.isWithin(ddlVal, 3, 7) && ddlVal != 0);
			}
		};



		H_blockTitle blk_generalBlock = mainNode.addChild(new H_blockTitle(R.string.general));
		// Nine entries at positions 0 to 8; position 8 (off) is the value the reverse-acting row
		// hides on.
		blk_generalBlock.addChild(new H_configDDL(R.string.outputSource, cp_ctrl,
				new CharSequence[]{
						S.getString(R.string.demand, C1),
						S.getString(R.string.occupancy, C1),
						S.getString(R.string.occNightSP, C1),
						S.getString(R.string.math, C1, AS) + "1",
						S.getString(R.string.math, C1, AS) + "2",
						S.getString(R.string.math, C1, AS) + "3",
						S.getString(R.string.math, C1, AS) + "4",
						S.getString(R.string.math, C1, AS) + "5",
						S.getString(R.string.off, CA)
				})
		{
			@Override
			protected void onPostUserInput(boolean isSerialPendingForWait, int position)
			{   //if the source is set to the first option (Demand), reset the radiant floor function if it is set on this output.
					if(((int)cp_ctrl.read())==0 && ((int)cp_radFloorID.read())==mOutID)
						cp_radFloorID.write(0);
			}
		});

		// Reverse acting hides only for source 8, independently of hideCond, so it stays visible
		// for occupancy sources.
		blk_generalBlock.addChild(new H_configCB(R.string.reverseActing, new BinaryHandler(new IntToBoolRegConv(cp_outRevAct)))).addDisplayCondition(new StdDisplayCondition.HideIfValue(cp_ctrl,8));

		if (isAnalogOutput)
		{
			// The output range choice exists only for the analog output and is not tied to the
			// hide condition.
			blk_generalBlock.addChild(new H_configDDL(R.string.outputRange, dev.INDEX_Out2_Range, new CharSequence[]{
					S.getString(R.string.s_0To10V),  //
					S.getString(R.string.s_2To10V),  //
					S.getString(R.string.s_0To5V)  //
			}));
		}

		// A virtual value with no register of its own: read gives 1 only when the link register
		// holds this output's number. Writing 1 takes the link even from the other output, while
		// writing 0 clears it only if this output owns it, so the other output's link is left
		// untouched.
		SimpleAccess<Integer> specialFnAccess= new SimpleAccess<Integer>()
		{
			@Override
			public Integer read()
			{
				//if radiant floor source is connected to this output, return the radiant floor option, else, return the option for none.
				if ((int)cp_radFloorID.read()==mOutID)
					return 1;
				else return 0;
			}

			@Override
			public void write(Integer val)
			{
				if (val==1)
				{   //Link the radiant floor to this output, with a positive setpoint
					cp_radFloorID.write(mOutID);
					NumHelper.reWriteAbs(cp_outSp);
					access_isDiff.write(false); //set proportional control for the 'radiant' special function
				}
				else if ((int)cp_radFloorID.read()==mOutID) cp_radFloorID.write(0);
			}
		};
		blk_generalBlock.addChild(new H_configDDL(R.string.specialFunction, specialFnAccess,
				new CharSequence[]{
						S.getString(R.string.none__masculine, C1),
						S.getString(R.string.radiantFloor, C1)
				})).addDisplayCondition(hideCond);

		// The pulsed option only exists on the analog output
		if (isAnalogOutput)
		{
			blk_generalBlock.addChild(new H_configCB(R.string.pulsed, dev.INDEX_Out2_Pulsed)).addDisplayCondition(hideCond);
		}

		H_blockTitle blk_setpointSelection = mainNode.addChild(new H_blockTitle(R.string.setpointSelection));
		blk_setpointSelection.addDisplayCondition(hideCond);

		// The setpoint register packs two UI values: its sign selects cooling (0 or less) and its
		// magnitude is the percentage. Example: -40 reads as cooling true with percentage 40.
		ActionMechanicsAccess<Boolean> mecAccess_rb = new ActionMechanicsAccess<Boolean>()
		{
			@Override
			public Boolean read()
			{
				return (int) cp_outSp.read() <= 0;
			}
		};
		ActionMechanicsAccess<Integer> mecAccess_et = new ActionMechanicsAccess<Integer>()
		{
			@Override
			public Integer read()
			{
				return Math.abs((int) cp_outSp.read());
			}
		};


		// Recombines the pending checkbox and edit-text values into one signed write, so a change
		// to either row rewrites the register: cooling with 40 writes -40, heating with 40 writes
		// 40.
		new ActionMechanicsManager(mecAccess_rb, mecAccess_et)
		{
			@Override
			public void onUiReaction()
			{
				boolean rb_isCooling=mecAccess_rb.readTransitoryVal();
				int et_spAbs=(int)mecAccess_et.readTransitoryVal();
				if(!rb_isCooling)
				{
					cp_outSp.write(et_spAbs);

				}
				else
				{
					cp_outSp.write(-et_spAbs);
				}
				AppContext.toast_long("VALUE: "+cp_outSp.read());
			}
		};


		blk_setpointSelection.addChild(new H_configCB(null, new BinaryHandler(BinaryHandler.BoolType.CoolingTRUE_heatingFALSE, mecAccess_rb))
		{
			@Override
			protected Boolean onGetRestrictedAvailableValue()
			{   //if radiant floor special function is engaged, force the choice of ↑SP to be heating
				if ((int)cp_radFloorID.read()==mOutID)
					return false;
				else return null;
			}
		});

		// The magnitude is edited within 1 to 95 percent, which keeps the sign meaningful; a 0
		// would always read back as cooling.
		blk_setpointSelection.addChild(new H_configET(null, mecAccess_et, new NumRegSpecs(1, 95, PrivenoUnit.PERCENT))).force_groupingTypeToPrevNode(H_node.Grouping.NONE);

		H_blockTitle blk_controlMode = mainNode.addChild(new H_blockTitle(R.string.controlMode));
		blk_controlMode.addDisplayCondition(hideCond);

		blk_controlMode.addChild(new H_configCB(null, new BinaryHandler(BinaryHandler.BoolType.DifferentialTRUE_proportionalFALSE, access_isDiff))
		{
			@Override
			protected Boolean onGetRestrictedAvailableValue()
			{   //if radiant floor special function is engaged, force the control type to remain 'proportional'
				if ((int)cp_radFloorID.read()==mOutID)
					return false;
				else return null;
			}
		});

		// The band is edited within 5 to 99 percent and is not linked to the radiant-floor rules.
		blk_controlMode.addChild(new H_configET(null, cp_outBnd, new NumRegSpecs(5, 99, PrivenoUnit.PERCENT))).force_groupingTypeToPrevNode(H_node.Grouping.NONE);

	}

}
