/*
 * A vertical RecyclerView of cards for the flat list of nodes under the hierarchy's active node.
 * An anonymous HierarchyManager drives it, turning its UI callbacks into adapter notifications. It
 * shares the adapter's mNodes list through getUINodesList. A scroll listener keeps a running
 * vertical offset, which is reset to zero when navigation finishes and the list jumps back to the
 * top. The public methods delegate to the manager, whose surroundsHandler is set through
 * setHierarchySurroundsHandler.
 */
package net.priveno.focusapp.ui.tools.ProList;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.priveno.focusapp.R;

public class ScrollViewPL extends RecyclerView {
    /**
     * Keeps track of how far we have scrolled. Doesn't seem to be a quick and easy analogous to
     * Android's vanilla ScrollView.
     */
    private int scrollY = 0;
    /**
     * Created in the constructor, after the manager field is built; the manager's overrides
     * dereference it, so they must not run before construction completes.
     */
    private RecyclerViewAdapter adapter;

    public final HierarchyManager manager = new HierarchyManager() {
        @Override
        public final void updateSingleNode(H_node node) {
            // Finds the node by identity in display order; if the node is not displayed, nothing
            // is notified.
            int i = 0;
            for (H_node uiNode : adapter.mNodes) {
                if (node == uiNode) {
                    adapter.notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }

        @Override
        void notifyUiDataSetChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        void ui_finalPostNavigate() {
            // Runs the registered tasks in the order they were added, then scrolls to the first
            // row and zeroes the offset counter to match.
            for (Runnable finalTask : finalPostNavigateRoutine)
                finalTask.run();
            getLayoutManager().scrollToPosition(0);
            scrollY = 0;
        }

        @Override
        LinkedList<H_node> getUINodesList() {
            return adapter.mNodes;
        }

        @Override
        protected void onUpdateUponRegisterChange() {
            // Either asks the surroundings handler for a full repopulation, or rebuilds the
            // display list here from the active node's children.
            if (repopulateUponEveryUpdate) {
                manager.surroundsHandler.repopulateProList();
                updateUponNavigation();
            } else {
                LinkedList<H_node> oldList = adapter.mNodes;

                // Prepare a new list of the view nodes.
                LinkedList<H_node> newList = new LinkedList<>();

                // Separate them.
                adapter.mNodes.clear();
                // Reports an empty list to the RecyclerView before the new list is built.
                adapter.notifyDataSetChanged();
                activeNode.propagateUpdateHideState(false,0);
                this.activeNode.propagateUpdateHideState(false,0);
                // Each direct child of the active node appends its displayed nodes into newList,
                // so display order follows child order.
                for (H_node child : this.activeNode.children)
                    child.fill_display_set(newList);

                // The register must reflect the updated binding screen.
                updateLinksMap(newList);

                // Assign the new list to the adapter.
                adapter.mNodes = newList;
                // TODO: almost the first thing I should be doing in this method is checking for
                // TODO: qualities differences in the nodes. Else I have to configure cache with
                // TODO: the qualities. Regardless, send each change bit separately.

                int oldIndex = 0;
                for (H_node oldNode : oldList) {
                    if (!newList.contains(oldNode))
                        adapter.notifyItemRemoved(oldIndex);
                    oldIndex++;
                }
                int newIndex = 0;
                for (H_node newNode : newList) {
                    if (!oldList.contains(newNode))
                        adapter.notifyItemInserted(newIndex);
                    newIndex++;
                }


                int toIndex = 0;
                for (H_node newNode : newList) { //This inefficiently moves a whole lot.
                    int fromIndex = 0;
                    for (H_node oldNode : oldList) {
                        if (newNode == oldNode) {
                            if (toIndex == fromIndex)
                                break;
                            adapter.notifyItemMoved(fromIndex, toIndex);
                        }
                        fromIndex++;
                    }
                    toIndex++;
                }

                // Every row of the new list is marked changed so each bound card re-reads its
                // node.
                int i = 0;
                for (H_node uiNode : newList) {
                    adapter.notifyItemChanged(i);
                    i++;
                }

                manager.surroundsHandler.onPostNavigate();
            }
        }
    };
    final Context context;
    /**
     * LinkedHashSet keeps insertion order and ignores re-adding the same Runnable instance.
     */
    private final LinkedHashSet<Runnable> finalPostNavigateRoutine = new LinkedHashSet<>();
    {
        finalPostNavigateRoutine.add(new Runnable() {
            @Override
            public void run() {
                manager.surroundsHandler.onPostNavigate();
            }
        });
    }

    /**
     * Selects the branch taken in onUpdateUponRegisterChange: true for a full repopulation through
     * the handler, false for the in-place rebuild.
     */
    public boolean repopulateUponEveryUpdate;

    public ScrollViewPL(Context context) {
        this(context, null);
    }

    public ScrollViewPL(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setVerticalScrollBarEnabled(true);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerViewAdapter(createInitList());
        // The cast relies on RecyclerView's default item animator; turning off change animations
        // stops rows cross-fading on notifyItemChanged, which the update path sends for every row.
        DefaultItemAnimator animator = (DefaultItemAnimator) getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView exposes no absolute offset, so the offset is the sum of deltas; for
                // example, scrolls of 40 and then -15 leave 25.
                scrollY += dy;
            }
        });
    }

    private LinkedList<H_node> createInitList() {
        return new LinkedList<>();
    }

    /**
     * Returns the accumulated listener offset in pixels, not View.getScrollY.
     */
    public final int getScrollY_oc() {
        return scrollY;
    }

    public void setHierarchySurroundsHandler(HierarchySurroundsHandler hierarchySurroundsHandler) {
        this.manager.surroundsHandler = hierarchySurroundsHandler;
    }

    public void updateUponRegisterChange() {
        manager.updateUponRegisterChange();
    }

    public void navigateToNode(H_title node) {
        manager.navigateToNode(node);
    }

    public H_node activeNode() {
        return manager.activeNode;
    }

    public boolean isFocusOnRoot() {
        return manager.isFocusOnRoot();
    }

    public void navigateToSeparateHierarchy(H_node hierarchyNode) {
        manager.navigateToSeparateHierarchy(hierarchyNode);
    }

    public void reNavigateToCurrentNode() {
        manager.reNavigateToCurrentNode();
    }

    public final boolean on_back_req() {
        return manager.on_back_req();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return true;
    }

    public interface HierarchySurroundsHandler {
        void display_activeNode(H_node node);

        void onPostNavigate();

        void repopulateProList();
    }

    public enum CellType {
        title,
        binary,
        mult_selector,
        mult_ddl,
        directLink,
        button,
        plainValue,
        typable,
        managerTitle,
        custom,
        interrupt,
    }// TODO: comment how: simple path, preprocessor, interrupt, custom, dropping cells
    private class RecyclerViewAdapter extends Adapter<CardViewHolder> {
        private LinkedList<H_node> mNodes;

        public RecyclerViewAdapter(LinkedList<H_node> mNodes) {
            this.mNodes = mNodes;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; the holder keeps the
            // Card, which gets this list's manager.
            Card card = (Card) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_layout, parent, false);
            card.setHierarchyManager(manager);
            return new CardViewHolder(card);
        }

        @Override
        public void onBindViewHolder(CardViewHolder holder, int position) {
            // Positions index straight into mNodes, so every change to that list needs a matching
            // notify call.
            holder.card.updateNode(mNodes.get(position));
        }

        @Override
        public int getItemCount() {
            return mNodes.size();
        }
    }

    private class CardViewHolder extends RecyclerView.ViewHolder {
        private final Card card;

        public CardViewHolder(Card itemView) {
            super(itemView);
            card = itemView;
        }
    }
}
