/*
 * Base for one cell of the on-screen text box. Subclasses supply a display type and text. uiUpdate
 * turns these into visibility, text colour and cursor state on the inflated layout, which
 * setLayout binds beforehand.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.priveno.focusapp.R;

public abstract class EntryV2{

	public static enum Type {
		NORMAL,
		SEL_INSERT,
		SEL_OVER,
		HIGHLIGHTED,
		/**
		 * This is the only type for which uiUpdate sets the layout to GONE rather than VISIBLE.
		 */
		UNUSED, // hidden, layout is gone
		NOT_SELECTABLE_MINI,
		NOT_SELECTABLE;
	}

	private ViewGroup layout;
	private TextView tv;
	private View cursorV;
	private View cursorH;

	/**
	 * TxtBoxV2 attaches its touch listener only to entries where this is true.
	 */
	protected final boolean isSelectable;
	
	public EntryV2( boolean isSelectable ) {
		this.isSelectable = isSelectable;
	}

	protected abstract EntryV2.Type getType();
	protected abstract String getText();

	/**
	 * setLayout must have been called first. getType must return non-null, because switching on a
	 * null enum throws. Every constant except UNUSED is listed, so the default branch only fires
	 * for a constant not listed here.
	 */
	public void uiUpdate(){
		final EntryV2.Type type = getType();
		if( type == Type.UNUSED )
			layout.setVisibility(View.GONE);
		else {
			layout.setVisibility(View.VISIBLE);
			int cursorH_visibility;
			int cursorV_visibility;

			switch( type ){
				case HIGHLIGHTED:
				case SEL_OVER:{
					cursorV_visibility = View.INVISIBLE;
					cursorH_visibility = View.VISIBLE;
					break;
				}
				case SEL_INSERT: {
					cursorV_visibility = View.VISIBLE;
					cursorH_visibility = View.INVISIBLE;
					break;
				}
				case NORMAL:
				case NOT_SELECTABLE_MINI:
				case NOT_SELECTABLE: {
					cursorV_visibility = View.INVISIBLE;
					cursorH_visibility = View.INVISIBLE;
					break;
				}
				default:
					throw new RuntimeException();
			}
				
				
			tv.setTextColor(getTextColor());
			tv.setText(getText());
			// The layout may lack either cursor view, in which case findViewById left it null.
			if( cursorV != null )
				cursorV.setVisibility(cursorV_visibility);
			if( cursorH != null )
				cursorH.setVisibility(cursorH_visibility);
		}
		
	}

	private int getTextColor(){
		// Highlighted cells get black text and all others get white.
		return ( getType() == Type.HIGHLIGHTED ) ? Color.BLACK : Color.WHITE;
	}

	public void setLayout(ViewGroup layout) {
		this.layout = layout;
		tv = (TextView) layout.findViewById(R.id.tb_entry_txt);
		cursorV = layout.findViewById(R.id.cursor);
		cursorH = layout.findViewById(R.id.fullCursor);
	}

	final View getLayout() {
		return layout;
	}

	/**
	 * Subclasses override this to pick a different layout, which TxtBoxV2 inflates for the entry.
	 */
	protected int getLayoutRes(){
		return R.layout.tb_entry;
	}

}
