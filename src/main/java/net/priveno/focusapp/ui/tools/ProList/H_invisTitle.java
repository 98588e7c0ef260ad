package net.priveno.focusapp.ui.tools.ProList;

/**
 *  An invisible node with a null label and no cell type.
 */
public class H_invisTitle extends H_node<Void> {

	public H_invisTitle(){
		super(null);
	}

	/**
	 * Returns no cell type; the node is instead flagged by isSpecialInvisibleNode.
	 */
	@Override protected ScrollViewPL.CellType getCellType(boolean noChildren, boolean dependentChildren, boolean separatedChildren){
		return null;
	}

	@Override public String getValueString(){ return null; }

	@Override protected boolean isSpecialInvisibleNode(){ return true; }

	@Override protected Void onGetCurrentVal(){
		return null;
	}

}
