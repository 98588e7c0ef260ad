/*
 * Keeps one boolean register per E_UserInterests constant, and every one defaults to false.
 * Several field names differ from their keys, for example zoning is stored under ZONING and racing
 * under PRIVENO_RACING.
 */
package net.priveno.focusapp.registersManagement.Json.ProfileData;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public class Usr_Interests extends JNode.BranchNode<Enums.E_UserInterests> {


    /// Areas the current user is interested in.

    public JNode.RegNode<Boolean> HVAC = boolReg(Enums.E_UserInterests.HVAC,false);
    public JNode.RegNode<Boolean> DDC = boolReg(Enums.E_UserInterests.DDC,false);
    public JNode.RegNode<Boolean> zoning = boolReg(Enums.E_UserInterests.ZONING,false);

    /**
     * Stored under PRIVENO_RACING, not under the field name.
     */
    public JNode.RegNode<Boolean> racing = boolReg(Enums.E_UserInterests.PRIVENO_RACING,false);
    public JNode.RegNode<Boolean> calibration = boolReg(Enums.E_UserInterests.CALIBRATION,false);
    /**
     * Stored under MOBILE_SOLUTIONS, so renaming the field does not change the stored key.
     */
    public JNode.RegNode<Boolean> mobile_solutions = boolReg(Enums.E_UserInterests.MOBILE_SOLUTIONS,false);

    public JNode.RegNode<Boolean> training = boolReg(Enums.E_UserInterests.TRAINING,false);
}
