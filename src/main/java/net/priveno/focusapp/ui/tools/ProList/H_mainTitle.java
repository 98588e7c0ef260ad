/*
 * Defines the hidden title of the hierarchy's root node: it reports itself as the main node,
 * always asks to be hidden, has no cell type and answers null to back requests.
 */
package net.priveno.focusapp.ui.tools.ProList;

final class H_mainTitle extends H_title { // should be used by the Main Node ONLY!

	public H_mainTitle(){
		super("Main Node");
	}

	@Override public boolean isMainNode(){ return true; }

	@Override protected boolean __shouldSpecificallyHide(){
		return true;
	}

	@Override protected ScrollViewPL.CellType getCellType(boolean isFirst, boolean isLast,boolean isSeperated){ return null; }

	@Override protected Boolean onBackRequested(){ return null; }
}
