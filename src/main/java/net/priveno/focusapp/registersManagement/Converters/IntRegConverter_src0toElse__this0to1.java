/*
 * Collapses a register to 0 or 1 for the UI: zero reads 0 and anything else reads 1, while writing
 * any nonzero value stores val_when_ui_write_1.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public class IntRegConverter_src0toElse__this0to1 implements SimpleAccess<Integer> {
	private final SimpleAccess<Integer> src;
	private final int src_val_when_ui_write_1;

	public IntRegConverter_src0toElse__this0to1(SimpleAccess<Integer> src, int val_when_ui_write_1) {
		this.src = src;
		this.src_val_when_ui_write_1 = val_when_ui_write_1;
	}

	@Override
	public Integer read() {
		return src.read() == 0 ? 0 : 1;
	}

	@Override
	public void write(Integer value) {
		// Example: with val_when_ui_write_1 set to 7, writing 1 or 5 stores 7.
		if (value == 0)
			src.write(0);
		else
			src.write(src_val_when_ui_write_1);

	}
}
