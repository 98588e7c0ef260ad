/*
 * Provides a title node that heads a managed collection and chooses which header actions it
 * offers. The mode is fixed at construction, but getContextualType narrows it at display time.
 * When another owner's collection is active, no actions show, and the delete variants fall back
 * when there are no children. setManager must run before recreateChildren or onToggleAllClicked,
 * since both use the manager it stores.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.MissingCaseException;

public abstract class H_managerTitle extends H_title implements CollectionManager.Owner {

	public enum Type {
		NONE_MORE, MORE_ADD, DELETE_ADD, NONE__DELETE, NONE__NONE, NONE__ADD
	}

	private final Type mType;
	private CollectionManager collectionManager;

	public H_managerTitle(CharSequence label, Type type){
		super(label);
		mType = type;
	}

	@Override public H_node.Grouping getDesiredSplitFromSiblings(boolean isTopNode){
		return H_node.Grouping.SPACE;
	}


	public abstract String getEmptyText();

	public abstract boolean canAddMore();

	/** Called when the "more" action is clicked; does nothing by default */
	public void onMoreClicked(){  }

	/** Called when the "add" action is clicked */
	protected abstract void onAddClicked();

	public void onDeleteClicked(){
		try{
			// A failure to enter delete mode is printed and swallowed, so the click then has no
			// effect.
			getHierarchyManager().enterDeleteModeForSpecificCollectionManagerOwner(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	final Type getContextualType(){
		CollectionManager.Owner invoker = getHierarchyManager().getCurrentCollectionManagerOwner();
		// With no current owner, or this node as the owner, the configured type applies; otherwise
		// every action is hidden.
		boolean isSelfCalled = invoker==null||invoker==this;
		if( !isSelfCalled ) return Type.NONE__NONE;

		switch( mType ) {
			case NONE_MORE:
			case MORE_ADD:
			case NONE__NONE:
			case NONE__ADD:
				return mType;
			case DELETE_ADD:
				// Example: DELETE_ADD with no children becomes NONE__ADD, and NONE__DELETE with no
				// children becomes NONE__NONE.
				return hasEnoughChildrenToDelete()? mType: Type.NONE__ADD;
			case NONE__DELETE:
				return hasEnoughChildrenToDelete()? mType: Type.NONE__NONE;
			default:
				throw new MissingCaseException(mType);
		}
	}

	public boolean hasEnoughChildrenToDelete(){
		return !children.isEmpty();
	}

	public final void onToggleAllClicked(){
		collectionManager.toggleSelectAllChildren();
		getHierarchyManager().updateUponRegisterChange();
	}

	@Override public String getValueString(){
		return "";
	}

	@Override protected ScrollViewPL.CellType getCellType(boolean isFirst, boolean isLast, boolean isSeperated){
		return ScrollViewPL.CellType.managerTitle;
	}

	@Override protected boolean alwaysPreferTheTitleLooks(){
		return true;
	}

	public void setManager(CollectionManager nodeCreator){
		this.collectionManager = nodeCreator;
		// Binds the manager to this node before rebuilding, because the manager's recreateChildren
		// clears and refills mNode.
		collectionManager.mNode = this;
		nodeCreator.recreateChildren();
	}

	public final void recreateChildren(){
		collectionManager.recreateChildren();
		// Re-navigating redraws the current page so that it shows the rebuilt children.
		getHierarchyManager().reNavigateToCurrentNode();
	}

	@Override protected Void onGetCurrentVal(){
		return null;
	}

	@Override public CollectionManager getCollectionManager(){
		return collectionManager;
	}

	public boolean allowEditEvenWhenNotTopNode(){
		return true;
	}

}
