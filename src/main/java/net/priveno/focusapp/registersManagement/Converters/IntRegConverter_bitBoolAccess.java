/*
 * Boolean form of the single-bit converter: it reads true when the chosen bit, 0 to 15, is set,
 * and writes set or clear only that bit while keeping the rest of the register.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.NumHelper;
import Helpers.SimpleAccess;

public class IntRegConverter_bitBoolAccess implements SimpleAccess<Boolean> {
	
	private final SimpleAccess<Integer> srcReg;
	private final int maskOn, maskOff;

	public IntRegConverter_bitBoolAccess(SimpleAccess<Integer> srcReg, int bitIdx) {
		if (!NumHelper.isWithin(bitIdx, 0, 15))
			throw new RuntimeException("Wrong bit idx");
		this.srcReg = srcReg;
		this.maskOn = 1 << bitIdx;
		this.maskOff = maskOn ^ (-1);
	}

	@Override
	public Boolean read() {
		return Math.min(srcReg.read() & maskOn, 1) == 1;
	}

	@Override
	public void write(Boolean value) {
		final int intValue = srcReg.read();
		// Only Boolean.TRUE sets the bit; false and null both clear it.
		final int newVal = Boolean.TRUE.equals(value) ? intValue | maskOn : intValue & maskOff;
		srcReg.write(newVal);
	}
}
