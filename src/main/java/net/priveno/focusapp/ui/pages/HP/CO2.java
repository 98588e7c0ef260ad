/*
 * Builds the CO2 configuration page for a Heatpump. It has a General block with a checkbox bound
 * to the UseCO2 register, a Setup block with setpoint and proportional fields, and a Limit block
 * with maximum damper opening and minimum supply temperature fields. One IntToBoolRegConv instance
 * is shared by the checkbox and the Setup block's display condition, so both go through the same
 * converter on the same register.
 */
package net.priveno.focusapp.ui.pages.HP;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

//########################################################################################################################################################
class CO2 extends ConfigPage_V2<Heatpump>
{

//--------------------------------------------------------------------------------------------------------------------------------------------------------
    CO2(Object[] params)
    {
//--------------------------------------------------------------------------------------------------------------------------------------------------------
        super(params);
    }

//--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onPopulateProList()
//--------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        // Created once and reused below. The checkbox and the HideIfFalse condition must receive
        // this same instance so they stay tied to one converter.
        IntToBoolRegConv useCO2 = new IntToBoolRegConv( dev.getConfigProperty(dev.INDEX_UseCO2) );
        H_blockTitle general = mainNode.addChild( new H_blockTitle(R.string.general));
        general.addChild(new H_configCB(R.string.enableCO2control, useCO2));

        H_blockTitle setup = mainNode.addChild( new H_blockTitle(R.string.setup));
        // Only the Setup block carries this condition. The Limit block is added without one, so it
        // does not depend on the checkbox.
        setup.addDisplayCondition(new StdDisplayCondition.HideIfFalse(useCO2));

        setup.addChildren_ns(
                new H_configET(R.string.setpoint, dev.INDEX_CO2SP),
                new H_configET(R.string.proportional, dev.INDEX_CO2Prop));

        H_blockTitle limit = mainNode.addChild(new H_blockTitle(R.string.limit));
        limit.addChildren_ns(
                new H_configET( R.string.maxDamperOpening, dev.INDEX_MaxCO2DampPos ),
                new H_configET( R.string.minimumSupplyTemperature, dev.INDEX_CO2MinSupTemp ));
    }

//--------------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    protected String onGetPageSubtitle()
//--------------------------------------------------------------------------------------------------------------------------------------------------------
    {
        // The subtitle is passed through getPageTitleString rather than used as raw resource text.
        return getPageTitleString(R.string.co2Configuration);
    }


}
