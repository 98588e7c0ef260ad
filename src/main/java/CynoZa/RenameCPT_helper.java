/*
 * Lets the user rename a text config property and then sends its register block to the property's
 * device. The prompt title is a localized rename label followed by the current name. The Runnable
 * handed to TxtBoxV2_string.requestDisplay goes through ConnectedActionsHelper.doIfConnected for
 * cpt.device. It then refreshes the active page and asks CommTh to apply the block built from cpt,
 * showing a long toast on success.
 */
package CynoZa;

import Helpers.S;

import android.support.annotation.Nullable;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class RenameCPT_helper {

    public static void rename(@Nullable final String initName, final ConfigPropText cpt) {
        String actualName = "";
        // A null initName leaves the empty string, so the title never ends with the text "null"
        // that string concatenation would add.
        if(initName != null){
            actualName = initName;
        }

        TxtBoxV2_string.requestDisplay(
                S.getString(R.string.rename, S.F.C1, S.F.AS) + actualName,
                new EditTxtHandler_TextReg(cpt),
                new Runnable() {
            @Override
            public void run() {
                ConnectedActionsHelper.doIfConnected(cpt.device, new Runnable() {
                    @Override
                    public void run() {
                        // The IndexBlock is built from cpt and is the only block passed to the
                        // tryAdd call below.
                        final IndexBlock ib = new IndexBlock(cpt);
                        // The page refresh runs as soon as the device is found connected, before
                        // the write is requested, not after it succeeds.
                        PriveNoDomain.getActiveDomain().activePage().onRefreshUI();

                        Runnable onSuccess = new Runnable() {
                            @Override
                            public void run() {
                                AppContext.toast_long(
                                        S.getString(R.string.applySuccessful, S.F.C1)
                                );
                            }
                        };
                        CommTh.getInstance().tryAdd_applySpecificHR_blocks(cpt.device, onSuccess, ib);
                    }
                });
            }
        });
    }

}
