/*
 * Edits a Time_HHMMSS value with public min and max bounds; the display text is the value's
 * toString, and the text box receives this whole object so it can reach both the access and the
 * bounds.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

import net.priveno.focusapp.registersManagement.Time_HHMMSS;

public class EditTextAccess_HHMMSS extends EditTextAccess<Time_HHMMSS> {


	//CONSTANTS :
	public final Time_HHMMSS minTime;
	public final Time_HHMMSS maxTime;

	//Ctor :
	public EditTextAccess_HHMMSS(SimpleAccess<Time_HHMMSS> access, Time_HHMMSS min_time, Time_HHMMSS max_date) {
		super(access);
		this.minTime = min_time;
		this.maxTime = max_date;
	}

	@Override
	protected String onGetString(Time_HHMMSS val) {
		return val.toString();
	}

	@Override
	public void createTxtBox() {
		new TxtBoxV2_HHMMSS(EditTextAccess_HHMMSS.this);
	}
}
