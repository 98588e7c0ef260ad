/*
 * Holds a device's text setting as app-side text and maps it onto a block of registers starting at
 * index. The packing type decides the character capacity, and the conversion helpers pass that
 * capacity to PrivenoStringParser. Subclasses supply commit.
 */
package net.priveno.focusapp.registersManagement;

import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.lib.PrivenoStringParser;

public abstract class ConfigPropText extends StringUpdater implements TextRegAccess
{
	private final String initValue;
	public final Device device;
	public final int index, regsCount;
	private final TextCpType type;
	private final int charsCapacity;

	public abstract void commit();


	public enum TextCpType
	{
		MSB_first,
		LSB_first,
		LSB_ONLY
	}

	public IndexBlock getIndexBlock()
	{
		// The block is inclusive: index 10 with 4 registers gives 10 to 13.
		return new IndexBlock(index, (index + regsCount - 1));
	}

	public ConfigPropText(Device device, int regIndex, int maxRegsCount, TextCpType textCpType, String initValue)
	{
		this.device = device;
		this.index = regIndex;
		this.regsCount = maxRegsCount;
		// Two characters per register unless LSB_ONLY, so 8 registers hold 16 characters, or 8
		// with LSB_ONLY.
		charsCapacity = textCpType != TextCpType.LSB_ONLY ? maxRegsCount * 2 : maxRegsCount;
		type = textCpType;
		this.initValue = initValue;

		// The starting text is written after every field is set, so the held value starts as
		// initValue.
		this.write(this.initValue);
	}

	/* -------------------------------- convenience:  ------------------------------------ */

	/** @see PrivenoStringParser  */
	public final short[] convertStringToShortArray(String str) {
		// LSB_ONLY uses the uncompressed converter; the other two types differ only by the
		// MSB_first flag.
		if(type == TextCpType.LSB_ONLY) return PrivenoStringParser.convertStringsToShortArray_UNCOMPRESSED(str, charsCapacity);
		else return PrivenoStringParser.convertStringToShortArray( type == TextCpType.MSB_first, str, charsCapacity);
	}

	/** @see PrivenoStringParser  */
	public final String convertShortsArrayToString(short[] sArray) {
		if(type == TextCpType.LSB_ONLY)  return PrivenoStringParser.convertShortsArrayToString_UNCOMPRESSED(sArray);
		else return PrivenoStringParser.convertShortsArrayToString(type == TextCpType.MSB_first, sArray);
	}

	/** @see TextRegAccess */
	@Override public final int getMaxCharsCapacity() { return charsCapacity;  }
	/**
	 * Empty text is allowed here.
	 */
	@Override public int getMinCharsCount() { return 0; }




	@Override
	public String toString()
	{
		return read();
	}


}
