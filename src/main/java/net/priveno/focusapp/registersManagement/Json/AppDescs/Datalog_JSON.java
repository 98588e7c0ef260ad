/*
 * Declares a JSON branch node with one final string register, keyed by the prlFragment tag and
 * defaulting to an empty string.
 */
package net.priveno.focusapp.registersManagement.Json.AppDescs;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class Datalog_JSON extends JNode.BranchNode<Datalog_JSON.Tags>  {

    public final JNode.RegNode<String> prlFragment = stringReg(Tags.prlFragment,"");

    public enum Tags {
        
        prlFragment;
        
    }

}
