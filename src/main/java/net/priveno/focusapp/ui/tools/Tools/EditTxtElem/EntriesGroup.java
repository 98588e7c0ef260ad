/*
 * Base for a run of digit entries that together edit one integer register in the manager's number
 * base. The first entry's multiplier is taken as the largest and the last one's as the smallest.
 * Subclasses implement typing and redraw using these multipliers. Selection is tracked by two
 * flags, and over() clears both and tells the manager the group is finished.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

public abstract class EntriesGroup {
	// MEMBERS :
	final int base;
	protected final EntryV2_digit[] entries;
	protected final int lesserMult;
	protected final int biggerMult;
	protected final SimpleAccess<Integer> reg;
	protected final GroupManager manager;
	protected boolean isAllSelected;
	protected boolean isPartSelected;
	protected final int lastIdx;


	// CTOR :
	public EntriesGroup(GroupManager manager, SimpleAccess<Integer> reg, EntryV2_digit[] entries) {
		this.manager = manager;
		this.reg = reg;
		this.entries = entries;

		lastIdx = entries.length - 1;
		// Requires a non-empty entries array ordered most significant first; an empty array throws
		// here.
		biggerMult = this.entries[0].mMult;
		lesserMult = this.entries[entries.length - 1].mMult;
		base = manager.getBase();
	}

	// METHODS :
	protected void over() {
		this.isAllSelected = false;
		this.isPartSelected = false;
		manager.groupOver(this);
	}

	/**
	 * Matches by reference identity, not equals.
	 */
	public boolean has(EntryV2 entry) {
		for (EntryV2 e : entries) {
			if (entry == e) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Selecting the whole group always cancels partial selection.
	 */
	void setAllSelected(boolean allSelected) {
		this.isAllSelected = allSelected;
		this.isPartSelected = false;
	}


	// VIRTUAL METHODS :
	abstract void typeAtCurrentSpot(int digit);

	public abstract void updateEntriesWithSelState();


	// INNER CLASSES :
	interface GroupManager {
		int getBase();

		boolean wouldOverflowAt(EntriesGroup src, int currentValue);

		void groupOver(EntriesGroup src);
	}
}
