/*
 * Describes a serial-communication settings branch of a JNode tree: a phone-number string register
 * and three numeric registers. Each register is keyed by an E_advSerialComSettings constant and
 * given a default, and each numeric one also gets a NumRegSpecs range with no unit.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.lib.PrivenoUnit;

public class AdvSerialComSettings_v1 extends JNode.BranchNode<Enums.E_advSerialComSettings> {


    public final JNode.RegNode<String> telNo = stringReg(Enums.E_advSerialComSettings.telNo,
            S.getString(R.string.defaultTelNo));
    /**
     * Each numeric default here lies inside its NumRegSpecs range: 57600 within 0..100000, and 1
     * within both 1..2 and 0..2.
     */
    public final JNode.NumericNode baudRate = numericNode(Enums.E_advSerialComSettings.baudRate,57600, new NumRegSpecs(0,100000, PrivenoUnit.NONE));
    public final JNode.NumericNode stopBits  = numericNode(Enums.E_advSerialComSettings.stopBits,1, new NumRegSpecs(1,2, PrivenoUnit.NONE));
    public final JNode.NumericNode parity  = numericNode(Enums.E_advSerialComSettings.parity,1, new NumRegSpecs(0,2, PrivenoUnit.NONE));

}
