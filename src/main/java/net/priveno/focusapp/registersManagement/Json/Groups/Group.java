/*
 * Describes a named group as a JSON branch holding a name register and a map of member branches
 * stored under the users tag. Groups can be ordered by name in two ways: compareTo uses plain
 * string comparison, and alphabeticComparator applies ComparatorHelper.alphabetic to each group's
 * name.
 */
package net.priveno.focusapp.registersManagement.Json.Groups;

import Helpers.ComparatorHelper;
import Helpers.SimpleExtractor;

import android.support.annotation.NonNull;

import java.util.Comparator;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class Group extends JNode.BranchNode<Group.Tags>  implements Comparable<Group>{

    public static Comparator<Group> alphabeticComparator = ComparatorHelper.fromSrcAndExtractor(ComparatorHelper.alphabetic, new SimpleExtractor<String, Group>() {
        @Override
        public String extract(Group src) {
            return src.name.read();
        }
    });

    public final JNode.RegNode<String> name = stringReg(Tags.name,"");
    public final JNode.BranchMapNode<GroupMember> members = branchMap(Tags.users,GroupMember.class);


    /**
     * String.compareTo orders by character code and is case-sensitive, so "Zeta" sorts before
     * "alpha".
     */
    @Override
    public int compareTo(@NonNull Group o) {
        return name.read().compareTo(o.name.read());
    }

    /**
     * Declares no registers of its own, so each member entry carries only what EmptyBranchNode
     * provides.
     */
    public static class GroupMember extends JNode.EmptyBranchNode{
    }

    public enum Tags{
        users,name;
    }
}
