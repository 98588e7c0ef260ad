/*
 * Presents a register negated, so reads and writes both flip the sign and a stored -5 reads as 5.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public class IntRegSignInverter implements SimpleAccess<Integer> {
	final SimpleAccess<Integer> src;
	public IntRegSignInverter(SimpleAccess<Integer> src) {
		this.src = src;
	}

	@Override
	public Integer read() {
		return -src.read();
	}

	@Override
	public void write(Integer value) {
		src.write(-value);
	}
}
