package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;
import Helpers.StringsHelper;

/**
 * Digits typed here enter at the right and push the ones already there to the left.
 */
class EntriesGroup_left extends EntriesGroup {

	// CTOR
	public EntriesGroup_left(GroupManager manager, SimpleAccess<Integer> reg, EntryV2_digit[] entries) {
		super(manager, reg, entries);
	}

	@Override
	public void updateEntriesWithSelState() {

		int nextWriteIdx = getNextWriteIdx(); // You given: 12345678, next write is the 6

		// Clamped so it never goes past the last entry.
		final int LMAO = Math.min(nextWriteIdx + 1, lastIdx);

		if (isAllSelected) {
			for (EntryV2_digit entry : entries) {
				//Highlight the entries that carry part of the value
				boolean hightLight = entry.mMult <= Math.max(1, reg.read());
				EntryV2.Type type = hightLight ? EntryV2.Type.HIGHLIGHTED : EntryV2.Type.NORMAL;
				entry.updateForDraw(type, shouldDisplayText(entry));
			}
		} else if (isPartSelected) {
			// You are on decade state: 123456<7>8

			int i = 0;

			for (EntryV2_digit entry : entries) { // LMAO = 6

				EntryV2.Type type;
				boolean showInsert = false;
				// The last entry is the insert point; entries from LMAO on show text only when
				// they already hold some.
				if (i == lastIdx){
					type = EntryV2.Type.SEL_INSERT;
					showInsert = true;
				}else if (i < LMAO){
					type = EntryV2.Type.NORMAL;
				}else{
					type = EntryV2.Type.NORMAL;
					showInsert = StringsHelper.hasString__notEmpty(entry.getText());
				}

				entry.updateForDraw(type, showInsert);

				i++;
			}
		} else {
			for (EntryV2_digit entry : entries) {

				EntryV2.Type type;
				boolean showText;
				// Leading zero entries stay blank, but the smallest entry always shows, so a value
				// of 0 reads as "0".
				if (entry.mMult == lesserMult || !isNullAboveAndAtMe(entry)){
					type = EntryV2.Type.NORMAL;
					showText = true;
				}else{// Null afterwards
					showText = false;
					type = EntryV2.Type.NORMAL;
				}

				entry.updateForDraw(type, showText);
			}
		}
	}

	private boolean shouldDisplayText(EntryV2_digit entry) {
		if (entry.mMult == lesserMult) {
			return true;
		} else {
			return !isNullAboveAndAtMe(entry);
		}
	}

	private boolean isNullAboveAndAtMe(EntryV2_digit entry) {
		// Check if entry and above entries are null :
		int rest = reg.read();
		// Drops the digits below this entry: with 42 and mult 100 it leaves 0 (blank), with mult
		// 10 it leaves 40 (shown).
		rest = rest - rest % entry.mMult;
		return rest == 0;
	}

	// Performed at '<1'|'234' , typing '5':
	@Override
	void typeAtCurrentSpot(int digit) {
		if (isAllSelected) { // Cursor on '1'
			isAllSelected = false;
			isPartSelected = true;

			clearAnythingFromLeftToIdx_andWrite(lastIdx, digit);

			// After the first digit the group ends when that digit is 0, the group has one entry,
			// or one more shift would overflow.
			if (digit == 0 || lastIdx == 0 || manager.wouldOverflowAt(this, calculateX_base())) {
				over();
			}
		} else {
			final int nextWriteIdx = getNextWriteIdx();

			writeAtCursorAndOffsetLeft(Math.max(lastIdx, nextWriteIdx), digit);

			// An index of 0 means only the top entry was still empty, so after this write the
			// group is full.
			if (nextWriteIdx == 0 || manager.wouldOverflowAt(this, calculateX_base())) {
				over();
			}

		}
	}

	private int calculateX_base() {
		int x = reg.read();
		// The value as it would be after one more shift: base 10, lesserMult 1 and 42 give 420.
		return base * (x - (x % lesserMult));
	}

	// think about how much you need to shift: 123[4]56:
	// CDE -> *100 = 12356([4]*100)
	private void writeAtCursorAndOffsetLeft(final int shiftLeftTimes, int digit) {
		// Base 10 and mult 1: 12 with digit 3 gives 123; mult 10 on 120 with digit 3 gives 1230.
		int x = reg.read();
		int mult = entries[shiftLeftTimes].mMult;
		x /= mult;
		x *= base;
		x += digit;
		x *= mult;

		reg.write(x);
	}


	// if you are on '789[6]543', and bigger is 10000, then CDEF would be replaced with '0' -> 0*1000 + 0*100 +8*10+6
	private void clearAnythingFromLeftToIdx_andWrite(final int idx, int digit) {
		int x = reg.read();
		// Keeps the digits below idx and puts the typed digit at idx: mult 1, 4567 and digit 8
		// give 8.
		int x_remaining_part = x % entries[idx].mMult;
		int x_hidden_part = digit * entries[idx].mMult; //Building the big part, then you will shift it to proper spot

		reg.write(x_remaining_part + x_hidden_part);
	}

	private int getNextWriteIdx() {
		// On decade Before: 12345678 - You type 1, you get the "6" at entries[5]
		int x = reg.read();
		int i = -1;
		int mult = biggerMult;

		// Counts leading zero entries from the biggest: multipliers 1000, 100, 10, 1 and value 42
		// give 1; a nonzero top digit gives -1.
		while (mult > lesserMult && ((x / mult) == 0)) {
			i++; // Timing moves when dividing X
			mult /= base;
		}

		return i;
	}
}
