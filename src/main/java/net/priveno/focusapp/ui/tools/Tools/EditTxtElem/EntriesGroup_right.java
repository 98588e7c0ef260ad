/*
 * Lets the user type digits into a group of digit entries that share one integer buffer, writing
 * from left to right. Each typed digit replaces its position and zeroes every lower position. The
 * draw state shows which slot the next keystroke fills. When the write index passes the group's
 * last index, the inherited over() is called.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

public class EntriesGroup_right extends EntriesGroup {

	private int nextWriteIdx;

	public EntriesGroup_right(GroupManager parent, SimpleAccess<Integer> tbBuff,  EntryV2_digit[] entries){
		super(parent, tbBuff, entries);
	}

	/**
	 * The first keystroke after the whole group was selected switches to partial selection and
	 * restarts writing at the leftmost entry.
	 */
	void typeAtCurrentSpot(int digitVal){
		if( isAllSelected ) {
			isAllSelected = false;
			isPartSelected = true;
			nextWriteIdx = 0;
		}
		replaceValue_from_digit(digitVal);

		if( nextWriteIdx > lastIdx )
			over();
	}

	private void replaceValue_from_digit(int val){
		EntryV2_digit targetedEntry = entries[nextWriteIdx];

		int mMult = targetedEntry.mMult;
		int modulusDot = base * mMult;
		int tbBuffIntValue = reg.read();

		// The buffer modulo base*mMult is this digit plus every digit to its right. Example:
		// buffer 47, index 0, mMult 10: 47 % 100 = 47, so typing 3 gives 0 + 30 = 30. At index 1
		// (mMult 1), 30 % 10 = 0, so typing 5 gives 35.
		int right_last_part = tbBuffIntValue % modulusDot;
		int new_tbBufIntVal = tbBuffIntValue - right_last_part;
		new_tbBufIntVal += val*mMult;

		reg.write(new_tbBufIntVal);
		nextWriteIdx++;
	}

	@Override
	public void updateEntriesWithSelState() {
		if( isAllSelected )
			for(EntryV2_digit e : entries )
				e.updateForDraw(EntryV2.Type.HIGHLIGHTED, true);

		else if (isPartSelected) {
			for (EntryV2_digit e : entries) {
				EntryV2.Type type;
				boolean showVal;

				// Entries past the cursor become UNUSED, so EntryV2.uiUpdate hides their layouts.
				if (e.mPosInGroup == nextWriteIdx) {
					type = EntryV2.Type.SEL_OVER; // also for last position
					showVal = false;
				} else if (e.mPosInGroup < nextWriteIdx) {
					showVal = true;
					type = EntryV2.Type.NORMAL;
				} else {
					showVal = true;
					type = EntryV2.Type.UNUSED;
				}

				e.updateForDraw(type, showVal);
			}
		}
		else//NORMAL
			for(EntryV2_digit e : entries )
				e.updateForDraw(EntryV2.Type.NORMAL, true);
	}

}
