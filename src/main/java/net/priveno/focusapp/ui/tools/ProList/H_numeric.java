/*
 * Shows an integer setting as a typable cell: each constructor wraps its source in an
 * EditTextAccess_Numeric, taking the bounds from the register's own specs or from the specs passed
 * in.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.SimpleAccess;

import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAccess;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_Numeric;

public class H_numeric extends H_typable{

	public H_numeric(CharSequence title, NumericRegAccess access) {
		super(title, new EditTextAccess_Numeric(access, access.specs()));
	}

	public H_numeric(CharSequence title, SimpleAccess<Integer> iAccess, NumRegSpecs specs){
		super(title, new EditTextAccess_Numeric(iAccess, specs));
	}

}
