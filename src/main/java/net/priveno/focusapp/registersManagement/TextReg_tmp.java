/*
 * Text access that only keeps the string in a field, with no register behind it. The maximum comes
 * from the constructor and the minimum is 3.
 */
package net.priveno.focusapp.registersManagement;

public class TextReg_tmp implements TextRegAccess
{
	private final int charsCap;
	private String mString;

	public TextReg_tmp(String tmpString, int maxCharsCapacity) {
		this.mString = tmpString;
		charsCap = maxCharsCapacity;
	}

	@Override
	public int getMaxCharsCapacity() {
		return charsCap;
	}

	@Override
	public String read() {
		return mString;
	}

	@Override
	public void write(String v) {
		mString = v;
	}
	@Override
	public int getMinCharsCount()
	{
		return 3;
	}
}
