package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import CynoZa.FormattedStringHelper;
import CynoZa.UnitsHelper;

import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAccess;

/**
 * Presents a Celsius numeric register as a Fahrenheit one. read converts the source value from C
 * to F. write converts from F back to C and forwards the result to the source. The limits are
 * converted once, at construction.
 */
final class FahrenheitAdapter implements NumericRegAccess {

	private final NumRegSpecs specs_f;
	private final NumericRegAccess celsius_src;

	public FahrenheitAdapter(NumericRegAccess celsius_src) {
		this.celsius_src = celsius_src;
		NumRegSpecs srcSpecs = celsius_src.specs();
		int absMin_C = srcSpecs.min;
		int absMax_C = srcSpecs.max;
		// The min/max bounds are computed only here, so later changes to the source specs are not
		// reflected. The unit field is copied unchanged.
		specs_f = new NumRegSpecs(
				UnitsHelper.ConvertCtoF(absMin_C, srcSpecs),
				UnitsHelper.ConvertCtoF(absMax_C, srcSpecs),
				srcSpecs.unit );// same unit as the source
	}

	@Override
	public String getFormattedStringValue() {
		return FormattedStringHelper.getFormattedStringValue(read(), specs().unit, 100);
	}

	@Override
	public NumRegSpecs specs() {
		return specs_f;
	}

	@Override
	public String getSuffix() {
		return FormattedStringHelper._getSuffix(specs().unit);
	}

	@Override
	public Integer read() {
		int val_C = celsius_src.read();
		// Each conversion passes the source's specs to UnitsHelper, both here and in write.
		int val_F = UnitsHelper.ConvertCtoF(val_C, celsius_src.specs());
		return val_F;
	}

	@Override
	public void write(Integer val_F) {
		int val_C =  UnitsHelper.ConvertFtoC(val_F, celsius_src.specs());
		celsius_src.write(val_C);
	}

}
