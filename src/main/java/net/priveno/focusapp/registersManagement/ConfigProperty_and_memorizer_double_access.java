/*
 * Shows one UI value built from a config property and a second memo access. Subclasses decide how
 * a read combines both and how a UI write splits into a value for each. Specs and suffix come from
 * the config property.
 */
package net.priveno.focusapp.registersManagement;

import CynoZa.FormattedStringHelper;

public abstract class ConfigProperty_and_memorizer_double_access implements NumericRegAccess
{
	private final ConfigProperty configProperty;
	private final NumericRegAccess tmpVal_access;

	public ConfigProperty_and_memorizer_double_access(ConfigProperty configProperty, NumericRegAccess memo_regAccess) {
		this.configProperty = configProperty;
		this.tmpVal_access = memo_regAccess;
	}

	@Override public final Integer read() {
		int tmpV = configProperty.read();
		int memoV = tmpVal_access.read();
		return onRead_fromAccessesToUI(memoV, tmpV);
	}
	@Override public final void write(Integer v) {
		// Both current values are read before either write, so both split functions see the same
		// old state. The memo access is written before the config property.
		int tmp = configProperty.read();
		int memo = tmpVal_access.read();

		tmpVal_access.write( onWriteTo_tmpValAccess_FromUI(v, tmp, memo));
		configProperty.write( onWriteTo_CpAccess_FromUI(v, tmp, memo));
	}

	public final String getFormattedStringValue() {
		int tmpV = configProperty.read();
		int memorized = tmpVal_access.read();
		// Formats the combined value, not the config property's own.
		int finalVal = onRead_fromAccessesToUI(memorized, tmpV);
		return FormattedStringHelper.getFormattedStringValue(finalVal, specs().unit, specs().mult);
	}


	@Override
	public final String getSuffix()
	{
		return configProperty.getSuffix();
	}

	@Override
	public NumRegSpecs specs()
	{
		return configProperty.specs();
	}

	// ########################################################################################

	public abstract int onWriteTo_tmpValAccess_FromUI(int v, int tmpV, int memoV);
	public abstract int onWriteTo_CpAccess_FromUI(int v, int tmpV, int memoV);
	public abstract int onRead_fromAccessesToUI(int memoizedVal, int tmpVal);

}
