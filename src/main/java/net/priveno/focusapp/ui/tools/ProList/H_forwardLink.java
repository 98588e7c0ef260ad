/*
 * Defines a node that navigates to its own page of children when clicked and shows no value text.
 */
package net.priveno.focusapp.ui.tools.ProList;

/** It is a single node leading to an upcoming page of cells with arbitrary references */
public class H_forwardLink extends H_node<Void> {

	public H_forwardLink(CharSequence label){
		super(label);
	}

	@Override protected ScrollViewPL.CellType getCellType(boolean isFirst, boolean isLast, boolean isSeparated){

		// A true first flag yields a title cell; every other combination yields directLink.
		if(isFirst) return ScrollViewPL.CellType.title;
		else if(isLast) return ScrollViewPL.CellType.directLink;
		else return ScrollViewPL.CellType.directLink;
	}

	@Override protected void onClicked(){
		getHierarchyManager().navigateToNode(this);
	}

	/**
	 * Children hide for every argument except 1.
	 */
	@Override protected boolean __shouldMakeChildrenHideWhenIamVisible(int scrnHieghtPlus_OneOrMoreScreens){ return scrnHieghtPlus_OneOrMoreScreens-1!=0; }

	@Override public String getValueString(){ return null; }

	@Override public boolean apply_autoCenter(){ return true; }

	@Override protected Void onGetCurrentVal(){
		return null;
	}
}
