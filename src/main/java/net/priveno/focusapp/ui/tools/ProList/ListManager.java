/*
 * Keeps a node's children in step with a backing list: one child per item, each linked back to its
 * item by key. Deleting the selected children removes their keys from the list, and removal starts
 * from a one-option menu.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.S;

import java.util.LinkedList;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;

public abstract class ListManager <DataT, ChildT extends H_node & KeyLinked<DataT>> extends CollectionManager {

	private final List<DataT> mList;

	public ListManager(List<DataT> list) { mList = list; }


	@Override protected final void onCompleteDeleteMode()  {
	    // Selected children that fail a cast are skipped. onPostDelete runs once, after every
	    // removal.
	    for(Object child : selectedChildrenSet) 
	    	try{
	    		onSingleDeleteAction((ChildT) child);
	    	}catch(ClassCastException e) { }
	    	
	    onPostDelete();
	}

	protected void onSingleDeleteAction(ChildT child) {
		DataT data = (DataT) ((KeyLinked)child).getMyLinkedKey();
		
		// Removes the first list element equal to the child's key.
		mList.remove(data);
	}
	
	protected void onPostDelete() { }

	/**
	 * Adds one child per list item, in list order.
	 */
	@Override protected void onRecreateChildren() { for(DataT dat : mList) mNode.addChild(onCreateChild(dat)); }

	protected abstract ChildT onCreateChild(DataT dat);
	public void launchRemoveDialog(String title){
		
		 LinkedList<SelInfo> infos = new LinkedList<SelInfo>(); 
		 
		 // The remove option is added only when the node has children, and it casts mNode to Owner
		 // to enter delete mode.
		 if(mNode.hasChildren()) infos.add(new SelInfo(S.getString(R.string.remove_verb, S.F.C1)){ @Override public void onClicked() { 
			 mNode.getHierarchyManager().enterDeleteModeForSpecificCollectionManagerOwner((Owner) mNode);
		 }});
		 
		 // A single option runs at once without a menu, and with no options nothing happens.
		 if(infos.size()==1) infos.getFirst().onClicked();
		 else if(infos.size()>1) new NativeDDL(title, infos).launch();
	}
	public void launchRemoveDialog(){ launchRemoveDialog(S.getString(R.string.action, S.F.C1, S.F.PL)); }

	
	public ChildT getChildWithData(DataT cpy){
		// A linear search by equals over a snapshot of the children. It returns null when no key
		// matches.
		for(H_node child : mNode.getChildrenCopyArray()) {
			ChildT t = (ChildT) child;
			DataT tCpy = t.getMyLinkedKey();
			if(tCpy.equals(cpy)) return t;
		} 
		
		return null;
	}
	
	public final void navigateToNode(DataT key){
		mNode.getHierarchyManager().navigateToNode(getChildWithData(key));
	}

}
