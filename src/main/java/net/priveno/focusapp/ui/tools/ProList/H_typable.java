/*
 * Holds a text-entry node whose reads and writes all go through one EditTextAccess. The value
 * string comes from that access, masked with asterisks when it asks for it. A click opens one of
 * two editors, depending on the access type. Either editor ends in the same callback, which
 * refreshes the hierarchy manager and then runs the onPostUserInput hook. The nested email and
 * password variants only change the input flags, the trimming and whether the label is shown.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.StringsHelper;

import android.text.InputType;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.Json.Tools.TxtRegJson;
import net.priveno.focusapp.registersManagement.NumericRegAccess;
import net.priveno.focusapp.registersManagement.TextRegAccess;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_Numeric;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtAccess_password;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;

public class H_typable extends H_node<String> {

	/**
	 * useNativeTextbox is true only when the access is an EditTxtHandler_TextReg, and it decides
	 * which editor onClicked opens.
	 */
	protected final EditTextAccess eth;  private final boolean useNativeTextbox;
	
	/**
	 * Wraps the string access in a TxtRegJson with the given length bounds and then in an
	 * EditTxtHandler_TextReg, so nodes built this way use the native textbox path.
	 */
	public H_typable(CharSequence label_NT, SimpleAccess<String> sringAccess, int minLength, int maxLength) {
		this(label_NT, new EditTxtHandler_TextReg(new TxtRegJson(sringAccess, minLength, maxLength)));
	}

	public H_typable(CharSequence label_NT, EditTextAccess editTextAccess) {
		super(label_NT);
		eth = editTextAccess;
		useNativeTextbox = eth instanceof EditTxtHandler_TextReg;
	}

	public H_typable(CharSequence label_NT, NumericRegAccess numReg){ this(label_NT, new EditTextAccess_Numeric(numReg)); }

	@Override public String getValueString() {
		String res; 
		// An empty stored string returns "" before any masking. A failed read is shown as "?",
		// which is masked to "*" when masking applies.
		try{ res = eth.getString(); if(StringsHelper.isEmpty(res)) return "";
		}catch(Exception e){
			e.printStackTrace();
			res = "?";
		}
		
		if(eth.password_mask()){
			// Masking keeps the length only: "abc" becomes "***".
			char[] cs = new char[res.length()]; Arrays.fill(cs, '*');
			res = new String(cs);
		}
		return res;
	}
	@Override protected String onGetEmptyValueForDisplay() {return "";}

	@Override public H_typable setVertical() { return (H_typable) super.setVertical(); }
	
	@Override protected void onClicked() {
		@SuppressWarnings("rawtypes")
		ActionWithValue a = new ActionWithValue<String>() { @Override public void run(String newString) {
			// Refreshes the active node display before the subclass hook runs, so the hook sees
			// the updated screen.
			getHierarchyManager().updateUponRegisterChange();
			onPostUserInput();
		}};
		
		if(useNativeTextbox){
			// The formatted label text is passed as the current string, and an empty one is turned
			// into null.
			String currentSring = getFormattedLabelForDisplay().toString(); if(StringsHelper.isEmpty(currentSring)) currentSring = null;
			TxtBoxV2_string.requestDisplay(currentSring, (EditTxtHandler_TextReg) eth, a);
		}else attemptNativeHybrid(a);
	}

	private void attemptNativeHybrid(ActionWithValue<String> actionWithNewName){
		// createTxtBox runs before the shared TxtBoxV2 instance is fetched. The save hook then
		// reads eth's string at save time and hands it to the callback.
		eth.createTxtBox();
		TxtBoxV2 txtBox = TxtBoxV2.getInstance();
		txtBox.setSaveMethodOverload(new Runnable() { @Override public void run() {
			actionWithNewName.run(eth.getString());
		}});
	}
	
	

	
	
	
	@Override protected ScrollViewPL.CellType getCellType(boolean collapsed, boolean inDeleteMode, boolean isSelectedForDelete) { return ScrollViewPL.CellType.typable; }
	@Override protected String onGetCurrentVal() {
		try{ return eth.getString();
		}catch(Exception e) {
			// When creationStackTrace is set, a failed read rethrows that stored exception instead
			// of returning "?".
			if(creationStackTrace != null) {
				throw creationStackTrace;
			}
			e.printStackTrace(); return "?";
		}
	}


	
	
	
	
	
	/**
	 * Runs after each completed edit, once the manager has refreshed. It does nothing unless a
	 * subclass overrides it.
	 */
	protected void onPostUserInput() {}
	
	/**
	 * Defaults to showing the label. H_password overrides this.
	 */
	public boolean hideLabel() { return false; }
	
	
	
	
	
	
	
	
	
	public static class H_email extends H_typable {
		public H_email(String emailLabelPrefix, SimpleAccess<String> emailAccess) {
			// Email input allows 0 to 100 characters, trims the text before saving and adds the
			// email-address variation to the base input type flags.
			super(emailLabelPrefix, new EditTxtHandler_TextReg(emailAccess, 0, 100){
				@Override public String onPreSave(String inputString) { return inputString.trim(); }
				@Override public int getInputTypeForEditText() {
					return  super.getInputTypeForEditText() | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
				}
			});
		}
		
		public H_email(SimpleAccess<String> emailAccess){this(S.getString(R.string.email, S.F.C1), emailAccess);}
		@Override protected boolean prefersVerticalLayout() {return true;}
	}

	public static class H_password extends H_typable{
		public H_password(TextRegAccess pwReg) {
			// Adds the password variation flag to whatever input type the password access reports.
			super(S.getString(R.string.password, S.F.C1), new EditTxtAccess_password(pwReg){
				@Override public int getInputTypeForEditText() {
					int v = super.getInputTypeForEditText();
					v = v | InputType.TYPE_TEXT_VARIATION_PASSWORD;
					return v;
				}
			});
		}
		

		/**
		 * The label is hidden once getValueString is non-empty, which is true whenever a value is
		 * stored or the read fails.
		 */
		@Override public boolean hideLabel() {
			return StringsHelper.hasString__notEmpty(getValueString());
		}
	}
	
	
	
	
}
