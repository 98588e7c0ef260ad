/*
 * Drives navigation through a tree of H_node objects rooted at mainNode. It keeps a back stack of
 * visited nodes and the active node. On each navigation it rebuilds the flat list of displayed
 * nodes, which the subclass owns and renders, and the prev/next links between them. A collection
 * owner in delete mode takes priority over the back stack.
 */
package net.priveno.focusapp.ui.tools.ProList;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.LinkedList;

public abstract class HierarchyManager {

	/**
	 * Depth constants. ACTIVE_NODE_LEVEL is the level passed when the hide-state pass starts at
	 * the active node.
	 */
	static final int ACTIVE_NODE_LEVEL = 0;
	static final int TITLE_NODE_LEVEL = 1;
	static final int ELEM_NODE_LEVEL = 2;
	static final int GROUP_SUB_ELEM_LEVEL = 3;

	public H_title mainNode= new H_mainTitle();
	H_node<?> activeNode;
	/**
	 * The back stack: its first entry is always mainNode, and its last is the node most recently
	 * navigated to.
	 */
	private final LinkedList<H_node> navigationMap = new LinkedList<H_node>();
	/**
	 * Neighbour links between displayed nodes, rebuilt from the UI list on every navigation.
	 */
	private final HashMap<H_node, H_node> prevMap, nextMap;

	/**
	 * Starts as a no-op handler, so the navigation calls are safe before a real handler is set.
	 */
	protected ScrollViewPL.HierarchySurroundsHandler surroundsHandler;

	private CollectionManager.Owner currCollectionManagerOwner;

	abstract void notifyUiDataSetChanged();
	
	abstract LinkedList<H_node> getUINodesList();
	
	public abstract void updateSingleNode(H_node v);
	protected abstract void onUpdateUponRegisterChange();
	
	abstract void ui_finalPostNavigate();
	
	public final void updateUponRegisterChange() {
		// Redisplays the active node before the subclass refresh.
		surroundsHandler.display_activeNode(activeNode);
		onUpdateUponRegisterChange();
	}
	
	final void updateUponNavigation() {
		LinkedList<H_node> uiNodesList = getUINodesList();
		
		uiNodesList.clear();
		// Hide states are updated before the active node's children fill the cleared list. Then
		// the links are rebuilt and the UI, the surrounding views and the final hook are notified,
		// in that order.
		activeNode.propagateUpdateHideState(false, ACTIVE_NODE_LEVEL);
		for(H_node c : activeNode.children) c.fill_display_set(uiNodesList);
		updateLinksMap(uiNodesList);
		notifyUiDataSetChanged();
		surroundsHandler.display_activeNode(activeNode);
		ui_finalPostNavigate();
	}
	
	final void updateLinksMap(LinkedList<H_node> uiNodesList) {
		prevMap.clear();
		nextMap.clear();
		H_node prev = null;
		// For the displayed list [A, B, C], prevMap gives A→null, B→A, C→B and nextMap gives A→B,
		// B→C. C has no next entry, so nextNode(C) returns null.
		for(H_node v : uiNodesList){
			prevMap.put(v, prev);
			if(prev!=null) nextMap.put(prev, v);
			prev = v;
		}
	}
	
	HierarchyManager(){ 
		// The history and the active node both start at mainNode, and setManager_rec then gives
		// the whole main tree this manager.
		navigationMap.add(mainNode);
		prevMap = new HashMap<H_node, H_node>(); nextMap = new HashMap<H_node, H_node>();
		activeNode = mainNode;
		currCollectionManagerOwner = null;
		
		surroundsHandler = new FakeHierarchyHandler();
		mainNode.setManager_rec(this);
	}

	@Nullable public final CollectionManager.Owner getCurrentCollectionManagerOwner() { return currCollectionManagerOwner; }
	public final void reNavigateToCurrentNode(){ navigateToNode(activeNode); }
	public final void navigateToNode(H_node n) { 
		// A node already in the history is not added again; the entries after it are dropped, so
		// revisiting it does not grow the back stack.
		if(!navigationMap.contains(n)) navigationMap.add(n);
		else while(!navigationMap.getLast().equals(n)) navigationMap.removeLast();
		// Out/in callbacks run only when the node changes. Going from level 1 to level 2 counts as
		// going deeper, while the same or a shallower level does not.
		if(activeNode != n){
			boolean goingDeeper = n.getMyLevel()> activeNode.getMyLevel();
			activeNode.onNavigateOut(goingDeeper);
			n.onNavigateIn(goingDeeper);
		}
		activeNode = n;
		updateUponNavigation();
	}
	
	final void navigateToSeparateHierarchy(H_node n){
		// Unlike navigateToNode, the new tree gets this manager first and is always treated as
		// going deeper. The history is never trimmed, and the surrounding views get onPostNavigate
		// afterwards.
		if(!navigationMap.contains(n)) navigationMap.add(n);
		n.setManager_rec(this);
		activeNode.onNavigateOut(true);
		n.onNavigateIn(true);
		activeNode = n;
		updateUponNavigation();
		surroundsHandler.onPostNavigate();

	}
	
	public final void clearAllNodes(){
		// The history is reset to mainNode alone, so on_back_req returns false until a node is
		// navigated to again.
		mainNode.clearChildren();
		navigationMap.clear();
		navigationMap.add(mainNode);
		activeNode = mainNode;
		getUINodesList().clear();
		updateUponNavigation();
	}
	
	
	public final boolean on_back_req() {
		// An open delete mode takes the back press first: it is cancelled and the press is
		// consumed.
		if(currCollectionManagerOwner!=null){
			currCollectionManagerOwner.getCollectionManager().cancelDeleteMode();
			currCollectionManagerOwner = null;
			return true;
			
		}else{
			Boolean requestResult = activeNode.onBackRequested();
			// A null answer from the node means the press is not handled. True pops one entry and
			// returns to the new last one. With history [main, X], popping X leaves [main], and
			// main is then navigated to without further trimming.
			if(requestResult == null) return false;
			
			
			if(requestResult){ 
				// With only mainNode left there is nowhere to go, so the press is left to the
				// caller.
				if(navigationMap.size()<2) return false;
				navigationMap.removeLast();
				navigateToNode(navigationMap.getLast());
				return true;
			}else return false;
		}
	}
	
	public boolean isFocusOnRoot() { return mainNode == activeNode; }

	/**
	 * Returns null for the last displayed node and for nodes not currently displayed.
	 */
	final H_node nextNode(H_node current) { return nextMap.get(current); }
	final H_node previousNode(H_node current) { return prevMap.get(current); }
	
	public void enterDeleteModeForSpecificCollectionManagerOwner(CollectionManager.Owner h){
		// The owner is recorded before the refresh, so on_back_req can cancel this delete mode.
		currCollectionManagerOwner = h;
		h.getCollectionManager().onEnteredDeleteMode();
		updateUponRegisterChange();
		surroundsHandler.onPostNavigate();
	}

	private class FakeHierarchyHandler implements ScrollViewPL.HierarchySurroundsHandler{
		@Override public void display_activeNode(H_node activeNode) { }
		@Override public void onPostNavigate() {	}
		@Override public void repopulateProList() {	}	
	}
	
	/**
	 * Drops the owner without calling cancelDeleteMode.
	 */
	public void clearCollectionManagerReference() { currCollectionManagerOwner = null; }
}
