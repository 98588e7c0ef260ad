/*
 * Holds per-project data for a quick project overview: adapters for the signed-in user's project
 * data, the administrator node, the project cache and the user's snapshot list. All of them are
 * keyed by the project key and ProfileData.uid. getNameForDisplay reads the name from the user's
 * project data when hasAccess is true. Otherwise it falls back to the newest snapshot, or to a
 * localized "unknown" when there are none.
 */
package net.priveno.focusapp.ui.pages.profile;

import Helpers.S;
import Helpers.SimpleHolder;

import java.util.Collection;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.SnapshotDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ValueNodeAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;

public class CloudInfoObjects {

    public static class ProjectInfoForQuickOverview {

        public final String projectKey;
        public final ValueNodeAdapter<String> 
                admin;
        public final StdAdapters.UserProjectAdapter
                userData;
        /**
         * Starts false, so until it is set the display name comes from the snapshots.
         */
        public final SimpleHolder<Boolean>
                hasAccess = new SimpleHolder<>(false);
        public Double 
                calculatedDistance = null;
        public final BranchArrayAdapter<SnapshotDataJSON>
                snapshotsDataAdapter;
        public final StdAdapters.ProjectCacheAdapter
                cache;
        public StdAdapters.ProjectAdapter
                fileLoadedProjectAdapterForPreCloud;
        
        public ProjectInfoForQuickOverview(String projectKey) {
            this.projectKey= projectKey;
            this.cache = new StdAdapters.ProjectCacheAdapter(projectKey);
            // ProfileData.uid is read once here, so these adapters stay tied to whichever user was
            // set at construction.
            this.userData = new StdAdapters.UserProjectAdapter(ProfileData.uid,projectKey);
            this.admin = new ValueNodeAdapter<>(ProfileData.ref_administrator(projectKey),null);
            this.snapshotsDataAdapter =
                    SnapshotDataJSON.getParentAdapter(ProfileData.uid, projectKey);
        }
        public CharSequence getNameForDisplay() {
            if (hasAccess.read()) {
                return userData.branch.sharedInfo.projectName.read();
            } else {
                Collection<SnapshotDataJSON> snapshots = 
                        snapshotsDataAdapter.array.values();
                if (!snapshots.isEmpty()) {
                    // get the newest snapshot out of all of them
                    Long latestTimeStamp = 0L;
                    SnapshotDataJSON newestSnapshot = null;
                    for(SnapshotDataJSON snap:snapshots) {
                        Long creation = snap.constantInfo.snapshotCreation.readTimestamp();
                        long timestamp = creation == null ? 0 : creation;
                        // The first snapshot is always taken, and later ones replace it only when
                        // strictly newer. Timestamps 5, null, 9 pick 9; null, null keeps the first
                        // in iteration order.
                        if (newestSnapshot == null || timestamp > latestTimeStamp) {
                            latestTimeStamp = timestamp;
                            newestSnapshot = snap;
                        }
                    }
                    return newestSnapshot.sharedInfoCopy.projectName.read();
                } else {
                    // Reached only when the user lacks access and has no snapshots of this
                    // project.
                    return S.getString(R.string.unknown,S.F.C1);
                }
            }
        }
    }
}
