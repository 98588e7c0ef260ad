/*
 * Builds a node's children from a map whose keys come from a key set and whose values are read and
 * written through a SimpleEntryAccess. On each recreate, every key becomes a lazy entry. The
 * entries are sorted by either a value comparator or an entry comparator, and each entry not
 * hidden becomes a child from onCreateChild. Delete mode gathers the selected children by their
 * linked key. It then hands a delete step and a refresh step to onFilterDeletion, which by default
 * runs both at once.
 */
package net.priveno.focusapp.ui.tools.ProList;

import Helpers.EntryComparator;
import Helpers.HashMapHelper;
import Helpers.SimpleEntryAccess;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public abstract class MapManager<KeyT, ChildT extends H_node & KeyLinked, DataT> extends CollectionManager {
    /**
     * Each constructor sets exactly one of entryComparator and comparator from its arguments;
     * onSortData uses comparator when it is non-null and entryComparator otherwise.
     */
    private final EntryComparator<KeyT, DataT> entryComparator;
    private final Comparator<DataT> comparator;
    private SimpleEntryAccess<KeyT, DataT> entryAccess;
    /**
     * Iterated on every recreate, so in the map constructors it is the map's live key view and
     * shows later inserts and removals.
     */
    private Set<KeyT> keySet;

    protected MapManager(Map<KeyT, DataT> map, Comparator<DataT> comparator) {
        keySet = map.keySet();
        // The cast needs the map to be a HashMap at runtime; any other Map type throws
        // ClassCastException here.
        entryAccess = HashMapHelper.getEntryAccess((HashMap<KeyT, DataT>) map);
        this.comparator = comparator;
        entryComparator = null;
    }

    protected MapManager(Map<KeyT, DataT> map, EntryComparator<KeyT, DataT> entryComparator) {
        keySet = map.keySet();
        entryAccess = HashMapHelper.getEntryAccess((HashMap<KeyT, DataT>) map);
        comparator = null;
        this.entryComparator = entryComparator;
    }

    /**
     * Lets a subclass give the keys and the value access separately instead of passing a HashMap.
     */
    protected MapManager(Set<KeyT> keySet, SimpleEntryAccess<KeyT, DataT> entryAccess, Comparator<DataT> comparator) {
        this.keySet = keySet;
        this.entryAccess = entryAccess;
        entryComparator = null;
        this.comparator = comparator;
    }

    @Override
    protected final void onCompleteDeleteMode() {
        // Keyed by each child's linked key, so two selected children with the same key leave only
        // the one iterated last.
        final HashMap<KeyT, ChildT> selected = new HashMap<>();

        for (Object _child : selectedChildrenSet) {
            ChildT child = (ChildT) _child;
            selected.put((KeyT) child.getMyLinkedKey(), child);
        }
        // Deletion and refresh are passed as runnables so an override of onFilterDeletion can
        // defer them, run them later, or drop them.
        onFilterDeletion(selected, new Runnable() {
            @Override
            public void run() {
                // Every removed value goes to onDeleteDataOverload with its key; a key no longer
                // in the map still triggers the hook with whatever remove returns.
                for (KeyT key : selected.keySet()) {
                    DataT removedValue = entryAccess.remove(key);
                    onDeleteDataOverload(key, removedValue);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Children are rebuilt from the now smaller key set before the hierarchy
                // re-navigates to the same node.
                recreateChildren();
                mNode.getHierarchyManager().reNavigateToCurrentNode(); //TODO: Make this not neces for every manager
            }
        });
    }

    /**
     * The default runs delete before refresh, so the rebuilt children no longer include the
     * removed keys; an override that runs both should keep that order.
     */
    protected void onFilterDeletion(HashMap<KeyT, ChildT> selected, Runnable delete, Runnable refresh) {
        delete.run();
        refresh.run();
    }

    @Override
    protected void onRecreateChildren() {
        // Each entry only captures its key, so getValue reads the map when the child is created,
        // and setValue writes straight through to the map.
        final LinkedList<Map.Entry<KeyT, DataT>> sorted = new LinkedList<>();

        for (final KeyT key : keySet) {
            sorted.add(new Map.Entry<KeyT, DataT>() {
                @Override
                public KeyT getKey() {
                    return key;
                }

                @Override
                public DataT getValue() {
                    return entryAccess.get(key);
                }

                @Override
                public DataT setValue(DataT object) {
                    return entryAccess.put(key, object);
                }
            });
        }
        // Children are added in sorted order; hidden keys are skipped after sorting but stay in
        // the map.
        onSortData(sorted);
        for (Map.Entry<KeyT, DataT> entry : sorted) {
            if (exception_hideChild(entry.getKey())) continue;
            mNode.addChild(onCreateChild(entry.getKey(), entry.getValue()));
        }

    }

    protected void onSortData(LinkedList<Map.Entry<KeyT, DataT>> sortedList) {
        if (comparator != null) {
            HashMapHelper.sortEntryList(sortedList, comparator); //Replace this by Collections.sort();
        } else {
            Collections.sort(sortedList, entryComparator);
        }
    }

    /**
     * Linear scan over the node's current children comparing with String.equals, so only children
     * whose linked key is an equal String match; returns null when none does.
     */
    public ChildT getChildWithKey(String key) {
        for (Object child : mNode.children)
            if (key.equals(((KeyLinked) child).getMyLinkedKey())) return (ChildT) child;
        return null;
    }

    public DataT getDataWithKey(KeyT key) {
        return entryAccess.get(key);
    }

    public void insertDataWithKey(KeyT KeyT, DataT dataT) {
        entryAccess.put(KeyT, dataT);
    }

    /**
     * Unlike delete mode this does not call onDeleteDataOverload, and existing children keep
     * showing the key unless recreateChildren is true.
     */
    public void removeWithKey(KeyT KeyT, boolean recreateChildren) {
        entryAccess.remove(KeyT);
        if (recreateChildren)
            recreateChildren();
    }

    /**
     * Hook checked per key during recreate; returning true keeps that entry out of the child list
     * only.
     */
    protected boolean exception_hideChild(KeyT KeyT) {
        return false;
    }

    protected abstract ChildT onCreateChild(KeyT KeyT, DataT dataT);

    protected void onDeleteDataOverload(KeyT key, DataT dataT) {

    }


}
