/*
 * Holds one shared comparator that orders ProjectLog_JSON entries oldest first. The private
 * constructor stops the class from being instantiated.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

import java.util.Comparator;

public class ProjectLogTool {

     private ProjectLogTool(){

     }


    public final static Comparator<ProjectLog_JSON> comparator = new Comparator<ProjectLog_JSON>() {
        @Override
        public int compare(ProjectLog_JSON o1, ProjectLog_JSON o2) {
            // Both times are cast from read() to Long. The comparator returns only the sign of the
            // difference, so a large gap still fits in an int.
            Long l1 = (Long)o1.time.read();
            Long l2 = (Long)o2.time.read();
            long diff = l1 - l2;
            return diff > 0 ? 1 : diff < 0 ? -1 : 0;
        }
    };
}
