/*
 * Copies into each target register the value of the source branch's register stored under the same
 * key, through a raw-typed unchecked copy.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2;

public class JNodeCopier {

    public static void copyForSharedTags(JNode.BranchNode<?> fromBranch, JNode.RegNode<?> ... toNodes)
    {
        for (JNode.RegNode<?> toNode : toNodes)
        {
            ((JNode.RegNode) toNode).uncheckedCopy((JNode.RegNode) fromBranch.nodesMap.get(toNode.key));
        }
    }
}
