/*
 * JSON branch schema for a project's communication record. It holds app and controller timestamps,
 * a project key defaulting to null, a version defaulting to 1, and a map of Message branches. Each
 * field is registered against its Tags constant.
 */
package net.priveno.focusapp.ui.pages.profile;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class ProjectComm extends JNode.BranchNode<ProjectComm.Tags> {
    public enum Tags {
        appTimestamp,
        ncTimestamp,
        projectKey,
        version,
        messages
    }

    public final JNode.TimestampNode appTimeStamp = timestampReg(Tags.appTimestamp);
    public final JNode.TimestampNode ncTimeStamp = timestampReg(Tags.ncTimestamp);
    public final JNode.RegNode<String> projectKey = stringReg(Tags.projectKey, null);
    public final JNode.RegNode<Integer> version = intReg(Tags.version, 1);

    public final JNode.BranchMapNode<Message> messages = branchMap(Tags.messages, Message.class);

    public static final class Message extends JNode.BranchNode<Message.Tags> {
        public enum Tags {
            question,
            answer
        }
    }
}
