/*
 * Declares a JSON branch node with one string register, keyed by the prlFragment tag and
 * defaulting to an empty string.
 */
package net.priveno.focusapp.registersManagement.Json.AppDescs;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class DevWithSched_JSON extends JNode.BranchNode<DevWithSched_JSON.Tags>  {

    public JNode.RegNode<String> prlFragment = stringReg(Tags.prlFragment,"");

    enum Tags {
        
        prlFragment;
        
    }

}
