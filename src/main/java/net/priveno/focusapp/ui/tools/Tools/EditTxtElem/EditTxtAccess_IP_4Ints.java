/*
 * Edits an IP value: the display uses its IP string, and editing opens a TxtBoxV2_IP_4_INTS over
 * the same access.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import CynoZa.IP.IP;

import Helpers.SimpleAccess;

public class EditTxtAccess_IP_4Ints extends EditTextAccess<IP> {

	public EditTxtAccess_IP_4Ints(SimpleAccess<IP> access) {
		super(access);
	}

	@Override
	protected String onGetString(IP val) {
		return val.getIpString();
	}

	@Override
	public void createTxtBox() {
		new TxtBoxV2_IP_4_INTS(access);
	}
}
