/*
 * Adapts a MAC_addr source to a byte array so a six-byte hex box can edit it; reads use getNewCopy
 * from the address and writes wrap the bytes in a new MAC_addr.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

import java.util.Arrays;

public class EditTxtAccess_MAC_addr extends EditTextAccess<byte[]> {
	public EditTxtAccess_MAC_addr(final SimpleAccess<MAC_addr> srcAccess) {
		super(new SimpleAccess<byte[]>() {
			@Override
			public byte[] read() {
				return srcAccess.read().getNewCopy();
			}

			@Override
			public void write(byte[] data) {
				srcAccess.write(new MAC_addr(data));
			}
		});
	}

	@Override
	protected String onGetString(byte[] val) {
		// The display uses Arrays.toString, e.g. "[1, 2, 3, 4, 5, 6]", not hex notation.
		return Arrays.toString(val);
	}

	@Override
	public void createTxtBox() {
		new TxtBoxV2_Hex(access, 6);
	}

}
