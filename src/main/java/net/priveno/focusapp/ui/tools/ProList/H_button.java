package net.priveno.focusapp.ui.tools.ProList;

import Helpers.S;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import net.priveno.focusapp.R;

/**
 * Action cell whose value is a single space and whose text is auto-centered. The right decoration
 * is hidden by default.
 */
public class H_button extends H_node<Void> implements Card.RightDeco_button {

	private final Runnable action;

	public H_button(CharSequence label, Runnable action){
		super(label);
		this.action = action;
	}


	@Override protected ScrollViewPL.CellType getCellType(boolean noChildren, boolean dependentChildren, boolean separatedChildren){
		return ScrollViewPL.CellType.button;
	}

	@Override public void handleRightButtonDecoration(ImageView buttonDeco){

		buttonDeco.setVisibility(View.INVISIBLE);
	}

	/**
	 * A null action makes clicks do nothing.
	 */
	@Override protected void onClicked(){
		if(action!=null) action.run();
	}

	@Override public boolean apply_autoCenter(){ return true; }

	@Override public String getValueString(){ return " "; }

	@Override protected Void onGetCurrentVal(){
		return null;
	}

	/**  Just like {@link H_button} has a little check mark icon to the right instead of a space,
	 * and different text and action */
	public static class H_Done extends H_button {

		public H_Done(CharSequence label, Runnable onPressed){
			super(label, onPressed);
		}

		@Override public void handleRightButtonDecoration(ImageView buttonDeco){
			buttonDeco.setImageResource(R.drawable.check_48px);
		}
	}

	/**  Just like {@link H_button} has a little cancel icon to the right instead of a space,
	 * and different text and action */
	public static class Cancel extends H_button {

		/**
		 * The label is always the localized "cancel" string.
		 */
		public Cancel(Runnable onPressed){
			super(S.getString(R.string.cancel,S.F.C1), onPressed);
		}

		@Override public void handleRightButtonDecoration(ImageView buttonDeco){
			buttonDeco.setImageResource(R.drawable.cancel_48x48);
		}

		/**
		 * Cancel draws its label in orange instead of the default recommended color.
		 */
		@Override protected int onGetRecommendedTextColor(Resources res){
			return res.getColor(R.color.priveno_orange);
		}
	}

	/**  Just like {@link H_button} but has a lil' "i" icon to the right as well */
	public static class Info extends H_button {

		public Info(String text, Runnable onPressed){
			super(text, onPressed);
		}

		/**
		 * Visibility is set explicitly because the base implementation makes this view invisible.
		 */
		@Override public void handleRightButtonDecoration(ImageView buttonDeco){ // override
			buttonDeco.setVisibility(View.VISIBLE);
			buttonDeco.setImageResource(R.drawable.info_48x48);
		}
	}

}
