/*
 * Base for values that act as numeric register accesses without being config properties. Bounds
 * are fixed with no unit, display is the plain number, and there is no suffix.
 */
package net.priveno.focusapp.registersManagement;

import net.priveno.lib.PrivenoUnit;

/** FOR CONVENIENCE */
public abstract class ConfigPropertyImitator implements NumericRegAccess
{
	final NumRegSpecs specs;

	protected ConfigPropertyImitator(int min, int max) {
		specs = new NumRegSpecs(min, max, PrivenoUnit.NONE);
	}

	@Override
	public NumRegSpecs specs() {
		return specs;
	}

	/** @see ConfigProperty#getFormattedStringValue() */
	@Override public String getFormattedStringValue() { return String.valueOf(read()); }

	@Override public String getSuffix() { return null; }
}
