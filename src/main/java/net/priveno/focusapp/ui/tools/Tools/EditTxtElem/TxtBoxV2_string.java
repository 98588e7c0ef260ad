/*
 * Shows a modal text-entry dialog bound to a text register handler and saves the entry only when
 * its length is accepted. The dialog is built and shown first, and then its OK button gets a new
 * click listener so that an invalid entry keeps the dialog open. The keyboard's Done action runs
 * the same check. A successful save writes the pre-processed text through the handler's access,
 * runs the optional callback and dismisses the dialog. Password handlers display each character as
 * an asterisk.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.ActionWithValue;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class TxtBoxV2_string {

   public static void requestDisplay(final EditTxtHandler_TextReg eth, Runnable saveMethodOverload) {
      // Uses an empty title.
      requestDisplay("",eth,saveMethodOverload);
   }

   public static void requestDisplay(String boxTitle, final EditTxtHandler_TextReg eth, final ActionWithValue<String> saveMethodOverload) {
      // Adapts the value callback to a Runnable; the string is taken from eth at save time, after
      // access has been written.
      requestDisplay(boxTitle, eth, new Runnable() {
         @Override public void run() {
            saveMethodOverload.run(eth.getString());
         }
      });
   }

   @SuppressWarnings("unchecked")
   public static void requestDisplay(String boxTitle, final EditTxtHandler_TextReg eth, final Runnable saveMethodOverload) {

      // The holder lets listeners created before show() reach the dialog; it stays empty until
      // builder.show() returns.
      final SimpleHolder<AlertDialog> dialog = new SimpleHolder<>();

      AlertDialog.Builder builder = new AlertDialog.Builder(Activity_PriveNo.get());

      final SimpleAccess<String> access = eth.getAccess();
      builder.setTitle(boxTitle);

      final EditText input = (EditText)LayoutInflater.from(builder.getContext()).inflate(R.layout.popup_et, null);

      input.setSingleLine();
      input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

      input.setInputType(eth.getInputTypeForEditText());
      if( eth instanceof EditTxtAccess_password ) {
         input.setTransformationMethod(new AsteriskPasswordTransformationMethod());
      }


      input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE)
               onOkClicked(eth,access,input,saveMethodOverload,dialog.read());
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs.
            return false;
         }
      });

      // Reject surrogate characters (such as emojis) :
      InputFilter filter = new InputFilter() {
         @Override public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
               if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                  // Returning an empty string drops the whole inserted chunk, not only its
                  // surrogate characters.
                  return "";
               }
            }
            // Null keeps the input unchanged.
            return null;
         }
      };

      input.setFilters(new InputFilter[]{filter});
      input.setText(access.read());
      // Selecting all the text lets the first keystroke replace the current value.
      input.setSelection(0,input.getText().length());

      builder.setView(input);

      builder.setNegativeButton(S.getString(R.string.cancel,S.F.C1), new DialogInterface.OnClickListener() {
         @Override public void onClick(DialogInterface dialog, int which) {

         }
      });
      // A listener set through the builder would dismiss the dialog on every click, so this empty
      // one is replaced after show, once getButton can return the button.
      builder.setPositiveButton(S.getString(R.string.ok,S.F.C1), new DialogInterface.OnClickListener() {
         @Override public void onClick(DialogInterface dialog, int which) {

         }
      });

      dialog.write(builder.show());


      // Rebind the positive button so the dialog only closes on a valid entry
      dialog.read().getButton(AlertDialog.BUTTON_POSITIVE)
           .setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View v) {
                 onOkClicked(eth, access, input, saveMethodOverload, dialog.read());
              }
           });

   }

      private static void onOkClicked(	final EditTxtHandler_TextReg eth
                        , final SimpleAccess<String> access
                        , final EditText input
                        , final Runnable saveMethodOverload
                        , final AlertDialog dialog) {

         String val = input.getText().toString();

         // The length is taken before onPreSave, so the min and max apply to the typed text, not
         // to the processed one.
         int val_len = val.length();

         val = eth.onPreSave(val);

         // Check min max :
         if( NumHelper.isWithin( val_len, eth.minCharsQty, eth.maxCharsQty) ) {

            // Only an accepted value reaches the register, and only then do the callback and
            // dismissal follow.
            access.write(val);

            // Notify :
            if (saveMethodOverload != null)
               saveMethodOverload.run();

            if( dialog != null )
               dialog.dismiss();
         }
         else
            AppContext.toast_short(S.getString(R.string.mustBe, S.F.AS, S.F.C1) + eth.minCharsQty + "-" + eth.maxCharsQty + S.getString(R.string.character));
      }


   /**
    * Masks each displayed character as '*' while keeping the text length.
    */
   static private class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
      @Override
      public CharSequence getTransformation(CharSequence source, View view) {
         return new PasswordCharSequence(source);
      }

      private class PasswordCharSequence implements CharSequence {
         private CharSequence mSource;
         public PasswordCharSequence(CharSequence source) {
            mSource = source; // Store char sequence
         }
         @Override public int length() {
            return mSource.length(); // Return default
         }
         @Override public char charAt(int index) {
            return '*'; // This is the important part
         }

         @Override
         public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end); // Return default
         }
      }
   }
}
