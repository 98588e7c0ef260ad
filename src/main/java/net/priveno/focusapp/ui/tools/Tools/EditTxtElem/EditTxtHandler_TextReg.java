/*
 * Edits a string register whose minimum and maximum lengths come from the TextRegAccess; a plain
 * SimpleAccess is first wrapped in a TxtRegJson with the given limits. The text-box path is not
 * used here: createTxtBox always throws, and getInputTypeForEditText supplies plain text input
 * without suggestions.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleAccess;

import android.text.InputType;

import net.priveno.focusapp.registersManagement.Json.Tools.TxtRegJson;
import net.priveno.focusapp.registersManagement.TextRegAccess;

public class EditTxtHandler_TextReg extends EditTextAccess<String> {

	//CONSTANTS :
	final int minCharsQty;
	final int maxCharsQty;

	//CTOR :

	public EditTxtHandler_TextReg(TextRegAccess srcAccess) {
		super(srcAccess);

		minCharsQty = srcAccess.getMinCharsCount();
		maxCharsQty = srcAccess.getMaxCharsCapacity();
	}

	public EditTxtHandler_TextReg(SimpleAccess<String> srcAccess, int minCharsCount, int maxCharsCount) {
		this(new TxtRegJson(srcAccess, minCharsCount, maxCharsCount));
	}

	@Override
	public final void createTxtBox() {
		throw new RuntimeException("Should not happened for this class (bypassed)");
	}

	// Bypasses TXT-BOX :
	public int getInputTypeForEditText() {
		// The flags are combined by addition, which equals OR here because the class bits and flag
		// bits do not overlap.
		return InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
	}

	//METHODS :
	@Override
	protected String onGetString(String val) {
		return val;
	}

}
