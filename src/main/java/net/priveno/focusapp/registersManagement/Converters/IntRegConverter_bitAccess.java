/*
 * Exposes one bit, index 0 to 15, of an integer register as 0 or 1, and can wrap itself as a
 * boolean access through IntToBoolRegConv.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.NumHelper;
import Helpers.SimpleAccess;

import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;

public class IntRegConverter_bitAccess implements SimpleAccess<Integer> {

    private final SimpleAccess<Integer> srcReg;
    private final int maskOn, maskOff;

    public IntRegConverter_bitAccess(SimpleAccess<Integer> srcReg, int bitIdx) {
        if (!NumHelper.isWithin(bitIdx, 0, 15)) throw new RuntimeException("Wrong bit idx");
        this.srcReg = srcReg;
        this.maskOn = 1 << bitIdx;
        // XOR with -1 flips every bit, so maskOff keeps all bits except the chosen one.
        this.maskOff = maskOn ^ (-1);
    }

    @Override
    public Integer read() {
        // Masking leaves either 0 or the bit's weight, and taking the minimum with 1 turns that
        // weight into 1.
        return Math.min(srcReg.read() & maskOn, 1);
    }

    @Override
    public void write(Integer value) {
        final int intValue = srcReg.read();
        // This read-modify-write keeps the other bits, and any nonzero value sets the bit.
        final int newVal = value == 0 ? intValue & maskOff : intValue | maskOn;
        srcReg.write(newVal);
    }

    public SimpleAccess<Boolean> toBoolAccess() {
        return new IntToBoolRegConv(this);
    }
}
