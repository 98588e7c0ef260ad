/*
 * Opens a text box for renaming an output or math entry, titled with the rename label followed by
 * the current text.
 */
package net.priveno.focusapp.ui.tools.Tools;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;

/**
 * Collection of actions shared by visualization pages.
 */
public class VisPagesActions {
    public static void renameOutputOrMath(final ConfigPropText config, Runnable onDismiss){
        // When the device is not connected, the offline-modification flag is raised before the
        // edit box opens.
        if(! config.device.isConnectionSuccessful())
            config.device.info.raiseOfflineModifFlag();

        EditTxtHandler_TextReg ethr = new EditTxtHandler_TextReg(config);
        TxtBoxV2_string.requestDisplay(S.getString(R.string.rename, S.F.C1, S.F.ACS) + config.read(), ethr, onDismiss);
    }
}
