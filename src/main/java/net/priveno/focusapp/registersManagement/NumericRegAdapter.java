package net.priveno.focusapp.registersManagement;

import CynoZa.FormattedStringHelper;

import Helpers.SimpleAccess;

import net.priveno.lib.PrivenoUnit;

/** Gives numerical behavior  to SimpleAccess of Integer. */
public class NumericRegAdapter implements NumericRegAccess
{
	private final SimpleAccess<Integer> mAccess;
	private final NumRegSpecs specs;


	/**
	 * @param numRegSpecs NULL able. If null, it will be set as (Short.MIN_VALUE to Short.MAX_VALUE , NONE).
	 */
	public NumericRegAdapter(SimpleAccess<Integer> access, NumRegSpecs numRegSpecs){
		mAccess = access;
		// Null specs give the full signed 16-bit range, -32768 to 32767, with unit NONE.
		specs = (numRegSpecs==null) ? new NumRegSpecs(Short.MIN_VALUE, Short.MAX_VALUE, PrivenoUnit.NONE) : numRegSpecs;
	}


	/**
	 * No N/A detection: out-of-range values are formatted like any other.
	 */
	@Override public final String getFormattedStringValue() {
		return FormattedStringHelper.getFormattedStringValue(mAccess.read(), specs.unit, specs.mult);
	}

	@Override public NumRegSpecs specs() {
		return specs;
	}

	@Override public final String getSuffix() { return FormattedStringHelper._getSuffix(this.specs.unit); }


	@Override public final Integer read() { return mAccess.read(); }
	/**
	 * Writes pass straight through without checking the bounds in specs.
	 */
	@Override public final void write(Integer v) { mAccess.write(v); }


}
