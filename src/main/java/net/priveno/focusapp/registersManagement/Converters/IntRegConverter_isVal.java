/*
 * Reads true when the source equals isVal; writing true stores isVal and writing false stores
 * src_write_val_upon_write_0.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public class IntRegConverter_isVal implements SimpleAccess<Boolean> {

	private final SimpleAccess<Integer> src;
	private final int isVal, src_write_val_upon_write_0;

	public IntRegConverter_isVal(SimpleAccess<Integer> src, int isVal, int src_write_val_upon_write_0) {
		this.src = src;
		this.isVal = isVal;
		this.src_write_val_upon_write_0 = src_write_val_upon_write_0;
	}

	@Override
	public Boolean read() {
		// Example: with isVal 2, a source value of 2 reads true and 5 reads false.
		return !(src.read() != isVal);
	}

	@Override
	public void write(Boolean value) {
		src.write(value ? isVal : src_write_val_upon_write_0);
	}
}
