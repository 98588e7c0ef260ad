/*
 * Declares a JSON branch node with two final string registers, name and prlFragment, each keyed by
 * its own Tags constant and defaulting to an empty string.
 */
package net.priveno.focusapp.registersManagement.Json.AppDescs;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class WeeklyRoutine_JSON extends JNode.BranchNode<WeeklyRoutine_JSON.Tags>  {

    public final JNode.RegNode<String> prlFragment = stringReg(Tags.prlFragment,"");
    public final JNode.RegNode<String> name = stringReg(Tags.name,"");

    /**
     * Package-private, so only classes in this package can name these keys directly.
     */
    enum Tags {

        name,
        prlFragment;


    }

}
