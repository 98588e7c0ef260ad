/*
 * Builds the refrigerant settings page of a copper-theft device as a tree of list rows. A general
 * block holds one row bound to the unit-count property. Then one block per air-conditioning unit
 * follows, each with a name field, a setpoint, a pressure range and a calibration. The two unit
 * blocks are built the same way but bind the _1 and _2 indexes and names. The second block's
 * visibility is tied to the same unit-count property that the general row edits.
 */
package net.priveno.focusapp.ui.pages.CPT;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.CopperTheft;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;

/**
 * Copper theft config page: Refrigerant.
 */
class RefrigerantConfig extends ConfigPage_V2<CopperTheft> {

    /**
     * Passes the page parameters unchanged to ConfigPage_V2, which supplies dev and mainNode used
     * below.
     */
    protected RefrigerantConfig(Object[] passedParams) {
        super(passedParams);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.refrigerant, S.F.C1);
    }

    @Override
    protected void onPopulateProList() {
        // A single two-entry label array is passed to both range rows, so both units always offer
        // the same labels in the same order.
        final CharSequence[] faceValues = new CharSequence[2];
        faceValues[0] = S.getString(R.string.s_0to500PSI);
        faceValues[1] = S.getString(R.string.s_0to750PSI);

        //_____________________GENERAL___________________
        //Titre
        H_blockTitle blockTitle = mainNode.addChild(new H_blockTitle(R.string.general));
        // This row edits INDEX_NumUnits, the property read by the display condition at the end of
        // this method, so changing it shows or hides the AC 2 block.
        blockTitle.addChild(new H_configCB(R.string.s_enable_second_AC,dev.INDEX_NumUnits));

        //______________________AC 1_____________________
        blockTitle = mainNode.addChild(new H_blockTitle(S.getString(R.string.s_acUnit,S.F.C1,S.F.AS)+1));
        // The unit name is edited through its ConfigPropText, cpt_name1, rather than through a
        // register index like the rows after it.
        blockTitle.addChild(new H_typable(S.getString(R.string.name,S.F.C1), new EditTxtHandler_TextReg(dev.cpt_name1)));
        blockTitle.addChild(new H_configET(R.string.setpoint, dev.INDEX_RefrigPressSP_1));
        blockTitle.addChild(new H_configDDL(R.string.range, dev.INDEX_PressRange_1, faceValues));
        blockTitle.addChild(new H_configET(R.string.calibration, dev.INDEX_PressOffset_1));

        //______________________AC 2_____________________
        blockTitle = mainNode.addChild(new H_blockTitle(S.getString(R.string.s_acUnit,S.F.C1,S.F.AS)+2));
        blockTitle.addChild(new H_typable(S.getString(R.string.name,S.F.C1), new EditTxtHandler_TextReg(dev.cpt_name2)));
        blockTitle.addChild(new H_configET(R.string.setpoint, dev.INDEX_RefrigPressSP_2));
        blockTitle.addChild(new H_configDDL(R.string.range, dev.INDEX_PressRange_2, faceValues));
        blockTitle.addChild(new H_configET(R.string.calibration, dev.INDEX_PressOffset_2));
        // The condition is added to the AC 2 title node itself, so it governs the whole block;
        // ShowIfValue with 1 ties its visibility to NumUnits holding 1.
        blockTitle.addDisplayCondition(new StdDisplayCondition.ShowIfValue(dev.getConfigProperty(dev.INDEX_NumUnits),1));
    }
}
