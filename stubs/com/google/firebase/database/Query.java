// Stand-in for firebase-database (not served): a read of one path of the in-memory tree, with the orderings and
// filters the code uses (orderByKey, orderByChild, startAt, limitToFirst).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    private static final String BY_KEY = "$key";

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final boolean hasStart;
    private final Object start;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, String orderBy, boolean hasStart, Object start, int limit) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
        this.hasStart = hasStart;
        this.start = start;
        this.limit = limit;
    }

    /**
     * A repeated orderBy call, startAt or limitToFirst here just replaces the earlier setting; the
     * real Query throws IllegalArgumentException for such repeats.
     */
    public Query orderByKey() {
        return new Query(database, path, BY_KEY, hasStart, start, limit);
    }

    public Query orderByChild(String childPath) {
        return new Query(database, path, childPath, hasStart, start, limit);
    }

    public Query startAt(String value) {
        return new Query(database, path, orderBy, true, value, limit);
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer!");
        return new Query(database, path, orderBy, hasStart, start, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** Nothing to keep: the in-memory tree is the server and the cache at once. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.tree.add(new Tree.Registration(this, listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.tree.add(new Tree.Registration(this, null, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = database.tree.snapshot(this);
        database.tree.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        database.tree.remove(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.tree.remove(this, listener);
    }

    boolean isPlain() {
        return orderBy == null && !hasStart && limit == 0;
    }

    /** The keys of the node's children that this query selects, in its order. */
    List<String> orderedKeys(Object node) {
        List<String> keys = new ArrayList<>();
        if (!(node instanceof Map)) return keys;
        final Map<?, ?> children = (Map<?, ?>) node;
        for (Object key : children.keySet()) keys.add((String) key);
        final boolean byKey = orderBy == null || BY_KEY.equals(orderBy);
        Comparator<String> order = byKey ? Values.KEY_ORDER : new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int c = Values.compareValues(orderValue(children, a), orderValue(children, b));
                return c != 0 ? c : Values.KEY_ORDER.compare(a, b);
            }
        };
        Collections.sort(keys, order);
        if (hasStart) {
            List<String> from = new ArrayList<>();
            for (String key : keys) {
                int c = byKey ? Values.KEY_ORDER.compare(key, (String) start) : Values.compareValues(orderValue(children, key), start);
                if (c >= 0) from.add(key);
            }
            keys = from;
        }
        return limit > 0 && keys.size() > limit ? new ArrayList<>(keys.subList(0, limit)) : keys;
    }

    private Object orderValue(Map<?, ?> children, String key) {
        return Tree.at(children.get(key), DatabaseReference.split(orderBy));
    }
}
