/*
 * Claim page whose list has no content; it is rebuilt on USB attach or detach events and after
 * every update. claimNow builds a ProjectComm record with the parent domain's project key and the
 * current timestamp. It saves that record under the reference derived from tmp.cloudNode and
 * toasts on success or on error. tmp is taken from the parent domain in the constructor, before
 * any claim.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ClaimProject extends ProListPage<ProjectCreationDomain,PriveNoDomain.Cache> {

    final SimpleHolder<Integer> reg_tmpMethod = new SimpleHolder<>(0);
    private byte[] macAddress;
    private final ProjectDomain.TmpProjectRegs tmp;

    public ClaimProject(Object[] pathVars) {
        super(pathVars);
        // Set right after super so that every update redraws the list.
        this.scrollViewPL.repopulateUponEveryUpdate = true;
        tmp = domain.parent().tmp;
    }

    @Override
    protected String getMyMainTitle() {
        return S.getString(R.string.claim, S.F.C1);
    }
    @Override
    protected void onSaveData(SimpleHolder<Boolean> cachedDataCopy) {

    }
    @Override
    protected void onPopulateProList() {


    }

    @Override
    public void on_usbEvent(boolean attached) {
        repopulateProList();
    }
    private void claimNow() {

        String projectKey = domain.parent().projectKey;
        // The target reference is derived from the value currently held in tmp.cloudNode.
        DatabaseReference parRef = ProfileData.ref_encryptedMac(tmp.cloudNode.read());
        ProjectComm el = new ProjectComm();
        el.projectKey.write(projectKey);
        el.appTimeStamp.writeCurrentTimestamp();

        BranchAdapter newEl = new BranchAdapter(parRef, el);
        // Takes a success runnable, an error action that receives the DatabaseError, and a true
        // flag.
        newEl.attempt_save(new Runnable() {
            @Override
            public void run() {
                AppContext.toast_long("Created this node!!! ");
            }
        }, new ActionWithValue<DatabaseError>() {
            @Override
            public void run(DatabaseError arg1) {
                AppContext.toast_long("Error");
            }
        },true);
    }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        return null;
    }
}
