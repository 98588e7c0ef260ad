/*
 * Base for custom text accesses: the maximum is fixed at construction, the minimum is 3, and
 * reading and writing are left to subclasses.
 */
package net.priveno.focusapp.registersManagement;

public abstract class TextReg_custom implements TextRegAccess
{
	private final int maxCharsCap;

	public TextReg_custom(int maxCharsCapacity) {
		this.maxCharsCap = maxCharsCapacity;
	}
	@Override
	public final int getMaxCharsCapacity() {
		return maxCharsCap;
	}

	@Override
	public String toString() { return read(); }
	@Override
	public int getMinCharsCount()
	{
		return 3;
	}
}
