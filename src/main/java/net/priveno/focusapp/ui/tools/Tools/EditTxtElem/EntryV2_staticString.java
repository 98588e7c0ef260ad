/*
 * A non-selectable cell with a fixed string set once in the constructor. It is drawn with the
 * tb_entry_suffix layout rather than the default entry layout.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import net.priveno.focusapp.R;

public final class EntryV2_staticString extends EntryV2_not_sel {

	private String suffix;

	public EntryV2_staticString(String str) {
		super(str.length());
		suffix = str;
	}

	@Override
	protected Type getType() {
		return Type.NOT_SELECTABLE;
	}

	@Override
	protected String getText() {
		return suffix;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.tb_entry_suffix;
	}
}
