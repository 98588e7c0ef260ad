/*
 * Text-register editor limited to 0 to 100 characters whose password_mask is fixed to true; the
 * override is final, so subclasses cannot turn masking off.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import net.priveno.focusapp.registersManagement.TextRegAccess;

public class EditTxtAccess_password extends EditTxtHandler_TextReg{

	//Ctor :
	public EditTxtAccess_password(TextRegAccess srcAccess) {
		super(srcAccess, 0, 100);
	}


	//METHODS :
	@Override
	public final boolean password_mask(){
		return true;
	}
}
