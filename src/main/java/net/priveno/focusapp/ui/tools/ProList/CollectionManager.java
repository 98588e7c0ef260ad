package net.priveno.focusapp.ui.tools.ProList;

import Helpers.S;

import java.util.HashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

/**
 * Drives delete mode for a node's children: selection, confirmation and rebuild. The owner must
 * set mNode before any method here runs.
 */
public abstract class CollectionManager<T extends H_node & CollectionManager.Owner>{

	public interface Owner {

		CollectionManager getCollectionManager();
	}

	T mNode;
	private boolean isInDeleteMode = false;
	protected final HashSet<H_node> selectedChildrenSet = new HashSet<>(); // nodes selected for deletion

	public final boolean isInDeleteMode(){ return isInDeleteMode; }

	public final void onEnteredDeleteMode(){
		isInDeleteMode = true;
	}

	public final void cancelDeleteMode(){
		isInDeleteMode = false;

		mNode.getHierarchyManager().clearCollectionManagerReference();
		mNode.getHierarchyManager().reNavigateToCurrentNode();
	}


	public final void requestCompleteDelete(){

		// Leaves delete mode before onCompleteDeleteMode runs, so the subclass deletes outside of
		// delete mode.
		final Runnable deleteRunnable = new Runnable(){
			@Override public void run(){
				mNode.getHierarchyManager().clearCollectionManagerReference();
				isInDeleteMode = false;
				onCompleteDeleteMode();
			}
		};

		// Declining the dialog leaves delete mode without deleting anything.
		final Runnable cancelRunnable = new Runnable(){
			@Override public void run(){
				mNode.getHierarchyManager().clearCollectionManagerReference();
				isInDeleteMode = false;

				cancelDeleteMode();
				mNode.getHierarchyManager().reNavigateToCurrentNode();
			}
		};

		// Without confirmation, deletion runs at once. Otherwise it waits for the dialog, whose OK
		// still deletes even when nothing is selected.
		if( !requiresPermissionBeforeDeletions() ){
			deleteRunnable.run();
		}else{
			boolean isEmpty = selectedChildrenSet.isEmpty();

			SimpleIOSDialog.Builder dialog = new SimpleIOSDialog.Builder();
			dialog.setTitle(S.getString(isEmpty ? R.string.noItemSelected : R.string.s_deleteSelectedItem_s,S.F.C1)+ '?');
			dialog.setPositiveAction(S.getString(R.string.ok,S.F.CA), deleteRunnable);
			dialog.setNegativeAction(S.getString(R.string.no,S.F.C1), cancelRunnable);
			dialog.build();
		}
	}

	/**
	 * Children are cleared first, so onRecreateChildren starts from an empty list.
	 */
	public final void recreateChildren(){
		mNode.clearChildren();
		onRecreateChildren();
	}

	/**
	 * Selects all when any child is unselected and clears only when every child already is. An
	 * empty child list counts as all checked, so it clears.
	 */
	public void toggleSelectAllChildren(){
		if( !isAllChildrenChecked() ){
			selectedChildrenSet.addAll(mNode.children);
		}else{
			selectedChildrenSet.clear();
		}
	}

	/**
	 * @return <i>true</i> iff all of the current children are in the set
	 */
	private boolean isAllChildrenChecked(){
		return selectedChildrenSet.containsAll(mNode.children);
	}

	/**
	 * Entities that are not current children are ignored, keeping the set limited to children.
	 */
	public void toggleSelectOn(H_node entity){
		if( !mNode.children.contains(entity) ){
			return;
		}
		if( selectedChildrenSet.contains(entity) ){
			selectedChildrenSet.remove(entity);
		}else{
			selectedChildrenSet.add(entity);
		}
	}

	/**
	 * Called once the deletion is carried out, after delete mode has been left.
	 * Implementations should remove the selected items from the actual data source.
	 */
	protected abstract void onCompleteDeleteMode();

	protected abstract void onRecreateChildren();

	/**
	 * If this method returns true, a confirmation dialog is shown before the deletion is completed.
	 * Its title tells whether any item has been selected.
	 * @return
	 * 		 <i>true</i> if there should be a confirmation before finishing the deletion process.
	 */
	protected boolean requiresPermissionBeforeDeletions(){ return true; }

}
