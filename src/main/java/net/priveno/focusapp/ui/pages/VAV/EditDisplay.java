/*
 * Builds the display configuration page with a sensor block holding one supply-sensor checkbox and
 * a baseboard block whose output dropdown layout is chosen by a light-series flag.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;

import android.graphics.Point;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_pairs;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

class EditDisplay extends ConfigPage_V2<VavController> {
	/**
	 * Copied from VAV_domain when the page is constructed, so the dropdown layout follows the flag
	 * value at that moment.
	 */
	final private boolean cfg_hasLightSeriesOutputs;

	public EditDisplay(Object[] args) {
		super(args);
		this.cfg_hasLightSeriesOutputs = VAV_domain.HAS_LIGHT_SERIES_OUTPUTS;
	}
	@Override protected String onGetPageSubtitle() {
		return getPageTitleString(R.string.displayConfiguration);
	}
	@Override protected void onPopulateProList(){
		H_blockTitle sensorsTitle = mainNode.addChild(new H_blockTitle(S.getString(R.string.sensor,S.F.C1,S.F.AS)));

		sensorsTitle
            .addChild(new H_configCB(R.string.showSupplyTempSensor,dev.INDEX_ShowSupplySensor))
            ;

		H_blockTitle baseboardTitle = mainNode.addChild(new H_blockTitle(R.string.baseboard));
        
        // Light-series outputs use a remapped dropdown: list position 0 stores 0, position 1
        // (digital output) stores 4 and position 2 (analog output) stores 5.
        if(cfg_hasLightSeriesOutputs){
            // maps list positions to register values
            IntRegConverter_pairs regConv = new IntRegConverter_pairs(
                    dev.getConfigProperty(dev.INDEX_BaseboardOut),
                    new Point(0,0),new Point(1,4),new Point(2,5));
			baseboardTitle.addChild(new H_configDDL(R.string.outputConnectedToBaseboard,
                    regConv,
                    new CharSequence[]{
                            S.getString(R.string.none__masculine,S.F.C1),
                            S.getString(R.string.digitalOutput,S.F.C1), 
                            S.getString(R.string.analogOutput,S.F.C1)}));
            }
        else{
            // Otherwise the position is stored as-is: None is 0 and outputs 1 to 5 are stored as 1
            // to 5.
            baseboardTitle.addChild(new H_configDDL(R.string.outputConnectedToBaseboard,dev.INDEX_BaseboardOut,
                    new CharSequence[]{S.getString(R.string.none__masculine,S.F.C1),"1","2","3","4","5"}));
            }
        

	}
}
