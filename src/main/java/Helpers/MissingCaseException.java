/*
 * Runtime exception for values a branch does not handle, with a message built from the value and,
 * in the second form, from a JNode's self-description and a path id.
 */
package Helpers;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class MissingCaseException extends RuntimeException {
    public MissingCaseException(Object missing_case) {
        // Appends the value's class after the value; a null value adds no class part.
        super("Missing Case: " + missing_case + ((missing_case == null) ? "" : missing_case.getClass()));
    }

    public MissingCaseException(JNode jNode, Object missing_case, String id) {
        super("Missing Case at [" + jNode.describeMe() + "] - Path: [" + id + "] - " + missing_case);
    }
}
