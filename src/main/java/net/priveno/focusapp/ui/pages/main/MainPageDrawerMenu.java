/*
 * Supplies drawer-menu entries for the main page: VC2000 assignment, winking a given VAV, and
 * naming and saving a snapshot of the current network. Each entry only forwards to MainPageDialogs
 * or ProjectMethods.
 */
package net.priveno.focusapp.ui.pages.main;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.pages.profile.ProjectMethods;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;

class MainPageDrawerMenu {

   
    
    /**
     * Created once when the class loads, so its label string is resolved at that moment.
     */
    static SelInfo assign = new SelInfo(S.getString(R.string.assignVC2000,S.F.C1)){@Override public void onClicked() { MainPageDialogs.assertVC2000(); }};

    static SelInfo wink(final VavController vav){
        return new SelInfo(S.getString(R.string.wink,S.F.C1)) {@Override public void onClicked() {
            MainPageDialogs.wink(vav);
        }};
    }

	static void takeSnapshot() {
		// The name is edited in a text register bounded by 3 and 32, and the accepted text is
		// saved as a new snapshot of NetworkInformation.get().
		TxtBoxV2_string.requestDisplay("Snapshot name:", new EditTxtHandler_TextReg( new SimpleHolder<>(""), 3, 32), new ActionWithValue<String>() { @Override public void run(String x) {
			ProjectMethods.saveNewSnapshot(NetworkInformation.get(), x);
		}});
	}



}
