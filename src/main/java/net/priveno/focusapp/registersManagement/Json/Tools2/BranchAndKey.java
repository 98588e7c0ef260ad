/*
 * Immutable pair that holds a branch node together with a string key and has no logic.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2;

public class BranchAndKey<T extends JNode.BranchNode<?>> {

    public final T branch;
    public final String key;

    public BranchAndKey(T branch, String key) {
        this.branch = branch;
        this.key = key;
    }
}
