/*
 * Builds a node that opens a page of children supplied by a CollectionManager. The constructor
 * binds the manager to this node and fills its children immediately. Each click rebuilds the
 * children before navigating, so the page shows current entries.
 */
package net.priveno.focusapp.ui.tools.ProList;

/**
 * A single cell leading to a page with a collection of nodes managed by a {@link CollectionManager}.
 */
public class H_forwardCreator extends H_node<Void> implements CollectionManager.Owner {

	private final CollectionManager manager;

	public H_forwardCreator(CharSequence label, CollectionManager collectionManager){
		super(label);
		manager = collectionManager;
		// mNode must be set before recreateChildren, which clears and repopulates this node's
		// children.
		manager.mNode = this;
		manager.recreateChildren();
	}

	@Override protected ScrollViewPL.CellType getCellType(boolean noChildren, boolean dependentChildren, boolean separatedChildren){

		// Both branches give directLink, whatever the flags.
		if(noChildren) return ScrollViewPL.CellType.directLink;
		else return ScrollViewPL.CellType.directLink;
	}

	@Override public String getValueString(){
		return null;
	}

	@Override public CollectionManager getCollectionManager(){
		return manager;
	}

	@Override protected Void onGetCurrentVal(){
		return null;
	}

	@Override protected void onClicked(){
		getCollectionManager().recreateChildren();
		getHierarchyManager().navigateToNode(this);
	}

	@Override protected boolean __shouldMakeChildrenHideWhenIamVisible(int scrnHieghtPlus_OneOrMoreScreens){
		// Returns false only when the argument is exactly 1.
		return scrnHieghtPlus_OneOrMoreScreens-1!=0;
	}

	@Override public boolean apply_autoCenter(){ return true; }

}
