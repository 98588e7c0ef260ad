/*
 * Builds the boiler pump settings page as a tree of list nodes under mainNode, each bound to a
 * device configuration register. The nodes fall into titled blocks: pump count and backup-pump
 * behaviour, the lead pump activation conditions, lead/lag alternation, and pump timing and
 * exercise. Display conditions re-read registers, so the second-pump options show only when two
 * pumps are selected. Some registers pack several controls into one integer, and small access
 * objects translate between on-screen checkboxes, dropdowns or an hours-and-minutes field and that
 * stored value.
 */
package net.priveno.focusapp.ui.pages.BOI;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.registersManagement.ActionMechanics.ActionMechanicsAccess;
import net.priveno.focusapp.registersManagement.Commodities.RadioButtonAccess;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolToIntRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMM;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_HHMM.Time__H_M;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class Pumps extends ConfigPage_V2<Boiler>
{
	public Pumps(Object[] params) { super(params); }
	
	/**
	 * The order of the addChild calls is the on-screen order. The last exercise field depends on
	 * coming right after the exercise interval row, because it sets its grouping relative to the
	 * previous node.
	 */
	@SuppressWarnings("unchecked")
	protected void onPopulateProList()
	{
		final ConfigProperty cp_mode;
		H_blockTitle node;
		
		node = 	mainNode.addChild(new H_blockTitle(R.string.generalSequence));
				
		ConfigProperty cp_nPumps = dev.getConfigProperty(dev.INDEX_UseDualPumps),
					   cp_bp = dev.getConfigProperty(dev.INDEX_LagPumpGeneralSeq);
		
		// The second entry ("2") is stored as value 1, which is why showIf2Pumps below tests for
		// 1.
		node.addChild(new H_configDDL 			  (R.string.numberOfPumps, cp_nPumps, "1", "2"));
		
		// Both accessors share cp_bp, one bound to value 0 and the other to 1, so at most one of
		// the two options matches the stored value at a time.
		RadioButtonAccess
			acc_enable_bp = new RadioButtonAccess(cp_bp, 0),
			acc_disable_bp = new RadioButtonAccess(cp_bp, 1)
		;
		
		final HideCondition showIf2Pumps = new StdDisplayCondition.ShowIfValue(cp_nPumps, 1);
		
		H_configET
			ET = node.addChild(new H_configET (R.string.activateBackupPumpIfMainPumpDoesNotProveOperationAfter, dev.INDEX_PumpNoProofTime));
			
			ET.chainAddDeco(new H_node.StdDeco.EnablingCB(true, acc_enable_bp)).addDisplayCondition(showIf2Pumps);
			node.addChild(new H_configVal  	  (R.string.activateSecondaryPumpWhenTheresNoProofOfPrimaryPump, null))
				.chainAddDeco(new H_node.StdDeco.EnablingCB(true, acc_disable_bp))
				.addDisplayCondition(showIf2Pumps);
			
			

		final H_group gr = 
			(mainNode.addChild(new H_blockTitle(R.string.activationSequence)))
			.addChild(new H_group(R.string.activatePrimaryPump));
			
			// LeadPumpMode packs two checkboxes and an AND/OR choice into one value: 0 means the
			// outdoor-air condition only, 1 means call for heating only, 2 means both joined by
			// OR, and 3 means both joined by AND. The three accessors decode it, so 2 reads as cb1
			// true, cb2 true and isAnd false.
			cp_mode = dev.getConfigProperty(dev.INDEX_LeadPumpMode);
												//------ WWSD AND CallForHeating ------
				final ActionMechanicsAccess<Boolean> acc_cb1 = new ActionMechanicsAccess<Boolean>(){
					@Override
					public Boolean read(){return NumHelper.isAmongst(cp_mode.read(), 0,2,3);}}, 
												   acc_cb2 = new ActionMechanicsAccess<Boolean>(){
					@Override
					public Boolean read(){return NumHelper.isAmongst(cp_mode.read(), 1,2,3);}},
												   acc_isAndRatherThanOr = new ActionMechanicsAccess<Boolean>(){
					@Override
					public Boolean read(){return cp_mode.read().intValue() == 3;}};
				
				// Re-encodes the register from all three pending UI values at once, so toggling
				// one control keeps the others. For example, both boxes checked with AND chosen
				// gives 3.
				new ActionMechanicsManager(acc_cb1, acc_cb2, acc_isAndRatherThanOr){ @Override public void onUiReaction()
				{
					Boolean cb1 = acc_cb1.readTransitoryVal(),
							cb2 = acc_cb2.readTransitoryVal(), isAnd = acc_isAndRatherThanOr.readTransitoryVal();
					
					int mode;
					if(cb1&&cb2)
						mode = isAnd? 3 : 2;
					else
						if(cb1) mode = 0;
						else
							if(cb2) mode = 1;
							else
							{
								// With both boxes unchecked, a message is shown and nothing is
								// written, so the register keeps its previous mode.
								AppContext.toast_long(S.getString(R.string.mustCheckAtLeastOneOption, S.F.C1)+"!");
								return;
							}
						
					cp_mode.write(mode);
				}};
	
				// The AND/OR dropdown is shown only when mode is 2 or 3, that is, only when both
				// conditions are checked.
				gr.addChildren_ns(												   
					new H_configET (S.getString(R.string.whenOutsideAirIsBelow), dev.INDEX_PumpWWSD)
							.chainAddDeco(new H_node.StdDeco.EnablingCB(false, acc_cb1)), 
					new H_configDDL(null, new BoolToIntRegConv(acc_isAndRatherThanOr), S.getString(R.string.or, S.F.CA), S.getString(R.string.and, S.F.CA)).addDisplayCondition
						(new StdDisplayCondition.ShowIfAmongst(cp_mode, 2, 3)),											   
					new H_configVal (R.string.uponA_callForHeating, null).chainAddDeco(new H_node.StdDeco.EnablingCB(false, acc_cb2))
				);
	  
			
		//---OTHER---					
		node = mainNode.addChild(new H_blockTitle(R.string.s_pumpLeadLag));
			// The block is hidden when a single pump is configured (value 0) or when
			// LagPumpGeneralSeq holds 1, the value bound to acc_disable_bp.
			node.addDisplayCondition(new HideCondition()
				{ public boolean shouldHide(){
						return dev.getConfigValue(dev.INDEX_UseDualPumps) == 0||dev.getConfigValue(dev.INDEX_LagPumpGeneralSeq) == 1;
				}}
			);
			
			ConfigProperty cp_alt = dev.getConfigProperty(dev.INDEX_PumpLeadLagSeq);
			
			node.addChild(new H_configDDL(R.string.mode, cp_alt, S.getString(R.string.noLeadLag, S.F.C1),
					S.getString(R.string.alternatePumpsAfterEachCall, S.F.C1), S.getString(R.string.alternatePumpsWithAFixedRunTime, S.F.CEWE),
					S.getString(R.string.equalRunTime, S.F.C1))
				);
			
			// Shown only for value 2, the third dropdown entry, alternation with a fixed run time.
			node.addChild(new H_configET (R.string.runTime, dev.INDEX_PumpFixedMinutes))
				.addDisplayCondition(new StdDisplayCondition.ShowIfValue(cp_alt, 2));
			
		node = mainNode.addChild
			(new H_blockTitle(R.string.pumpSetup));
			node.addChild(new H_configET (R.string.minOnTime,dev.INDEX_PumpMinOn));
			node.addChild(new H_configET (R.string.minOFF,dev.INDEX_PumpMinOff));
		
		//After off time (discharge)
			node.addChild(new H_configET (R.string.pumpRunTimeAfterABoilerShutdown, dev.INDEX_BoilerPostOffTime));
			
		//EXERCISE
		
			final ConfigProperty cp_pumpExerInterv = dev.getConfigProperty(dev.INDEX_PumpExerInterv);
			// The hours-and-minutes editor limits the interval to 24:00 through 48:00.
			final Time__H_M minPossibleTime 		     = new EditTextAccess_HHMM.Time__H_M(24, 0),
														 maxPossibleTime             = new Time__H_M(48, 0);
			
			final SimpleAccess<Boolean> exerEnableAccess = new SimpleAccess<Boolean>()
			{
				// 2880 decodes in exerTimeAccess as 2880/60 = 48 h and 2880%60 = 0 min, equal to
				// maxPossibleTime. It is written when the enabling checkbox is ticked.
				static final short DEFAULT_VALUE = 2880;
				final ConfigProperty cp;
				{cp = dev.getConfigProperty(dev.INDEX_PumpExerInterv);}
				
				// A zero interval means exercise is disabled, and unticking the box writes 0.
				public Boolean read(){return cp.read().intValue() != 0;}
				public void write(Boolean doEnable){cp.write(Boolean.TRUE.equals(doEnable) ? DEFAULT_VALUE : (short)0);}
			};

			final SimpleAccess<Time__H_M> exerTimeAccess = new SimpleAccess<Time__H_M>()
			{
				public Time__H_M read(){
					// The register holds total minutes, so 1530 reads as 25 h 30 min.
					int val = cp_pumpExerInterv.read();
					return new Time__H_M(val/60, val%60);
				}
				
				public void write(Time__H_M writtenVal)
				{
					// A null time restores the register's initial value instead of writing zero.
					if(writtenVal == null) cp_pumpExerInterv.write(cp_pumpExerInterv.initValue);
					else
					{ int val = writtenVal.hours*60 + writtenVal.minutes;
						cp_pumpExerInterv.write(val);
					}
				}
			};					
				
			final SimpleExtractor<String, Time__H_M> exerTimeExtractor = new SimpleExtractor<String, Time__H_M>()
			{
				// Shows "-" when there is no time to display.
				public String extract(Time__H_M from){if(from == null) return "-"; else return from.toString();}
			};
			
			node.addChild(new H_typable(S.getString(R.string.exercisePumpsAfterEvery, S.F.C1), 
					new EditTextAccess_HHMM(exerTimeAccess, exerTimeExtractor, minPossibleTime, maxPossibleTime)
			))
			 	.chainAddDeco(new H_node.StdDeco.EnablingCB(false, exerEnableAccess));
			
			// Its label continues the sentence of the row above, but its grouping with that
			// previous row is forced to NONE.
			node.addChild(new H_configET(S.getString(R.string.ofInactivityFor), dev.INDEX_PumpExerTime))
				.force_groupingTypeToPrevNode(H_node.Grouping.NONE);
	}
	
	@Override
	protected String onGetPageSubtitle(){return S.getString(R.string.pump, S.F.PL, S.F.C1);}
}
