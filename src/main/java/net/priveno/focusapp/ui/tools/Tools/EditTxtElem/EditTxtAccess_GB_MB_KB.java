/*
 * Edits a size held across two 16-bit registers and shown as gigabytes, megabytes and kilobytes.
 * The access built here joins both registers into one value on read and splits it back on write,
 * while SIZE_GB_MB_KB handles the unit split.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

import net.priveno.focusapp.registersManagement.NumericRegAccess;

public class EditTxtAccess_GB_MB_KB extends EditTextAccess<SIZE_GB_MB_KB> {

	// CTOR :
	public EditTxtAccess_GB_MB_KB(NumericRegAccess gb_mb_access, NumericRegAccess kb_access) {
		super(createAccess(gb_mb_access, kb_access));
	}

	// METHODS :
	@Override
	protected String onGetString(SIZE_GB_MB_KB val) {
		return SIZE_GB_MB_KB.getStringWithVal(val.gb, val.mb, val.kb);
	}

	@Override
	public void createTxtBox() {
		new TxtBoxV2__MB_KB(this);
	}


	private static SimpleAccess<SIZE_GB_MB_KB> createAccess(final NumericRegAccess access_msb, final NumericRegAccess access_lsb) {
		return new SimpleAccess<SIZE_GB_MB_KB>() {
			@Override
			public SIZE_GB_MB_KB read() {
				// Each register is masked to 16 bits before joining so sign bits cannot spread;
				// e.g. msb 0x0001 and lsb 0x0002 give 0x00010002, which is 65538.
				long longVal = ((long) (access_msb.read() & 0xffff) << 16) | (access_lsb.read() & 0xffff);

				int gb = SIZE_GB_MB_KB.extractGB(longVal);
				int mb = SIZE_GB_MB_KB.extractMB(longVal);
				int kb = SIZE_GB_MB_KB.extractKB(longVal);

				return new SIZE_GB_MB_KB(gb, mb, kb);
			}

			@Override
			public void write(SIZE_GB_MB_KB data) {
				long longVal = data.getLongVal();
				// Mirrors the read: bits 16 to 31 go to the first register and the low 16 bits to
				// the second; bits above 31 are dropped.
				access_msb.write((int) ((longVal >> 16) & 0xffffL));
				access_lsb.write((int) (longVal & 0xffffL));
			}
		};
	}
}
