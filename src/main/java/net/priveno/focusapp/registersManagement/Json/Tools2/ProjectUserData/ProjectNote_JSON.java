/*
 * Describes one note attached to a project: author id and names, title, text data and a timestamp.
 * getParentAdapter reaches a project's note list, and the shared static comparator orders notes by
 * their timestamp.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData;

import Helpers.ComparatorHelper;
import Helpers.SimpleExtractor;

import java.util.Comparator;

import net.priveno.focusapp.registersManagement.Json.Tools2.BranchArrayAdapter;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class ProjectNote_JSON extends JNode.BranchNode<Keys_project.Keys_projectNotes>
{

    // ##############################################################
    //    branch parent
    //###############################################################

    ///BRANCH

    public static BranchArrayAdapter<ProjectNote_JSON> getParentAdapter(String projectKey)
    {
        // Each call builds a new adapter on ProfileData.ref_projectNotes(projectKey) whose entries
        // are created as ProjectNote_JSON.
        return new BranchArrayAdapter<>(ProfileData.ref_projectNotes(projectKey), ProjectNote_JSON.class);
    }







    // ##############################################################
    //    children
    //###############################################################

    ///NODES

    public JNode.RegNode<String> author, authorFirstName, authorLastName, title, data;
    public JNode.TimestampNode timestampNode;

    /**
     * Every string register starts with a null default.
     */
    public ProjectNote_JSON() {
        this.author = stringReg(Keys_project.Keys_projectNotes.author, null);
        authorFirstName = stringReg(Keys_project.Keys_projectNotes.authorFirstName, null);
        authorLastName = stringReg(Keys_project.Keys_projectNotes.authorLastName, null);
        title = stringReg(Keys_project.Keys_projectNotes.title, null);
        data = stringReg(Keys_project.Keys_projectNotes.data, null);
        // The timestamp node is stored under the time key even though the field is named
        // timestampNode.
        timestampNode = timestampReg(Keys_project.Keys_projectNotes.time);
    }


    // ##############################################################
    //    comparator
    //###############################################################

    public static Comparator<ProjectNote_JSON> comparator = ComparatorHelper.fromSrcAndExtractor(ComparatorHelper.invert(ComparatorHelper.ascendingLong), new SimpleExtractor<Long, ProjectNote_JSON>() {
        // The note's timestamp is the sort key; inverting the ascending order puts larger
        // timestamps first, so a note at 2000 comes before one at 1000.
        @Override
        public Long extract(ProjectNote_JSON src) {
            return src.timestampNode.readTimestamp();
        }
    });




}
