/*
 * Holds a heading node with no value of its own. It centres its label and picks its cell type from
 * its children and the display mode.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.S;

import android.support.annotation.StringRes;

public class H_title extends H_node<Void> {

	public H_title(CharSequence title_NT) {super(title_NT);}
	
	public H_title(@StringRes int title_rID){ super(S.getString(title_rID, S.F.C1)); }


	@Override protected ScrollViewPL.CellType getCellType(boolean collapsed, boolean isInDeleteMode, boolean isSelectedForDelete) {
		boolean hasChildren = children.size()>=1;
		// Delete mode and the collapsed state both give a plain title. Otherwise a title with at
		// least one child becomes a direct link, and one with no children becomes a plain value.
		return  isInDeleteMode?ScrollViewPL.CellType.title: collapsed? ScrollViewPL.CellType.title: hasChildren?  ScrollViewPL.CellType.directLink: ScrollViewPL.CellType.plainValue;
	}
	
	@Override public boolean apply_autoCenter() { return true; }

	@Override public String getValueString() {return "";}
	@Override protected Void onGetCurrentVal() {return null;}
	
	
}
