/*
 * A selectable cell that shows one digit of an integer held in a shared buffer. It extracts the
 * digit at its place value (mMult) in base 10 or 16. Its display type and visibility are pushed in
 * by updateForDraw before uiUpdate draws it.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import CynoZa.MacAddressHelper;

import Helpers.SimpleAccess;

final class EntryV2_digit extends EntryV2 {

	private final SimpleAccess<Integer> tbBuff;
	final int mPosInGroup;
	final int mMult;
	final int base;
	final boolean isLastOfGroup;
	private boolean isDisplayingText;
	private EntryV2.Type mDisplayType;


	public EntryV2_digit(int mPosInGroup, int mMult, SimpleAccess<Integer> tbBuff, int groupLastPos, int base) {
		super(true);
		this.base = base;
		this.mPosInGroup = mPosInGroup;
		this.mMult = mMult;
		this.tbBuff = tbBuff;
		// This is true when this cell sits at the group's last position.
		isLastOfGroup = groupLastPos == mPosInGroup;
	}

	public EntryV2_digit(int mPosInGroup, int mMult, SimpleAccess<Integer> tbBuff, int groupLastPos) {
		this(mPosInGroup, mMult, tbBuff, groupLastPos, 10);
	}



	@Override
	protected EntryV2.Type getType() {
		return mDisplayType;
	}

	@Override
	protected String getText() {
		if( getType() == Type.UNUSED )
			return " ";

		int digitVal = getCurrentDigitVal();

		// When the display is off, the digit is computed but a blank is shown.
		if( !isDisplayingText )
			return " ";
		else {
			if (base == 16)
				return MacAddressHelper.byteToHex((byte) digitVal);
			return String.valueOf(digitVal);
		}

	}


	/**
	 * Example: buffer 47, mMult 10, base 10 gives 47/10 = 4, and 4 % 10 = 4. In base 16 only the
	 * low byte counts: 0x1AB becomes 0xAB, and with mMult 16 that gives 10.
	 */
	int getCurrentDigitVal(){
		int val = tbBuff.read().intValue();
		if( base == 16 )
			val &= 0xff;
		return val / mMult % base;
	}

	/**
	 * This only stores state. It must run before the first uiUpdate, because mDisplayType starts
	 * null.
	 */
	void updateForDraw(EntryV2.Type type, boolean showVal){
		this.mDisplayType = type;
		isDisplayingText = showVal;
	}

}
