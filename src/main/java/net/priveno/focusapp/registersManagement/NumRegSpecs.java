/*
 * Final bounds, unit and display multiplier of a numeric value. When no multiplier is given, it is
 * derived from the unit.
 */
package net.priveno.focusapp.registersManagement;

import CynoZa.FormattedStringHelper;

import net.priveno.lib.PrivenoUnit;

public class NumRegSpecs
{
	public final int min, max, mult;
	public final PrivenoUnit unit;

	public NumRegSpecs(int _min, int _max, PrivenoUnit _unit){
		this(_min, _max, _unit, FormattedStringHelper.extractMultiplier(_unit) );
	}
	public NumRegSpecs(int _min, int _max, PrivenoUnit _unit, int multiplier){
		min = _min; max = _max; unit = _unit; mult = multiplier;
	}

}
