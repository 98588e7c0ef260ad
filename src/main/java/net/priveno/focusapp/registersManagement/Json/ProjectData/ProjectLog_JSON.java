/*
 * Models one project log entry: the author's id and names, an integer log type, a timestamp, and
 * an info sub-branch with device fields, some of which have a Before variant. timeComparator sorts
 * entries newest first. getParentAdapter opens the list of entries stored under a project's log
 * reference.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

import Helpers.ComparatorHelper;
import Helpers.SimpleExtractor;

import java.util.Comparator;

import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class ProjectLog_JSON extends JNode.BranchNode<LogTags> {

    /**
     * Inverts ascending long order, so entries at times 200 and 100 sort with the 200 entry first.
     * It reads the time through readTimestamp, unlike ProjectLogTool.comparator, which uses read.
     */
    public static final Comparator<ProjectLog_JSON> timeComparator =
            ComparatorHelper.fromSrcAndExtractor(ComparatorHelper.invert(ComparatorHelper.ascendingLong),
            new SimpleExtractor<Long, ProjectLog_JSON>() {
                @Override
                public Long extract(ProjectLog_JSON src) {
                    return src.time.readTimestamp();
                }
            });

    public final JNode.RegNode<String> author = stringReg(LogTags.author, "");
    public final JNode.RegNode<String> authorFirstName = stringReg(LogTags.authorFirstName, "");
    public final JNode.RegNode<String> authorLastName = stringReg(LogTags.authorLastName, "");
    public final Info info = branch(LogTags.info, Info.class);
    /**
     * Stored under the "type" tag and defaults to null.
     */
    public final JNode.RegNode<Integer> logType = intReg(LogTags.type, null);
    public final JNode.TimestampNode time = timestampReg(LogTags.time);


    public static BranchArrayAdapter<ProjectLog_JSON> getParentAdapter(String projectKey) {
        // The adapter builds one ProjectLog_JSON for each entry under
        // ProfileData.ref_projectLogs(projectKey).
        return new BranchArrayAdapter<>(ProfileData.ref_projectLogs(projectKey), ProjectLog_JSON.class);
    }

    /**
     * Every register here defaults to null, so a log entry shows only the device fields that were
     * written.
     */
    public final static class Info extends JNode.BranchNode<LogTags.Info>{
        public final JNode.RegNode<Integer> deviceAddress = intReg(LogTags.Info.deviceAddress, null);
        public final JNode.RegNode<Integer> deviceType = intReg(LogTags.Info.deviceType, null);
        public final JNode.RegNode<Integer> deviceTypeBefore = intReg(LogTags.Info.deviceTypeBefore, null);
        public final JNode.RegNode<Integer> deviceVersion = intReg(LogTags.Info.deviceVersion, null);
        public final JNode.RegNode<Integer> deviceVersionBefore = intReg(LogTags.Info.deviceVersionBefore, null);
        public final JNode.RegNode<String> deviceName = stringReg(LogTags.Info.deviceName, null);
        public final JNode.RegNode<String> targetDevices = stringReg(LogTags.Info.targetDevices, null);

    }



}
