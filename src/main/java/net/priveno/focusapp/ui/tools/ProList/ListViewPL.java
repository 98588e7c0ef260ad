/*
 * Renders a HierarchyManager as a vertical stack of Card views inside a LinearLayout. Each
 * navigation or register change clears every view and inflates one card per node in the shared
 * display list. A node-to-card map lets a single node be redrawn without a rebuild. Both
 * constructors set up the same manager and then navigate to the root to draw it first.
 */
package net.priveno.focusapp.ui.tools.ProList;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.LinkedList;

import net.priveno.focusapp.R;

public class ListViewPL extends LinearLayout{
	
	public final HierarchyManager manager;
	public H_title mainNode;
	/**
	 * Owned here but filled by the manager through getUINodesList.
	 */
	private final LinkedList<H_node> uiNodesList = new LinkedList<H_node>();
	
	public ListViewPL(Context context) {
		super(context); setOrientation(LinearLayout.VERTICAL);
		
		manager = new HierarchyManager(){
			
			// Holds only the nodes currently shown, since it is refilled on every rebuild.
			private final HashMap<H_node, Card> map = new HashMap<H_node, Card>();
			
			// The node must be one currently displayed, because only those have a card in the map.
			@Override public final void updateSingleNode(H_node v) { map.get(v).updateNode(v); }
			// A register change triggers a full rebuild by re-running the navigation update.
			@Override protected void onUpdateUponRegisterChange() { updateUponNavigation(); }
			
			@Override void ui_finalPostNavigate() { }
			@Override LinkedList<H_node> getUINodesList() { return uiNodesList; }
			@Override void notifyUiDataSetChanged() { 
				map.clear();
				removeAllViews();
				
				for(H_node v : uiNodesList){
					// Inflated with attachToRoot false and added explicitly. The card gets the
					// manager before updateNode fills it.
					Card vi = (Card) LayoutInflater.from(getContext()).inflate(R.layout.card_layout, ListViewPL.this, false); 
					vi.setHierarchyManager(manager);
					addView(vi);
					vi.updateNode(v);
					
					map.put(v, vi);
				}
			}

		};
		
		mainNode = manager.mainNode;
		// The first navigation fills the list and creates the initial cards.
		manager.reNavigateToCurrentNode();
	}

	/**
	 * Used when the view comes from an XML layout. It sets up a manager identical to the one in
	 * the context-only constructor.
	 */
	public ListViewPL(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		
		manager = new HierarchyManager(){

			private final HashMap<H_node, Card> map = new HashMap<H_node, Card>();
			
			@Override public final void updateSingleNode(H_node v) { map.get(v).updateNode(v); }
			@Override protected void onUpdateUponRegisterChange() { updateUponNavigation(); }
		
			
			@Override LinkedList<H_node> getUINodesList() { return uiNodesList; }
			@Override void notifyUiDataSetChanged() { 
				map.clear();
				removeAllViews();
				
				for(H_node v : uiNodesList){
					Card vi = (Card) LayoutInflater.from(getContext()).inflate(R.layout.card_layout, ListViewPL.this, false); 
					vi.setHierarchyManager(manager);
					addView(vi);
					vi.updateNode(v);
					
					map.put(v, vi);
				}
			}


			@Override void ui_finalPostNavigate() { }

		};
		
		
		mainNode = manager.mainNode;
		manager.reNavigateToCurrentNode();
	}

	/**
	 * Builds a list that fills the parent's width and wraps its content's height, attaches it to
	 * the parent and returns it.
	 */
	public static ListViewPL inflateToParent(ViewGroup parent){
		ListViewPL list = new ListViewPL(parent.getContext());
			list.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			list.setOrientation(LinearLayout.VERTICAL);
			parent.addView(list);
		return list;
	}
}
