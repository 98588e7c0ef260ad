/*
 * A settings page that edits the project's network controller options: a yes/no flag and the
 * controller's numeric address. It reads and writes the domain's temporary project registers
 * rather than the project data directly. The constructor captures the domain's project branch and
 * temporary registers, and onPopulateProList binds both fields to nodes under mainNode. When the
 * user confirms, onDoneRequested copies the temporary values into the project data and then leaves
 * the page.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.S;
import Helpers.SimpleHolder;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.PL_leftTopState;
import net.priveno.focusapp.ui.tools.ProList.PL_rightTopState;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_Numeric;
import net.priveno.lib.PrivenoUnit;

public class ModifyProjectCore extends ProListPage<ProjectDomain, PriveNoDomain.Cache> {

    private final ProjectDataJson projectData;
    private final ProjectDomain.TmpProjectRegs tmp;

    public ModifyProjectCore(Object[] aStepCode) {
        // The inherited domain field is read only after the superclass constructor has returned.
        super(aStepCode);

        projectData = domain.projectAdapter.branch;
        tmp = domain.tmp;
    }

    @Override
    protected String getMyMainTitle() {
        return null;
    }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        // Hands the list the project cache held by the domain.
        return domain.projectCache;
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> aExit) {
    }

    @Override
    protected void onPopulateProList() {
        // Yes/no selector bound directly to tmp.hasNetSched, so toggling it changes the register
        // at once; the label gets a "?" appended.
        H_multSel hasNetSchedNode = new H_multSel(S.getString(R.string.hasNetworkController, S.F.C1) + "?", tmp.hasNetSched, BinaryHandler.BoolType.YesNo);
        // Numeric field bound to tmp.schedAddress, with register specs of 1 and 126 as its bounds
        // and no unit.
        H_typable schedAddressNode = new H_typable(S.getString(R.string.networkControllerModbusAddress, S.F.C1), new EditTextAccess_Numeric(
                tmp.schedAddress,
                new NumRegSpecs(1, 126, PrivenoUnit.NONE)
                ));

        // Both nodes are attached to the root in a single call, with the flag node first and the
        // address node second.
        mainNode.addChildren_ns(new H_node[]{hasNetSchedNode, schedAddressNode});

        // The address is only shown when a network controller is present
        new StdDisplayCondition.ShowIfTrue(tmp.hasNetSched).applyTo__NT(schedAddressNode);
    }

    @Override
    protected PL_leftTopState onUpdateLeftTopState(boolean aFocusIsOnEditTxt) {
        return PL_leftTopState.NONE;
    }

    @Override
    protected PL_rightTopState onUpdateRightTopState_whenFocusOnRoot() {
        return PL_rightTopState.DONE;
    }

    @Override
    protected void onDoneRequested() {
        // The temporary registers must be committed before navigating back, or the edits would be
        // left only in tmp.
        tmp.updatePData();
        PriveNoDomain.navBackwards();
    }
}
