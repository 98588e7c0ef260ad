/*
 * A non-selectable single-character cell, such as the ':' in TxtBoxV2_HHMM, drawn with the compact
 * tb_entry_mini layout.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import net.priveno.focusapp.R;

public class EntryV2_mini_not_sel extends EntryV2 {
	
	private final char c;

	public EntryV2_mini_not_sel(char c) {
		super(false);
		this.c = c;
	}

	@Override
	protected EntryV2.Type getType() {
		return Type.NOT_SELECTABLE_MINI;
	}

	@Override
	protected String getText() {
		return String.valueOf(c);
	}

	protected int getLayoutRes(){
		return R.layout.tb_entry_mini;
	}

}
