/*
 * Edits an hours-and-minutes value: a supplied extractor turns the value into display text, and
 * createTxtBox opens a TxtBoxV2_HHMM with the access, the extractor and the min/max bounds.
 * Time__H_M is the immutable value type being edited.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;
import Helpers.SimpleExtractor;

import android.support.annotation.NonNull;

public class EditTextAccess_HHMM extends EditTextAccess<EditTextAccess_HHMM.Time__H_M> {

	// MEMBERS :
	private final SimpleExtractor<String, Time__H_M> humanTimeReader;

	final Time__H_M min_time;
	final Time__H_M max_time;


	// CTOR :

	public EditTextAccess_HHMM(SimpleAccess<Time__H_M> access, SimpleExtractor<String, Time__H_M> humanTimeReader,
							   Time__H_M min_time, Time__H_M max_time) {
		super(access);
		this.humanTimeReader = humanTimeReader;
		this.min_time = min_time;
		this.max_time = max_time;
	}

	@Override
	protected String onGetString(EditTextAccess_HHMM.Time__H_M val) {
		return humanTimeReader.extract(val);
	}

	// METHODS :
	@Override
	public void createTxtBox() {
		// Bounds and extractor are handed to the box; this class itself applies no range check.
		new TxtBoxV2_HHMM(access, humanTimeReader, min_time, max_time);
	}


	// INNER CLASSES :
	public static class Time__H_M implements Comparable<Time__H_M> {
		public final int minutes;
		public final int hours;

		public Time__H_M(int h, int m) {
			hours = h;
			minutes = m;
		}

		@Override
		public int compareTo(@NonNull Time__H_M o) {
			int dh = this.hours - o.hours;
			int dm = this.minutes - o.minutes;

			// Hours decide first and minutes only break ties; e.g. 2h05 against 1h59 gives 1.
			return dh != 0 ? dh : dm;
		}

		@Override
		public String toString() {
			String h = String.valueOf(hours);
			String m = String.valueOf(minutes);
			// Minutes are padded to two digits but hours are not; e.g. (3, 7) prints "3h 07m".
			if (minutes < 10) {
				m = "0" + m;//adjust for 2 digits
			}
			return h + "h " + m + "m";
		}
	}
}
