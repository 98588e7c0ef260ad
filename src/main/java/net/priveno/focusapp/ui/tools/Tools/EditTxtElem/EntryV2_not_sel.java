/*
 * Base for non-selectable entries, which always report NOT_SELECTABLE. The length argument is not
 * stored.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

public abstract class EntryV2_not_sel extends EntryV2 {

	public EntryV2_not_sel(int length) {
		super(false);
	}

	@Override
	protected EntryV2.Type getType() {
		return Type.NOT_SELECTABLE;
	}
}
