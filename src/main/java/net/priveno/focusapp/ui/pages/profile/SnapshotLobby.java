/*
 * Shows the editing page for one stored snapshot of a project: an editable name and company, a
 * button that sends the snapshot to another user, and a button that opens the snapshot's stored
 * project data for viewing. The page works on the snapshot branch held by its SnapshotDomain.
 * Edits change that branch in memory and are persisted only when onSaveData runs with a non-empty
 * name. Sharing writes two separate records for the chosen user: first the snapshot copy, then a
 * notification that points back at this project.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.PrlManager;
import net.priveno.focusapp.registersManagement.Json.ProfileData.PublicUser;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.Notification_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.SnapshotDataJSON;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class SnapshotLobby extends ProListPage<SnapshotDomain,PriveNoDomain.Cache> {
    private final BranchAdapter<SnapshotDataJSON> adapter;
    private final SnapshotDataJSON snapshot;

    /**
     * The domain field is only available after super(args), so the adapter and its snapshot branch
     * are taken from it here; both fields then refer to the branch that onSaveData saves through
     * domain.adapter.
     */
    public SnapshotLobby(Object[] args) {
        super(args);
        adapter = domain.adapter;
        snapshot = adapter.branch;
    }

    @Override
    protected void onPopulateProList() {
        H_title[] existingSnapshotConfig;
        existingSnapshotConfig = new H_title[]{
                mainNode.addChild(new H_title(S.getString(R.string.snapshotConfig, S.F.C1)))
        };
        {
            // Both fields are bound directly to the snapshot's info nodes, so typing changes the
            // branch in memory; nothing is stored until onSaveData.
            existingSnapshotConfig[0].addChildren_ns(
                    new H_typable(S.getString(R.string.snapshotName, S.F.C1), snapshot.info.name, 1, 32),
                    new H_typable(S.getString(R.string.company, S.F.C1), snapshot.info.company, 1, 32)
            );
            existingSnapshotConfig[0].addChild(
                    new H_button(S.getString(R.string.share, S.F.C1), new Runnable() {
                        @Override
                        public void run() {
                            AndroidCloudInterface.seekUser_withEmail(S.getString(R.string.share, S.F.C1) + " - " + S.getString(R.string.enterEmail), new AndroidCloudInterface.EntryManager() {
                                @Override
                                public boolean isValidForSelection(String key, PublicUser publicUser) {
                                    // Every user found by the e-mail search can be chosen as a
                                    // recipient.
                                    return true;
                                }

                                @Override
                                public void uponSelectedUser(String key, PublicUser publicUser) {
                                    //got a user to share to
                                    //1. put the snapshot in that user
                                    {
                                        // A fresh child is linked under the recipient's snapshot
                                        // list for this same project key. It is filled from this
                                        // snapshot with the replace behaviour and saved at once,
                                        // before the notification is written.
                                        BranchAdapter<SnapshotDataJSON> snapshotAdapter = SnapshotDataJSON.getParentAdapter(key,domain.projectKey).linkNewChild();
                                        snapshotAdapter.branch.copyFrom(snapshot, JNode.Behaviour.replace);
                                        snapshotAdapter.save_immediate();
                                    }

                                    //2. create a notification:
                                    {
                                        // The notification goes into the recipient's own
                                        // notification list. It records the current time, type 7,
                                        // the sender taken from the profile of the enclosing
                                        // UserDomain, the snapshot name as project name, and this
                                        // project's key.
                                        BranchAdapter<Notification_JSON> notificationAdapter = Notification_JSON.getParentAdapter(key).linkNewChild();
                                        Notification_JSON notificationData = notificationAdapter.branch;
                                        {
                                            notificationData.timestampNode.writeCurrentTimestamp();
                                            notificationData.type.write(7);
                                            // The cast requires a UserDomain among this domain's
                                            // parents, found by seekParentOfType.
                                            UserDomain userDomain = (UserDomain) domain.seekParentOfType(UserDomain.class);
                                            notificationData.info.writeMeAsAuthor(userDomain.profileAdapter.branch);
                                            notificationData.info.projectName.write(snapshot.info.name.read());
                                            notificationData.info.project.write(domain.projectKey);
                                        }
                                        notificationAdapter.save_immediate();
                                    }

                                }

                                @Override
                                public void endAction(int rslt) {

                                }
                            });
                        }
                    })
            );
            existingSnapshotConfig[0].addChild(
                    new H_button(S.getString(R.string.visualize, S.F.C1), new Runnable() {
                        @Override
                        public void run() {
                            // Loads the snapshot's stored project, shared info and Android info
                            // copies into a new manager for this project key. Any exception during
                            // loading, whatever its cause, is reported as the app being too old
                            // for the stored data.
                            PrlManager man = new PrlManager(domain.projectKey);
                            try {
                                man.loadFromPreloadedData(
                                        true,
                                        snapshot.projectCopy,
                                        PrlManager.reportAction(),
                                        snapshot.sharedInfoCopy,
                                        snapshot.androidInfoCopy);
                            } catch (Exception e) {
                                AppContext.toast_long(S.getString(R.string.s_versionIsTooHighMustUpdateAndroidApp));
                            }

                        }
                    })
            );
        }
    }

    @Override
    protected String getMyMainTitle() {
        return S.getString(R.string.snapshotLobby,S.F.C1);
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> canceled) {
        // A missing or empty name cancels the save: writing true to canceled tells the caller to
        // abort, and the error popup explains why. Otherwise the whole snapshot branch is saved
        // immediately.
        if (!StringsHelper.hasString__notEmpty(snapshot.info.name.read())) {
            Popup_native.forSimpleError(S.getString(R.string.error), S.getString(R.string.nameCannotBeEmpty, S.F.C1));
            canceled.write(true);
        } else {
            domain.adapter.save_immediate();
        }
    }

    @Override
    protected void onFillBottomLeftMenu(DrawerMenu_NG menu) {
        // The left side of the drawer menu stays hidden on this page.
        menu.leftSide.keepHidden();
    }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        // The page provides no cache of its own.
        return null;
    }
}
