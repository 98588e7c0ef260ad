/*
 * Describes one saved snapshot of a project. It holds copies of the user's android and shared
 * project info, a full copy of the project data, a creation timestamp kept apart as constant info,
 * and an editable info branch with name, company and last used system index. Snapshots are listed
 * per user and project under snapshots/<projectKey>. getDescription turns a snapshot into display
 * text, and the time comparator orders snapshots by creation.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData;

import CynoZa.TimeHelper;

import Helpers.ComparatorHelper;
import Helpers.S;
import Helpers.SimpleExtractor;
import Helpers.StringsHelper;

import com.google.firebase.database.DatabaseReference;

import java.util.Comparator;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class SnapshotDataJSON extends JNode.BranchNode<SnapshotDataJSON.Keys>
{
    public final ProjectUserDataJSON.AndroidInfo androidInfoCopy;
    public final ProjectUserDataJSON.SharedInfo sharedInfoCopy;
    public final ProjectDataJson projectCopy;
    public final Info info;
    public final ConstantInfo constantInfo;

    public SnapshotDataJSON() {
        // androidInfoCopy is stored under the androidInfo key, while the shared copy uses
        // sharedInfoCopy; these keys fix where each part is stored.
        androidInfoCopy = branch(Keys.androidInfo, ProjectUserDataJSON.AndroidInfo.class);
        sharedInfoCopy = branch(Keys.sharedInfoCopy, ProjectUserDataJSON.SharedInfo.class);
        projectCopy = branch(Keys.projectCopy,  ProjectDataJson.class );
        constantInfo = branch(Keys.constantInfo, ConstantInfo.class);
        info = branch(Keys.info, Info.class);
    }

    public static class ConstantInfo extends JNode.BranchNode<ConstantInfo.Keys>
    {
        public final JNode.TimestampNode snapshotCreation;

        public ConstantInfo() {
            snapshotCreation = timestampReg(Keys.creation);
        }

        enum Keys
        {
            creation
        }
    }

    public static class Info extends JNode.BranchNode<Info.Keys>
    {
        public final JNode.RegNode<String> name, company;
        public final JNode.RegNode<Integer> lastUsedSystemIndex;

        public Info() {
            // Name and company default to an empty string and the system index to 0.
            name = stringReg(Keys.name, "");
            lastUsedSystemIndex = intReg(Keys.lastUsedSystemIndex, 0);
            company = stringReg(Keys.company, "");
        }

        public enum Keys
        {
            name, lastUsedSystemIndex, company
        }

        @Override
        protected void onHandlePreviousVersion(HashMap<String, Object> elem) {

            // Only the name entry of the older raw map is passed through; company and
            // lastUsedSystemIndex are left as found.
            replaceNull_with_emptyString(elem, name);
        }
    }

    enum Keys
    {
        info,
        windowsInfo,
        osxInfo,
        androidInfo,
        iosInfo,
        sharedInfoCopy,
        projectCopy,
        constantInfo;
    }

    /**
     * Builds up to three lines: a label plus the name when the name is non-empty, then the
     * creation time, then the project cache's own description. With an empty or missing name only
     * the last two lines remain.
     */
    public String getDescription()
    {
        String name = info.name.read();

        boolean hasName = StringsHelper.hasString__notEmpty(name);

        StringBuilder sb = new StringBuilder();

        if (hasName) {
            sb.append(S.getString(R.string.snapshotName, S.F.C1, S.F.ACS));
            sb.append(name);
            sb.append('\n');
        }

        sb.append(TimeHelper.getHumanReadableTime(constantInfo.snapshotCreation)).append('\n');
        sb.append(projectCopy.cache.describeCache());

        return sb.toString();
    }

    /// parent adapter

    public static BranchArrayAdapter<SnapshotDataJSON> getParentAdapter(String userKey, String projectKey)
    {
        return new BranchArrayAdapter<>(parentRef(userKey, projectKey), SnapshotDataJSON.class);
    }

    public static DatabaseReference ref(String projectKey)
    {
        // Points at the user's project data, the same path as ProjectUserDataJSON.ref, not at the
        // snapshot list reached through parentRef.
        return ProfileData.ref_mProjects().child(projectKey);
    }

    private static DatabaseReference parentRef(String userKey, String projectKey)
    {
        // Path: the user's node, then snapshots, then the project key.
        return ProfileData.ref_user(userKey).child("snapshots").child(projectKey);
    }

    /// comparator

    public static Comparator<SnapshotDataJSON> getTimeComparator_newestFirst()
    {
        // Orders by creation timestamp through ComparatorHelper.mostRecent; each call builds a new
        // comparator.
        return ComparatorHelper.fromSrcAndExtractor(ComparatorHelper.mostRecent, new SimpleExtractor<Long, SnapshotDataJSON>() {
            @Override
            public Long extract(SnapshotDataJSON src) {
                return src.constantInfo.snapshotCreation.readTimestamp();
            }
        });
    }

}
