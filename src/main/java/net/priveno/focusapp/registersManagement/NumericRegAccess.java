package net.priveno.focusapp.registersManagement;

import Helpers.SimpleAccess;

/**
 * Integer access with specs giving bounds, unit and multiplier for display.
 */
public interface NumericRegAccess extends SimpleAccess<Integer>
{
	/** @return The value as {@link String} - formatted depending on the specs */
	String getFormattedStringValue();

	NumRegSpecs specs();

	String getSuffix();

}
