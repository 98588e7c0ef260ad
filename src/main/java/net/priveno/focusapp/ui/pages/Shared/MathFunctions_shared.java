/*
 * Builds the math-function configuration page for a device. It first picks the register indices
 * from the device's model type, then adds a general block and one block for each of five math
 * functions, all bound to device config registers. The source list gains one extra option on newer
 * firmware, except on MUA devices. Each function's group register is edited by two controls: a
 * global/group-code checkbox, and a numeric field that is shown only while the register is
 * non-zero.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.BoolType_I;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

public class MathFunctions_shared extends ConfigPage_V2
{
	public MathFunctions_shared(Object[] params) { super(params); }
	
	
	@Override
	protected void onPopulateProList()
	{
		// An index of 0 means the device has no such register
		int INDEX_MathRefreshRate= 0;
		int INDEX_MathListRefreshRate= 0;
		int INDEX_DemFilter= 0;
		int INDEX_MathUnoc= 0;
		int[] INDEX_MathSrc= null;
		int[] INDEX_MathGrp= null;
		int INDEX_MathEnable = 0;
		
		         // Only VavController supplies an enable register, while VavController and
		         // Hydronics leave the demand filter at 0, so those rows are skipped below. Any
		         // other device type throws before the page is built.
		         if (dev instanceof Rooftop) {			final Rooftop d= (Rooftop)dev;
			INDEX_MathRefreshRate= d.INDEX_MathRefRate;
			INDEX_MathListRefreshRate= d.INDEX_ListRefRate;
			INDEX_DemFilter= d.INDEX_DemFilter;
			INDEX_MathUnoc= d.INDEX_MathUnocMode;
			INDEX_MathSrc= d.INDEX_MathSource;
			INDEX_MathGrp= d.INDEX_MathGroup;
		}else if (dev instanceof Heatpump) {	final Heatpump d= (Heatpump)dev;
			INDEX_MathRefreshRate= d.INDEX_MathRefRate;
			INDEX_MathListRefreshRate= d.INDEX_ListRefRate;
			INDEX_DemFilter= d.INDEX_DemFilter;
			INDEX_MathUnoc= d.INDEX_MathUnocMode;
			INDEX_MathSrc= d.INDEX_MathSource;
			INDEX_MathGrp= d.INDEX_MathGroup;
		}else if (dev instanceof VavController) {	final VavController d= (VavController)dev;
			INDEX_MathEnable= d.INDEX_MathEnable;
			INDEX_MathRefreshRate= d.INDEX_MathRefrRate;
			INDEX_MathListRefreshRate= d.INDEX_ListRefrRate;
			INDEX_MathUnoc= d.INDEX_MathUnocMode;
			INDEX_MathSrc= d.INDEX_MathSource;
			INDEX_MathGrp= d.INDEX_MathGroup;
		}else if (dev instanceof BasicRooftop) {final BasicRooftop d= (BasicRooftop)dev;
			INDEX_MathRefreshRate= d.INDEX_MathRefreshRate;
			INDEX_MathListRefreshRate= d.INDEX_ListRefreshRate;
			INDEX_DemFilter= d.INDEX_DemFilter;
			INDEX_MathUnoc= d.INDEX_MathUnocMode;
			INDEX_MathSrc= d.INDEX_MathSource;
			INDEX_MathGrp= d.INDEX_MathGroup;
		}else if (dev instanceof Hydronics) {	final Hydronics d= (Hydronics)dev;
			INDEX_MathRefreshRate= d.INDEX_MathRefRate;
			INDEX_MathListRefreshRate= d.INDEX_ListRefRate;
			INDEX_MathUnoc= d.INDEX_MathUnocMode;
			INDEX_MathSrc= d.INDEX_MathSource;
			INDEX_MathGrp= d.INDEX_MathGroup;
		}else if (dev instanceof AirMakeUp) {	final AirMakeUp d= (AirMakeUp) dev;
			INDEX_MathRefreshRate= d.INDEX_MathRefRate;
			INDEX_MathListRefreshRate= d.INDEX_ListRefRate;
			INDEX_DemFilter= d.INDEX_DemFilter;
			INDEX_MathUnoc= d.INDEX_MathUnocMode;
			INDEX_MathSrc= d.INDEX_MathSource;
			INDEX_MathGrp= d.INDEX_MathGroup;
		}else
			throw new RuntimeException("Now a known type");
		
		
		CharSequence[] srcStrings;
		// The extra eighth option is added last, so the first seven options keep the same
		// positions in both lists.
		if (dev.getSoftwareVersion()>= 710 && dev.getType()!= DevType.MUA )
			srcStrings= new CharSequence[]{
					S.getString(R.string.weightedAverage,S.F.C1),// Weighted Average
					S.getString(R.string.maximumHeating,S.F.C1),// Maximum Heating
					S.getString(R.string.maximumCooling,S.F.C1),// Maximum Cooling
					S.getString(R.string.weightedAverage,S.F.C1,S.F.AS)+ S.par(R.string.heatingOnly,S.F.C1),// Weighted Average (Heating Only)
					S.getString(R.string.weightedAverage,S.F.C1,S.F.AS)+ S.par(R.string.coolingOnly,S.F.C1),// Weighted Average (Cooling Only)
					S.getString(R.string.occupancy,S.F.C1),
					S.getString(R.string.override,S.F.C1),
					S.getString(R.string.radiantRequest,S.F.C1),
			};
		else
			srcStrings= new CharSequence[]{
					S.getString(R.string.weightedAverage,S.F.C1),// Weighted Average
					S.getString(R.string.maximumHeating,S.F.C1),// Maximum Heating
					S.getString(R.string.maximumCooling,S.F.C1),// Maximum Cooling
					S.getString(R.string.weightedAverage,S.F.C1,S.F.AS)+ S.par(R.string.heatingOnly,S.F.C1),// Weighted Average (Heating Only)
					S.getString(R.string.weightedAverage,S.F.C1,S.F.AS)+ S.par(R.string.coolingOnly,S.F.C1),// Weighted Average (Cooling Only)
					S.getString(R.string.occupancy,S.F.C1),
					S.getString(R.string.override,S.F.C1),
			};
		
		
		
		// Reused for each math block in the loop below.
		H_blockTitle c;
		
		H_blockTitle B_feats= mainNode.addChild(new H_blockTitle(R.string.general));
		if (INDEX_MathEnable != 0)
			B_feats.addChild(new H_configCB(R.string.enableMath,INDEX_MathEnable));
		
		B_feats.addChild(new H_configET(R.string.pollRate, INDEX_MathRefreshRate));
		B_feats.addChild(new H_configET(R.string.listRefreshRate, INDEX_MathListRefreshRate));
		if (INDEX_DemFilter != 0)
			B_feats.addChild(new H_configET(R.string.demandFilter, INDEX_DemFilter));
		B_feats.addChild(new H_configDDL(R.string.unoccupiedMode, INDEX_MathUnoc, StringArrayHelper.fromResources(defaultFormatter,R.string.maxDemand,R.string.normal)));
		
		
		// i runs 1 to 5 for the visible label, and index = i-1 reads the source and group arrays.
		// Both arrays therefore need at least five entries, or this throws
		// ArrayIndexOutOfBoundsException.
		for(int i=1; i<=5 ; i++) {
			int index= i-1;
			
			{ // via math
				c= mainNode.addChild(new H_blockTitle(S.getString(R.string.math,S.F.C1,S.F.AS) + String.valueOf(i)));
				c.addChild(new H_configDDL(R.string.source, INDEX_MathSrc[index], srcStrings));
				
				// The checkbox and the numeric field both write the same group register. The field
				// is hidden while that register holds 0, which the checkbox shows as global.
				int grp= INDEX_MathGrp[index];
				c.addChild(
						new H_configCB(R.string.group,
								new BinaryHandler(BoolType_GlobalGroupCode,
								getBoolAccessForMathGroup(grp)
								)));
				c.addChild(new H_configET(null, grp))
						.addDisplayCondition(new StdDisplayCondition.HideIfValue(dev.getConfigProperty(grp),0));
			}
			
		}
	}
	
	
	/**
	 * Labels the checkbox state: true shows the group-code text and false shows the global text.
	 */
	private BoolType_I BoolType_GlobalGroupCode = new BoolType_I()	{
		public String getValueString(Boolean nValue) {
			return S.getString(nValue?	R.string.groupCode: R.string.global,S.F.C1);
		}
		public boolean prefersDoubleToggle() {return true;}
	};
	
	/**
	 * Presents the group register as a boolean, where 0 means false (global) and any other value
	 * means true (group code).
	 */
	private SimpleAccess<Boolean> getBoolAccessForMathGroup(final int cfgIndex) {
		return new IntToBoolRegConv(new IntRegAccess(dev.getConfigProperty(cfgIndex)) {
			// Reading folds every non-zero code to 1, so the boolean wrapper sees only 0 or 1.
			protected int convert_cfgProp_to_UI_intToInt(int v) {
				return v==0? 0: 1;
			}
			
			// Unchecking writes 0. Checking keeps the code already stored, or writes 1 if the
			// register holds 0. For example, register 7 checked again stays 7, while register 0
			// checked becomes 1, which then reveals the numeric field.
			protected int convert_UI_to_cfgProp_intToInt(int v) {
				if (v==0) return 0;
				int o= numericRegAccess.read().intValue();
				if (o==0) return 1;
				else      return o;
			}
		});
	}
	
	/**
	 * Subtitle uses the shared page-title format with the math configuration string.
	 */
	@Override
	protected String onGetPageSubtitle() {return getPageTitleString(R.string.mathConfiguration);}
}
