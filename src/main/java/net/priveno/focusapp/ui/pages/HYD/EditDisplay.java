/*
 * Builds the hydronics display configuration page. For each of five math functions it adds a show
 * checkbox, bound to ShowMath by index, and a name field bound to dev.mathNames. Each name field
 * is shown only while its checkbox is true. An overrides block with an absolute-override checkbox
 * is added only when the Wiz check reports support.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_ShowMath;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;

class EditDisplay extends ConfigPage_V2<Hydronics> {

    public EditDisplay(Object[] passedObjects) {
        super(passedObjects);
    }


    @Override
    protected void onPopulateProList() {

        H_blockTitle math = mainNode.addChild(new H_blockTitle(R.string.mathFunctions));

        // The same i from 0 to 4 selects the ShowMath slot and the mathNames entry, so mathNames
        // needs at least five entries. Labels add 1, so i = 0 is shown as number 1.
        for (int i = 0; i < 5; i++) {
            // A separate converter per index lets each checkbox read and write its own slot of the
            // one shared ShowMath register.
            IntRegConverter_ShowMath showMath = new IntRegConverter_ShowMath(dev.getConfigProperty(dev.INDEX_ShowMath), i);

            IntToBoolRegConv cb = new IntToBoolRegConv(showMath);

            math.addChild(new H_configCB(S.getString(R.string.showMath, S.F.C1, S.F.AS) + (i + 1), cb));

            EditTxtHandler_TextReg editTxtHandlerTextReg = new EditTxtHandler_TextReg(dev.mathNames[i]);
            H_typable child = math.addChild(new H_typable(S.getString(R.string.name, S.F.C1), editTxtHandlerTextReg));
            // Grouping is forced to NONE relative to the checkbox just added before it.
            child.force_groupingTypeToPrevNode(H_node.Grouping.NONE);

            child.addDisplayCondition(new StdDisplayCondition.ShowIfTrue(cb)); // Hide Name if "ShowMath(i)" is false
        }

        // Only the block title and its single checkbox depend on this check. The math rows above
        // are always added.
        if (Wiz.MASTERS.support_absolute_overrides(dev)) {
            H_blockTitle ovr = mainNode.addChild(new H_blockTitle(S.getString(R.string.override, S.F.C1, S.F.PL)));
            ovr.addChild(new H_configCB(R.string.enableAbsoluteOverrides, dev.INDEX_EnAbsoluteOverr));
        }
    }

    @Override
    protected String onGetPageSubtitle() {
        return getPageTitleString(R.string.displayConfiguration);
    }
}
