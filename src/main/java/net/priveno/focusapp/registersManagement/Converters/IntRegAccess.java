/*
 * Base for integer-to-integer converters: read passes the wrapped register value through
 * convert_cfgProp_to_UI_intToInt, and write passes the UI value through
 * convert_UI_to_cfgProp_intToInt. Subclasses supply only these two conversions.
 */
package net.priveno.focusapp.registersManagement.Converters;

import Helpers.SimpleAccess;

public abstract class IntRegAccess implements SimpleAccess<Integer> {
	protected final SimpleAccess<Integer> numericRegAccess;


	public IntRegAccess(SimpleAccess<Integer> numericRegAccess) {
		this.numericRegAccess = numericRegAccess;
	}

	@Override
	public final Integer read() {
		return convert_cfgProp_to_UI_intToInt(numericRegAccess.read());
	}

	@Override
	public final void write(Integer value) {
		numericRegAccess.write(convert_UI_to_cfgProp_intToInt(value));
	}

	protected abstract int convert_UI_to_cfgProp_intToInt(int value);

	protected abstract int convert_cfgProp_to_UI_intToInt(int value);
}
