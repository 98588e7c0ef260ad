/*
 * Keeps the user's projects in the Firebase Realtime Database in step with the profile page and
 * writes them back. fetchProjects_v4 attaches two KeysListener instances that refill a
 * ChangesHandler's project and snapshot key sets; each change runs onKeysChanged, which drops
 * missing keys, reads overviews for new or changed ones through FbChain2 chains, and passes the
 * changed keys to the active page when it is a GraphicAdapter. The save methods share
 * prepareForSave before writing, and reset undoes fetchProjects_v4 by running the stored cleanup.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.FilesHelper;
import CynoZa.ToastHelper;

import Helpers.FB.FbChain2;
import Helpers.S;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.PrlManager;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.SnapshotDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;

/**
 * Project persistence in the database: the user's project list, new projects, saving over a
 * project, local-mode and snapshot saves, deletion and the administrator change.
 */
public class ProjectMethods {

    /**
     * Keeps the overview of every project the user has (users/uid/projects) or holds snapshots of
     * (users/uid/snapshots), and hands the changed keys to the page showing them.
     */
    public static class ChangesHandler {

        /** The page that lists the projects. */
        public interface GraphicAdapter {
            /** The adapter applies the keys and clears the set. */
            void notifyModified(HashSet<String> branchKeys, HashMap<String, CloudInfoObjects.ProjectInfoForQuickOverview> refData);
        }

        /**
         * Overview per key, for both projects the user has and projects they only hold snapshots
         * of; hasAccess.read() records which list the key was in when it was loaded.
         */
        private final HashMap<String, CloudInfoObjects.ProjectInfoForQuickOverview> refData = new HashMap<>();
        /**
         * Keys changed since the page last took them; onInit_requestedByUI clears it, and so does
         * the adapter per its contract.
         */
        private final HashSet<String> modifiedKeys = new HashSet<>();
        /**
         * Mirrors of the latest users/uid/projects and users/uid/snapshots children, refilled
         * whole by KeysListener.
         */
        private final HashSet<String> projectKeys = new HashSet<>();
        private final HashSet<String> snapshotKeys = new HashSet<>();
        /**
         * Set by fetchProjects_v4; non-null means the listeners are attached, which isActivated
         * reports.
         */
        private Runnable cleanListeners;

        public boolean isActivated() {
            return cleanListeners != null;
        }

        /** Gives the page what is known so far; later changes reach it through notifyModified. */
        public void onInit_requestedByUI(HashMap<String, CloudInfoObjects.ProjectInfoForQuickOverview> uiData) {
            // The page receives the whole map, so pending keys are already covered and are
            // cleared.
            uiData.clear();
            uiData.putAll(refData);
            modifiedKeys.clear();
        }

        public void requestDeleteProjectFromUI(CloudInfoObjects.ProjectInfoForQuickOverview info) {
            refData.remove(info.projectKey);
            // With read access the whole project is deleted; otherwise only the user's snapshots
            // of it are removed.
            if (info.hasAccess.read()) deleteProject(info.projectKey);
            else ProfileData.ref_mSnapshots().child(info.projectKey).removeValue();
        }

        /** Stops listening and forgets every project (log out). */
        public void reset() {
            if (cleanListeners != null) cleanListeners.run();
            cleanListeners = null;
            refData.clear();
            modifiedKeys.clear();
            projectKeys.clear();
            snapshotKeys.clear();
        }

        private void onKeysChanged() {
            HashSet<String> all = new HashSet<>(projectKeys);
            all.addAll(snapshotKeys);
            // Iterates over a copy because removing from refData while walking its own key set
            // would throw ConcurrentModificationException.
            for (String key : new HashSet<>(refData.keySet())) {
                if (!all.contains(key)) {
                    refData.remove(key);
                    modifiedKeys.add(key);
                }
            }
            for (String key : all) {
                CloudInfoObjects.ProjectInfoForQuickOverview known = refData.get(key);
                // Reloads when the key is new or its access changed: "p1" known with access but
                // now only among snapshots gives true != false, so it loads again as
                // snapshot-only. Known snapshot-only keys are left as they are.
                if (known == null || known.hasAccess.read() != projectKeys.contains(key)) {
                    loadOverview(key, projectKeys.contains(key));
                } else if (known.hasAccess.read()) {
                    reloadInPlace(known);
                }
            }
            // Sends removals now; each load started above notifies again when its chain finishes.
            notifyUI();
        }

        /**
         * Builds a new object instead of changing the shown one, so the page keeps the old entry
         * until this one replaces it; snapshots are read for every key, user data, cache and
         * administrator only with access.
         */
        private void loadOverview(final String key, boolean hasAccess) {
            final CloudInfoObjects.ProjectInfoForQuickOverview info = new CloudInfoObjects.ProjectInfoForQuickOverview(key);
            info.hasAccess.write(hasAccess);
            FbChain2 chain = new FbChain2();
            chain.new Link_read_branchArray<>(info.snapshotsDataAdapter, null, null);
            if (hasAccess) {
                chain.new Link_read_branch(info.userData, null, null);
                chain.new Link_read_branch(info.cache, null, null);
                chain.new Link_read_staticRef(info.admin.ref, null, null) {
                    @Override protected void onDataObtained(DataSnapshot snapshot) {
                        info.admin.val = snapshot.getValue(String.class);
                    }
                };
            }
            chain.start(new Runnable() {
                @Override public void run() {
                    // A key dropped while loading stays out.
                    if (!projectKeys.contains(key) && !snapshotKeys.contains(key)) return;
                    // Replaces any older entry for the key, e.g. one loaded before its access
                    // changed.
                    refData.put(key, info);
                    modifiedKeys.add(key);
                    notifyUI();
                }
            });
        }

        /** A renamed or reopened project: read again into the object the page already shows. */
        private void reloadInPlace(final CloudInfoObjects.ProjectInfoForQuickOverview info) {
            // Reads into the object the page already holds, so it sees the new values through the
            // same reference; snapshots and administrator are not read again.
            FbChain2 chain = new FbChain2();
            chain.new Link_read_branch(info.userData, null, null);
            chain.new Link_read_branch(info.cache, null, null);
            chain.start(new Runnable() {
                @Override public void run() {
                    modifiedKeys.add(info.projectKey);
                    notifyUI();
                }
            });
        }

        private void notifyUI() {
            // With no page that is a GraphicAdapter, the keys stay in modifiedKeys and build up
            // until a later notify reaches one or onInit_requestedByUI clears them.
            if (modifiedKeys.isEmpty()) return;
            PriveNoDomain domain = PriveNoDomain.getActiveDomain();
            I_page page = domain == null ? null : domain.activePage();
            if (page instanceof GraphicAdapter) {
                ((GraphicAdapter) page).notifyModified(modifiedKeys, refData);
            }
        }
    }

    /** Follows the user's project and snapshot lists; each change updates the handler's data. */
    public static void fetchProjects_v4(final ChangesHandler handler) {
        // Both listeners end in the same onKeysChanged; they differ only in which key set they
        // fill.
        final ValueEventListener projectsListener = new KeysListener(handler, handler.projectKeys);
        final ValueEventListener snapshotsListener = new KeysListener(handler, handler.snapshotKeys);
        // Stored before the listeners are added; reset runs it to detach both.
        handler.cleanListeners = new Runnable() {
            @Override public void run() {
                ProfileData.ref_mProjects().removeEventListener(projectsListener);
                ProfileData.ref_mSnapshots().removeEventListener(snapshotsListener);
            }
        };
        ProfileData.ref_mProjects().addValueEventListener(projectsListener);
        ProfileData.ref_mSnapshots().addValueEventListener(snapshotsListener);
    }

    private static final class KeysListener implements ValueEventListener {
        private final ChangesHandler handler;
        private final HashSet<String> keys;

        KeysListener(ChangesHandler handler, HashSet<String> keys) {
            this.handler = handler;
            this.keys = keys;
        }

        @Override public void onDataChange(DataSnapshot snapshot) {
            // A value event carries the whole list, so clearing first is what lets removed
            // children disappear.
            keys.clear();
            for (DataSnapshot child : snapshot.getChildren()) keys.add(child.getKey());
            handler.onKeysChanged();
        }

        @Override public void onCancelled(DatabaseError error) {
            // On error the key set keeps its last contents; only a toast is shown.
            ToastHelper.forDatabaseError().run(error);
        }
    }

    /** Writes a new project: its data, the user's link to it, the creator as administrator and participant; then runs onSaved, if any. */
    public static void saveNewProjectInFirebase(int version, StdAdapters.ProjectAdapter projectAdapter, StdAdapters.UserProjectAdapter userAdapter, Runnable onSaved) {
        final String key = projectAdapter.projectKey;
        ProjectDataJson data = projectAdapter.branch;
        // The cache is derived from info after the version is written, so it carries that version.
        data.info.savedVersion.write(version);
        data.cache.updateFromInfo(data);
        // Creation and last modification are both stamped now.
        data.cache.creation.writeCurrentTimestamp();
        data.cache.lastModification.writeCurrentTimestamp();
        userAdapter.branch.sharedInfo.lastAccess.writeCurrentTimestamp();

        ProjectParticipant_JSON admin = new ProjectParticipant_JSON();
        // The creator joins the participants at Advanced level.
        admin.level.write(ProjectParticipant_JSON.Level.Advanced.miniString());

        FbChain2 chain = new FbChain2();
        chain.new Link_write_nodeBranch(projectAdapter, null, null, true);
        chain.new Link_write_nodeBranch(userAdapter, null, null, true);
        // The administrator node holds the creator's uid.
        chain.new Link_write_object(ProfileData.uid, ProfileData.ref_administrator(key), null, null, true);
        chain.new Link_write_object(admin.getSaveValue(false), ProfileData.ref_participants(key).child(ProfileData.uid), null, null, true);
        // onSaved runs after the chain succeeds and may be null; failures show the error toast.
        chain.start(onSaved, ToastHelper.asRunnable(S.getString(R.string.error, S.F.C1)));
    }

    /** Saves the open network over its project, with the user's shared settings. */
    public static void saveOverProject_inFirebase(NetworkInformation ni, Runnable onSaved) {
        // Last modification is stamped after prepareForSave rebuilds the cache.
        prepareForSave(ni);
        ni.pData.cache.lastModification.writeCurrentTimestamp();

        FbChain2 chain = new FbChain2();
        chain.new Link_write_nodeBranch(ProfileData.ref_project(ni.projectKey), ni.pData, null, null, true);
        // The user's shared settings are written beside the project, under its user data.
        chain.new Link_write_nodeBranch(ProjectUserDataJSON.ref(ni.projectKey).child("sharedInfo"), ni.sharedInfo, null, null, true);
        chain.start(onSaved, ToastHelper.asRunnable(S.getString(R.string.error, S.F.C1)));
    }

    /** Local mode: the network goes to the device's own folder, read back by FilesHelper.loadGuestModeProject. */
    public static void saveProjectInGhostModeFolder(NetworkInformation ni) throws IOException {
        // No timestamps in local mode; an IOException from the file write reaches the caller.
        prepareForSave(ni);
        FilesHelper.saveGuestModeProject(ni.pData);
    }

    /** Keeps a named copy of the open network under the user's snapshots of this project. */
    public static void saveNewSnapshot(NetworkInformation ni, String name) {
        prepareForSave(ni);
        // Each call adds a new child, so saving twice with the same name gives two snapshots.
        BranchAdapter<SnapshotDataJSON> snapshot = SnapshotDataJSON.getParentAdapter(ProfileData.uid, ni.projectKey).linkNewChild();
        SnapshotDataJSON s = snapshot.branch;
        s.info.name.write(name);
        s.info.company.copyFrom(ni.sharedInfo.company);
        s.info.lastUsedSystemIndex.copyFrom(ni.sharedInfo.lastUsedSysIdx);
        s.constantInfo.snapshotCreation.writeCurrentTimestamp();
        // Replace behaviour makes the copies exact rather than merged into existing content.
        s.projectCopy.copyFrom(ni.pData, JNode.Behaviour.replace);
        s.sharedInfoCopy.copyFrom(ni.sharedInfo, JNode.Behaviour.replace);
        s.androidInfoCopy.copyFrom(ni.androidInfo, JNode.Behaviour.replace);
        // Only the success toast is passed; no failure callback is given.
        snapshot.attempt_save(ToastHelper.asRunnable(S.getString(R.string.successful, S.F.C1)), null, false);
    }

    private static void prepareForSave(NetworkInformation ni) {
        // Order matters: the database objects are updated first, then the version is stamped, then
        // the cache is rebuilt from both.
        PrlManager.updateDatabaseObjectsBeforeSave(ni);
        ni.pData.info.savedVersion.write(AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
        ni.pData.cache.updateFromInfo(ni.pData);
    }

    /** A project shared with anyone else may not be deleted: its key is then added to refused. */
    public static void requestDeletionPermission(FbChain2 chain, final String projectKey, final HashSet<String> refused) {
        // Only adds a link; the caller starts the chain and reads refused afterwards.
        chain.new Link_read_staticRef(ProfileData.ref_participants(projectKey), null, null) {
            @Override protected void onDataObtained(DataSnapshot snapshot) {
                for (DataSnapshot participant : snapshot.getChildren()) {
                    // One participant other than the current user is enough: {uid, "x"} refuses
                    // the key. A list with only the user, or none, leaves refused unchanged.
                    if (!participant.getKey().equals(ProfileData.uid)) {
                        refused.add(projectKey);
                        return;
                    }
                }
            }
        };
    }

    /** Removes the project and everything kept for it, including this user's link and snapshots. */
    public static void deleteProject(String projectKey) {
        // Null values in one updateChildren call delete every listed path in a single multi-path
        // update, which Firebase applies atomically.
        HashMap<String, Object> removals = new HashMap<>();
        removals.put("projects/" + projectKey, null);
        removals.put("projectAdministrators/" + projectKey, null);
        removals.put("projectParticipants/" + projectKey, null);
        removals.put("projectLogs/" + projectKey, null);
        removals.put("projectNotes/" + projectKey, null);
        removals.put("projectCloudIds/" + projectKey, null);
        removals.put("users/" + ProfileData.uid + "/projects/" + projectKey, null);
        removals.put("users/" + ProfileData.uid + "/snapshots/" + projectKey, null);
        ProfileData.getRootRef().updateChildren(removals);
    }

    public static void changeAdmin(ProjectDomain domain, String adminKey) {
        // The local domain is changed first, then the administrator node.
        domain.adminId.write(adminKey);
        ProfileData.ref_administrator(domain.projectKey).setValue(adminKey);
        HashMap<String, Object> level = new HashMap<>();
        level.put("level", ProjectParticipant_JSON.Level.Advanced.miniString());
        // updateChildren sets only the level, keeping the participant's other fields; the previous
        // administrator's level is not changed.
        ProfileData.ref_participants(domain.projectKey).child(adminKey).updateChildren(level);
        for (Map.Entry<String, ProjectParticipant_JSON> en : domain.participantsAdapter.array.entrySet()) {
            // The local copy is updated only if the new administrator is already in the
            // participants array.
            if (en.getKey().equals(adminKey)) en.getValue().level.write(ProjectParticipant_JSON.Level.Advanced.miniString());
        }
    }
}
