/*
 * Exposes a contiguous bit field, from bitIdx_lsbStart up to bitIdx_msb inclusive, of an integer
 * source as a small integer shifted down to bit 0.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public class IntRegConverter_multiBitsAccess implements SimpleAccess<Integer> {

	private final SimpleAccess<Integer> src;
	private final int mMask_mine, mMask_others;
	private final int bitIdx_lsbStart;

	public IntRegConverter_multiBitsAccess(SimpleAccess<Integer> src, int bitIdx_lsbStart, int bitIdx_msb) {
		this.src = src;
		this.bitIdx_lsbStart = bitIdx_lsbStart;
		int mask = 0;
        int i = bitIdx_lsbStart;
		// Example: bits 4 to 6 build mask 0x70, so a source value of 0x1F5 reads as (0x1F5 & 0x70)
		// >> 4 = 7.
		for (; i <= bitIdx_msb; i++) {
			mask = mask | (1 << i);
		}
		mMask_mine = mask;
		mMask_others = mask ^ (-1);
	}

	@Override
	public Integer read() {
		return (src.read() & mMask_mine) >> bitIdx_lsbStart;
	}

	@Override
	public void write(Integer value) {
		final int otherBits = src.read() & mMask_others;
		// Bits outside the field are kept from the current value and ORed with the shifted value.
		src.write(value << bitIdx_lsbStart | otherBits);
	}
}
