/*
 * Extends H_value so that a click always runs the subclass's onClickedAction. It also takes the
 * right-side button decoration role, with no styling by default. The constructors only forward
 * their arguments to H_value.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.SimpleReader;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.widget.ImageView;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;

public abstract class H_valueWithAction extends H_value implements Card.RightDeco_button{
	
	public H_valueWithAction(@StringRes int title, CharSequence specs) { super(title, specs); }
	public H_valueWithAction(SimpleReader<String> valueReader) { super(valueReader); }
	public H_valueWithAction(@Nullable String title_NT, BinaryHandler stringBinaryHandler) { super(title_NT, stringBinaryHandler); }
	public H_valueWithAction(String title) { super(title); }
	public H_valueWithAction(CharSequence title, CharSequence valueTxt) { super(title, valueTxt); }
	public H_valueWithAction(CharSequence title_NT, JNode.RegNode<String> txtData) { super(title_NT, txtData); }

	
	/**
	 * Final, so subclasses cannot replace the click routing, only supply onClickedAction.
	 */
	@Override protected final void onClicked() { onClickedAction(); }
	
	/**
	 * Leaves the right button's look unchanged unless a subclass overrides it.
	 */
	@Override public void handleRightButtonDecoration(ImageView button) {}
	
	protected abstract void onClickedAction();
}
