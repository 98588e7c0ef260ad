package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.ArraysHelper;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Key;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.KeyBoardType;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Keyboard;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Base of the popup numeric editors. Only one box is live at a time: the static instance is the
 * latest, and building a new one dismisses the previous dialog.
 */
public abstract class TxtBoxV2 {
	/**
	 * Main view init. It closes prev txtBox (if there is one) by dismissing its dialog
	 */

	private TextView tooltip;
	private LinearLayout layout;
	private LinearLayout combo_layout;
	private LayoutInflater inflater;
	private EntryV2[] entries;
	private final HashMap<View, EntryV2> entryMap = new HashMap<View, EntryV2>();
	private static TxtBoxV2 instance = null;
	protected Runnable saveMethodOverload;
	public final KeyBoardType keyBoardType;
	private final AlertDialog alertDialog;

	protected abstract void onSelectRequest(EntryV2 en);

	public abstract int getDynamicKeyDisableFlags();

	public void delFromNativeKeyboard(){}

	public void onUnicodeKeyPressedFromNativeKeyboard(char key){}

	protected abstract void updateEntriesWithSelState();

	public abstract void onKeyPressed(Key key);

	/**
	 * Dismisses the live box's dialog, ignoring failures, and forgets it. Returns whether there
	 * was one.
	 */
	public static boolean clean(){
		if( instance != null ) {
			try {
				instance.alertDialog.dismiss();
			} catch (Exception e){
				e.printStackTrace();
			}
			instance = null;
			return true;
		}
		else
			return false;
	}

	/** Loads the keyboard, inflates the entries and draws them */
	protected final void createTxtBoxRoutineNow(List<EntryV2> entries){
		requestLoadKeyboardHere();
		instance = this;
		setEntries(entries);
		redrawNow();
		addOnTouchAction();//need to inflate first

		Keyboard.request_updateDynamicDisableFlags();// color the unecessary keys in the keyboard
	}

	protected void addOnTouchAction(){
		View.OnTouchListener onTouchListener = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View adaptedView, MotionEvent event) {
				// Only ACTION_DOWN selects; returning true consumes the rest of the gesture too.
				if( event.getActionMasked() == MotionEvent.ACTION_DOWN ){
					EntryV2 en = entryMap.get(adaptedView);
					onSelectRequest(en);
				}
				return true;
			}
		};


		for( EntryV2 en : entries )
			if( en.isSelectable )
				en.getLayout().setOnTouchListener(onTouchListener);
	}

	protected void requestLoadKeyboardHere(){
		Keyboard.loadKeyboard(keyBoardType, (LinearLayout)combo_layout.findViewById(R.id.keyboard) );
	}
	

	/**
	 * Each entry gets its own view, appended in list order, so list order is display order.
	 */
	private void setEntries(List<EntryV2> entries_list){
		entries = ArraysHelper.getArrayFromList(entries_list, EntryV2.class );
		for( EntryV2 e : entries ){
			ViewGroup adaptedView = inflateNewEntryView(e);
			e.setLayout( adaptedView );
			entryMap.put(adaptedView, e);
			e.uiUpdate();
		}
	}

	public TxtBoxV2( KeyBoardType keyBoardType ){
		// The dialog is shown before its content is set. The window is then made full size,
		// bottom-aligned and undimmed.
		alertDialog = new AlertDialog.Builder(Activity_PriveNo.get()).show();
		final Window window = alertDialog.getWindow();
		final WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;

		wlp.gravity = Gravity.BOTTOM;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

		window.setAttributes(wlp);
		inflater = LayoutInflater.from(Activity_PriveNo.get());
		combo_layout = (LinearLayout) inflater.inflate(R.layout.kb_combo, null, false);
		alertDialog.setContentView(combo_layout);

		tooltip = (TextView) combo_layout.findViewById(R.id.tooltip);
		layout = (LinearLayout) combo_layout.findViewById(R.id.textbox_content);//top of keyboard, above access buttons
		// Must precede the assignment below, or clean() would dismiss this box's own dialog.
		clean();
		instance = this;
		this.keyBoardType = keyBoardType;

	}

	/**
	 * Null after clean().
	 */
	public static TxtBoxV2 getInstance() {
		return instance;
	}

	/** Attempt to validate displayed value.
	 * Good to go it saves the value and runs postEnter();
	 *
	 * If KO, it shows a long toast with the
	 * error message get_invalid_value_error_msg()
	 */
	public final void attempt_enter (){
		// On failure nothing is written and the box stays open.
		if( validateDisplayedVal_for_enter() ) {
			write_displayed_val_to_regAccess();
			postEnter();
		}
		else
			AppContext.toast_long(get_invalid_value_error_msg());
	}

	/** when writing value inside reg,
	 * use write_displayed_val_to_regAccess()
	 * validate data displayed in view before
	 */
	protected abstract boolean validateDisplayedVal_for_enter();

	public final void postEnter(){
		// The callback runs after the dialog is closed and may be null.
		Activity_PriveNo.closeKeyboardDialogCombo();
		if( saveMethodOverload != null )
			saveMethodOverload.run();
	}

	/** when displaying error,
	 * use get_invalid_value_error_msg()
	 */
	protected abstract String get_invalid_value_error_msg();

	/**
	 * from data displayed in view, write inside reg access
	 * data it contains
	 * on validate successful, postEnter() is run afterwards
	 */
	protected abstract void write_displayed_val_to_regAccess();

	public void redrawNow(){
		updateEntriesWithSelState();
		for( EntryV2 e : entries )
			e.uiUpdate();
		// Entries switching between gone and visible change widths, so the row is laid out again.
		layout.requestLayout();
	}

	public void setSaveMethodOverload(Runnable saveMethodOverload) {
		this.saveMethodOverload = saveMethodOverload;
	}

	private ViewGroup inflateNewEntryView(EntryV2 e){
		// Inflating against the row gives the view its layout params; adding it is done
		// explicitly.
		ViewGroup en_layout = (ViewGroup) inflater.inflate( e.getLayoutRes(), layout, false);
		layout.addView(en_layout);
		return en_layout;
	}

	public void setTooltip(String tooltip_txt){
		tooltip.setText(tooltip_txt);
		tooltip.setVisibility(LinearLayout.VISIBLE);
	}
}
