/*
 * Declares a JSON branch with a string register and an integer register defaulting to 1, and maps
 * a legacy key onto the current one when older stored data is handled.
 */
package net.priveno.focusapp.registersManagement.Json.DevDescs;

import java.util.HashMap;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class Dev_JSON extends JNode.BranchNode<Dev_JSON.Keys> {

    public final JNode.RegNode<String> prl_fragment = stringReg(Keys.prlFragment,"");
    public final JNode.RegNode<Integer> type = intReg(Keys.type,1);


    /**
     * Maps data stored under the old "devType" key onto the type tag, so older records can still
     * fill the type register.
     */
    @Override
    protected void onHandlePreviousVersion(HashMap<String, Object> data) {
        replaceOldTag(data,"devType",Keys.type);
    }

    enum Keys {

        prlFragment,
        save_sw_v,
        type,;

    }

}
