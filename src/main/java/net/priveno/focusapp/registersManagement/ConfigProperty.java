/*
 * Holds one integer setting of a device as an app-side value, with min/max/unit specs used for
 * validity and display. read() gives the held value, and read_applied_value(), left to subclasses,
 * gives the applied one. refresh copies the applied value back, and isBufferPhasedOut reports when
 * the two differ. Values outside the specs are shown as the not-available string instead of a
 * number.
 */
package net.priveno.focusapp.registersManagement;

import CynoZa.FloatHelper;
import CynoZa.FormattedStringHelper;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleReader;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.lib.PrivenoUnit;

import org.jetbrains.annotations.NotNull;

public abstract class ConfigProperty extends StringUpdater implements NumericRegAccess, Buffed<Integer> {
	public final Device device;
	public final int index;
	private final NumRegSpecs numRegSpecs;
	/**
	 * Starting value, put back by restoreInitVal.
	 */
	public final int initValue;

	public final float getFloatValue() {
		// Turns the raw integer into a float through FloatHelper with the multiplier from specs().
		return FloatHelper.getFloatValue(read(), specs().mult, 1);
	}

	/**
	 * The int casts unbox both values so they compare by value; comparing two Integer objects with
	 * != would test identity.
	 */
	public final boolean isBufferPhasedOut() { return (int) read_applied_value() != (int) read(); }

	protected ConfigProperty(@NotNull Device target, int regIndex, int initValue, NumRegSpecs specs ){
		this.device = target;
		this.index = regIndex;
		this.initValue = initValue;
		this.numRegSpecs = specs;
	}
	/**
	 * Builds the specs here, so NumRegSpecs derives the multiplier from the unit.
	 */
	protected ConfigProperty(@NotNull Device target, int regIndex, int initValue, int min, int max, PrivenoUnit unit) {
		this.device = target;
		this.index = regIndex;
		this.initValue = initValue;
		this.numRegSpecs = new NumRegSpecs(min,max,unit);
	}
	/**
	 * Overwrites the held value with the applied one, dropping any change not yet applied.
	 */
	public final void refresh() { write(read_applied_value()); }


	/* ------------------------------------------------------------------------------ */
	/* ------------------------------- Value to String : ---------------------------- */
	/* ------------------------------------------------------------------------------ */

	/** WITH N/A detection */
	@Override public final String getFormattedStringValue(){
		if(isInvalid()) return S.getString(R.string.notAvailable__as_na);
		return onConvertVal_toFormattedStringValue(read());
	}
	/** from app mem value !  */
	private final String onConvertVal_toFormattedStringValue(int val){
		return FormattedStringHelper.getFormattedStringValue(val, specs().unit, specs().mult);
	}

	/** WITH N/A detection */
	public final String getFormattedStringValue(PrivenoUnit unit){
		if(isInvalid()) return S.getString(R.string.notAvailable__as_na);
		// Formats in the given unit with that unit's multiplier, but validity is still judged
		// against specs().
		return FormattedStringHelper.getFormattedStringValue(read(), unit, FormattedStringHelper.extractMultiplier(unit));
	}

	/** WITH N/A detection, against the given specs */
	public final String getFormattedStringValue(final NumRegSpecs customSpecs){
		// Both the range check and the formatting use customSpecs, not specs().
		if(isInvalid(customSpecs)) return S.getString(R.string.notAvailable__as_na);
		return FormattedStringHelper.getFormattedStringValue(read(), customSpecs.unit, customSpecs.mult);
	}


	/* ------------------------------------------------------------------------------ */
	/* ------------------------------- Check validity : ----------------------------- */
	/* ------------------------------------------------------------------------------ */

	/** @return TRUE if the value is outside the min/max bounds of {@link #specs()}. */
	public boolean isInvalid(){
		return isInvalid(specs());
	}

	/**
	 * @param specs : {@link NumRegSpecs} which are tested against in min/max bounds.
	 */
	public boolean isInvalid(NumRegSpecs specs){
		// Range check through NumHelper.isWithin: with min 0 and max 100, a value of 150 is
		// invalid and shows as N/A.
		return  ! NumHelper.isWithin(read(), specs.min, specs.max);
	}


	/* ------------------------------------------------------------------------------ */
	/* ---------------------------------- Specs : ----------------------------------- */
	/* ------------------------------------------------------------------------------ */

	/** Static specifications (min/max/unit) for the ConfigProp value. */
	@Override public NumRegSpecs specs() {
		return numRegSpecs;
	}

	/** Suffix of the {@link #specs()} unit. */
	@Override public final String getSuffix() { return FormattedStringHelper._getSuffix(specs().unit); }


	/* ------------------------------------------------------------------------------ */
	/* -------------------------------------- Write : -------------------------------- */
	/* ------------------------------------------------------------------------------ */

	public final void write(short val) {write(Integer.valueOf(val));}


	/* --------------------------------------------------------------------------------
			/* ----------------------------- Convenience : -------------------------------
			/* --------------------------------------------------------------------------------
			*/

	@Override
	public String toString() { return getFormattedStringValue(); }


	/**
	 * ceiling clamps down to max: with max 50, 70 becomes 50 and 30 stays. floor clamps up the
	 * same way.
	 */
	public final void ceiling(int max) { this.write(Math.min(max, this.read())); }
	public final void floor(int min) { this.write(Math.max(min, this.read())); }
	public final void restoreInitVal() { this.write(initValue); }

	/** ACCESS ADAPTER */
	public SimpleReader<Integer> appliedValReader()
	{
		// Each read calls read_applied_value() again, so the reader follows the applied value
		// instead of holding a copy.
		return new SimpleReader<Integer>() {
			@Override
			public Integer read() {
				return read_applied_value();
			}
		};
	}

}
