/*
 * Declares a JSON branch node with two string registers, name and prlFragment, each tied to the
 * matching Tags constant and defaulting to an empty string.
 */
package net.priveno.focusapp.registersManagement.Json.AppDescs;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class AnnualRoutine_JSON extends JNode.BranchNode<AnnualRoutine_JSON.Tags>  {

    public JNode.RegNode<String> prlFragment = stringReg(Tags.prlFragment,"");
    public JNode.RegNode<String> name = stringReg(Tags.name,"");

    enum Tags {

        name,
        prlFragment;


    }

}
