/*
 * Builds two composite CharSequences for the rooftop page: one for cooling status and one for the
 * fan call and proof. Each is joined by StringsHelper.concatAsCharSequence_VNT from labels, vis
 * properties and updaters, and the cooler part's toString reads the rtu again every time it is
 * rendered.
 */
package net.priveno.focusapp.ui.pages.RTU;

import Helpers.S;
import Helpers.StringsHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;

@SuppressWarnings("ALL")
class VisStringUpdaters
{final CharSequence
	stringsUpdater_cooler, 
	stringsUpdater_fan;

VisStringUpdaters(final Rooftop rtu, boolean shouldHideFanProof)
{
	// The economizer target is included only for mechanical cooling; otherwise null is passed in
	// its place.
	VisProperty econoTargProp_op = 
		Wiz.RTU.ConstantCooling.get_supported_type(rtu) == Wiz.RTU.ConstantCooling.Type.MECHANICAL_COOLING ? 
		rtu.getVisProperty(rtu.INDEX_EconoTarget) :
		null;
		
	StringUpdater dynamicStrUpdater_cooler = new StringUpdater()
	{    public String toString()
    {
		// While disconnected, the not-available text is shown instead of the last known values.
		if(!rtu.isConnectionSuccessful())return S.getString(R.string.notAvailable__as_na);
		
		// Mode 5 shows Cool1 as a percentage, e.g. "45 %"; other modes show on or off depending on
		// whether Cool1 is above 0.
		boolean isAnalog = rtu.getAppliedCfgVal(rtu.INDEX_CoolMode)==5;
		
		if (isAnalog)
		{
			return rtu.getVisValue(rtu.INDEX_Cool1) + " %";
		}
		else
		{
			return S.getString(  rtu.getVisValue(rtu.INDEX_Cool1) > 0?R.string.on:R.string.off , S.F.CA);
		}
    }};
    
   this.stringsUpdater_cooler = StringsHelper.concatAsCharSequence_VNT(
		    true,
		    S.getString(R.string.cooling, S.F.C1),
		    econoTargProp_op,
		    dynamicStrUpdater_cooler);
    
    
	CharSequence fanCallStr = new StringUpdater_CP(
			S.getString(R.string.call, S.F.C1, S.F.ACS), 
			rtu.getVisProperty(rtu.INDEX_Fan.idx)),
	
	fanProofStr = shouldHideFanProof ? null : new StringUpdater_CP(
			S.getString(R.string.proof, S.F.C1, S.F.ACS), 
			rtu.getVisProperty(rtu.INDEX_FanProof.idx));
	
	this.stringsUpdater_fan = 
			StringsHelper.concatAsCharSequence_VNT(true, fanCallStr,   fanProofStr);
	
}






}
