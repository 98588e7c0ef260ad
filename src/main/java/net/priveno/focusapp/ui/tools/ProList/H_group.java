package net.priveno.focusapp.ui.tools.ProList;

import Helpers.S;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;

/**
 * Title-like node whose label is shown in bold and whose children are not separated from each other.
 */
public class H_group extends H_title {

	public H_group(CharSequence label){
		super(label);
	}

	public H_group(int strID){
		this(S.getString(strID,S.F.C1));
	}


	protected ScrollViewPL.CellType getCellType(boolean isFirst, boolean isLast, boolean isSeperated){

		// A separated group renders as a plain value. Otherwise the title layout is used as if it
		// were not separated.
		if(isSeperated) return ScrollViewPL.CellType.plainValue;
		return super.getCellType(isFirst, isLast, /* isSeparated = */ false);
	}

	/**  Displays the label in bold. */
	@NonNull @Override protected String onFormatLabelForDisplay(@NonNull String label){
		return S.bold(label);
	}

	/**
	 * The children of a group are never separated from each other.
	 */
	@Override public H_node.Grouping getDesiredChildrenSeparationTypeFromSiblings(boolean exclusiveFromSiblings){
		return H_node.Grouping.NONE;
	}

	/**
	 * The subtitle is added as a child value shown in italics.
	 */
	public void addSubtitle(CharSequence subtitle){
		addChild(new H_value(subtitle){
			@Override protected @NonNull
			String onFormatValueForDisplay(String str){
				return S.italic(str);
			}
		});
	}

	public void addSubtitle(@StringRes int str){
		addSubtitle(S.getString(str,S.F.C1));
	}

	/**  Children hide only when the given value is above 3 */
	@Override protected boolean __shouldMakeChildrenHideWhenIamVisible(int scrnHieghtPlus_OneOrMoreScreens){
		return scrnHieghtPlus_OneOrMoreScreens>3;
	}

	/**
	 * Single-line text is centered, unlike the inherited title layout.
	 */
	@Override public int onGetSingleTextGravity(){
		return Gravity.CENTER;
	}

}
