/*
 * Treats one integer value of a shared source as one radio option, which reads true exactly when
 * the source holds val.
 */
package net.priveno.focusapp.registersManagement.Commodities;

import Helpers.SimpleAccess;

public class RadioButtonAccess implements SimpleAccess<Boolean> {
	private final int val;
	private final SimpleAccess<Integer> src;

	public RadioButtonAccess(SimpleAccess<Integer> src, int val) {
		this.src = src;
		this.val = val;
	}

	@Override
	public Boolean read() {
		return src.read() == val;
	}

	@Override
	public void write(Boolean checked) {
		// Writing false leaves the source unchanged; only checking stores val.
		if (checked) src.write(val);
	}
}
