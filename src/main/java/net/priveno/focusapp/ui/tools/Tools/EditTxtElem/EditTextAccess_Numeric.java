/*
 * Edits an integer through a NumericRegAccess, which both formats the value and is what the
 * numeric text box receives. A plain SimpleAccess with NumRegSpecs is first wrapped in a
 * NumericRegAdapter, and an optional prefix is placed before the display text.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAccess;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;

import org.jetbrains.annotations.NotNull;

public class EditTextAccess_Numeric extends EditTextAccess<Integer> {


	//MEMBERS :
	private final String prefix;


	//Ctor :
	public EditTextAccess_Numeric(
			@NotNull SimpleAccess<Integer> source_access,
			NumRegSpecs specs) {
		this(new NumericRegAdapter(source_access, specs));
	}

	public EditTextAccess_Numeric(@NotNull NumericRegAccess regAccess) {
		this(regAccess, (String) null);
	}

	public EditTextAccess_Numeric(@NotNull NumericRegAccess regAccess, String prefix) {
		super(regAccess);
		this.prefix = prefix;
	}


	//METHODS :
	@Override
	public void createTxtBox() {
		// The cast holds because every constructor passes a NumericRegAccess to super.
		NumericRegAccess regAccess = (NumericRegAccess) EditTextAccess_Numeric.this.access;
		new TxtBoxV2_num(regAccess);
	}

	@Override
	protected String onGetString(Integer val) {
		// The value passed in is ignored; the text comes from the access's own formatting as of
		// this call.
		String str = ((NumericRegAccess)access).getFormattedStringValue();
		return prefix != null ? prefix + str : str;
	}
}
