/*
 * Builds the hydronics setpoint configuration page as a tree under mainNode. It has five titled
 * blocks (cold tank, hot tank, priority, math and limits), each holding groups and edit fields
 * bound to register indexes of dev. Some fields carry an enabling checkbox whose state comes
 * either from a radio choice on one register or from whether a math offset register is nonzero.
 * Two limit labels are completed at display time with a circulator name and a water type.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.registersManagement.Commodities.RadioButtonAccess;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_dynResource;

public class Setpoints extends ConfigPage_V2<Hydronics>
{

	public Setpoints(Object[] initObjs) { super(initObjs);	}

	@Override
	protected void onPopulateProList() {

		H_blockTitle coldWaterTank;
		{
			coldWaterTank = mainNode.addChild(new H_blockTitle(R.string.coldWaterTank));
			{
				H_group min = coldWaterTank.addChild(new H_group(R.string.min));
				{
					// Each min or max group pairs an outside-air value with a water value, and
					// each of the two is bound to its own register index.
					min.addChildren_ns(
							new H_configET(R.string.outsideAir, dev.INDEX_ColdOutTempMin)
							, new H_configET(R.string.water, dev.INDEX_ColdRetTempMin)
					);
				}
				H_group max = coldWaterTank.addChild(new H_group(R.string.max));
				{
					max.addChildren_ns(
							new H_configET(R.string.outsideAir, dev.INDEX_ColdOutTempMax)
							, new H_configET(R.string.water, dev.INDEX_ColdRetTempMax)
					);
				}
				coldWaterTank.addChild(new H_configET(R.string.differential, dev.INDEX_ColdDiff));
			}
		}


		H_blockTitle hotWaterTank = mainNode.addChild(new H_blockTitle(R.string.hotWaterTank));

		{
			{
				H_group min = hotWaterTank.addChild(new H_group(R.string.min));
				{
					min.addChildren_ns(
							new H_configET(R.string.outsideAir, dev.INDEX_HotOutTempMin)
							, new H_configET(R.string.water, dev.INDEX_HotRetTempMin)
					);
				}
				H_group max = hotWaterTank.addChild(new H_group(R.string.max));
				{
					max.addChildren_ns(
							new H_configET(R.string.outsideAir, dev.INDEX_HotOutTempMax)
							, new H_configET(R.string.water, dev.INDEX_HotRetTempMax)
					);
				}
			}
			hotWaterTank.addChild(new H_configET(R.string.differential, dev.INDEX_HotDiff));
		}

		H_blockTitle priority;
		{
			priority = mainNode.addChild(new H_blockTitle(S.getString(R.string.priority, S.F.C1)));
			{
				{
					// Both radio accessors wrap the same PrioMode property, one with value 0 and
					// one with value 1. This ties the checkbox on each edit field to one mode of
					// that single register.
					ConfigProperty cp = dev.getConfigProperty(dev.INDEX_PrioMode);
					RadioButtonAccess
							prioOutTemp = new RadioButtonAccess(cp, 0)
							, prioBlockSize = new RadioButtonAccess(cp, 1);
					priority.addChildren_ns(
							new H_configET(R.string.basedOnOutsideTemperature, dev.INDEX_PrioOutTemp)
									.chainAddDeco(new H_node.StdDeco.EnablingCB(true, prioOutTemp))
							, new H_configET(R.string.basedOnSetpointOffsetInBlocksOf, dev.INDEX_PrioBlockSize)
									.chainAddDeco(new H_node.StdDeco.EnablingCB(true, prioBlockSize))
					);
				}
			}
		}

		H_blockTitle advanced;
		{
			advanced = mainNode.addChild(new H_blockTitle(S.getString(R.string.math, S.F.C1)));
			{
				{
					final ConfigProperty
							cp_hotRetMathOffset = dev.getConfigProperty(dev.INDEX_HotRetMathOffset)
							, cp_coldRetMathOffset = dev.getConfigProperty(dev.INDEX_ColdRetMathOffset);
					// Each math dropdown's enabled state comes from its offset register: any
					// nonzero value reads as true. Writing true stores 1 and writing false stores
					// 0, so enabling the dropdown makes it show its first entry.
					SimpleAccess<Boolean>
							e1 = new SimpleAccess<Boolean>()
					{
						@Override
						public Boolean read() {
							return cp_hotRetMathOffset.read() != 0;
						}
						@Override
						public void write(Boolean val) {
							cp_hotRetMathOffset.write(val?1:0);
						}
					}
							, e2 = new SimpleAccess<Boolean>()
					{
						@Override
						public Boolean read() {
							return cp_coldRetMathOffset.read() != 0;
						}
						@Override
						public void write(Boolean val) {
							cp_coldRetMathOffset.write(val?1:0);
						}
					};

					// Stored offsets are one-based, and 0 means unused. For example, stored 3
					// shows UI index 2, stored 0 and stored 1 both show index 0, and picking index
					// 4 writes 5.
					IntRegAccess
							mathDdl1 = new IntRegAccess(cp_hotRetMathOffset)
					{
						@Override
						protected int convert_cfgProp_to_UI_intToInt(int i) { if(i==0)return 0; else return i-1; }
						@Override
						protected int convert_UI_to_cfgProp_intToInt(int i) { return i+1; }
					},
							mathDdl2 = new IntRegAccess(dev.getConfigProperty(dev.INDEX_ColdRetMathOffset))
					{
						@Override
						protected int convert_cfgProp_to_UI_intToInt(int i) { if(i==0)return 0; else return i-1; }
						@Override
						protected int convert_UI_to_cfgProp_intToInt(int i) { return i+1; }
					}
							;
					String sa60 = S.getString(R.string.math, S.F.C1, S.F.AS);

					final String[] string_onPoll_formulas_sa_5 = StringArrayHelper.getNumeratedArray(sa60,1,5);
					advanced.addChildren_ns(
							new H_configDDL(R.string.adjustTheHotSetpointUsing, mathDdl1
									, string_onPoll_formulas_sa_5
							) .chainAddDeco(new H_node.StdDeco.EnablingCB(false, e1))
							, new H_configDDL(R.string.adjustTheColdSetpointUsing, mathDdl2
							, string_onPoll_formulas_sa_5
							) .chainAddDeco(new H_node.StdDeco.EnablingCB(false, e2))
					);
				}
			}

		}//advanced

		H_blockTitle limit;
		{
			limit = mainNode.addChild(new H_blockTitle(S.getString(R.string.limit, S.F.PL, S.F.C1)));
			{
				{
					// Min maps to the SupplyLimCold register and max to SupplyLimHot.
					H_group g1 = limit.addChild(new H_group(R.string.primaryLoopTemperature));
					{
						g1.addChildren_ns(
								new H_configET(R.string.min, dev.INDEX_SupplyLimCold)
								, new H_configET(R.string.max, dev.INDEX_SupplyLimHot)
						);
					}
				}
				// Part 1 of the label becomes the fixed circulator name C3 and every other part
				// becomes the hot-water string. The edited value is the hot-water outdoor cut-off
				// register.
				limit.addChild(new H_configET(new StringUpdater_dynResource(R.string.s_dyn_stopCirculator__etc, 2, S.F.C1) {
					@Override
					protected CharSequence getReplacementString(int part) {
						if(part==1)return "C3";
						return S.getString(R.string.hotWater);
					}
				} , dev.INDEX_OutHotTempCutOff));
				// This uses the same template for the cold side: part 1 becomes C4 and the rest
				// becomes the cold-water string.
				limit.addChild(new H_configET(new StringUpdater_dynResource(R.string.s_dyn_stopCirculator__etc, 2, S.F.C1) {
					@Override
					protected CharSequence getReplacementString(int part) {
						if(part==1)return "C4";
						return S.getString(R.string.coldWater);
					}
				} , dev.INDEX_OutColdTempCutOff));
			}
		}
	}



	@Override
	protected String onGetPageSubtitle() {
		return getPageTitleString(R.string.setpointConfiguration);
	}






}
