// Stand-in for firebase-database (not served): the in-memory tree behind one FirebaseDatabase instance, with its
// listener registrations. Writes apply at once; listener events, completions and transaction results are
// delivered on the Android main looper, as the real client delivers them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Tree {
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    static final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Object lastNode;
        List<String> lastOrder;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }

        Object listener() {
            return value != null ? value : child;
        }
    }

    void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private void post(final Registration r, final Runnable action) {
        post(new Runnable() {
            @Override
            public void run() {
                if (r.active) action.run();
            }
        });
    }

    synchronized Object get(List<String> path) {
        return at(root, path);
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** The node with value put at path; maps along the path are copied, so earlier snapshots keep their data. */
    @SuppressWarnings("unchecked")
    static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> copy = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<String, Object>();
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : Collections.unmodifiableMap(copy);
    }

    /** Writes all (path, node) pairs as one change, then raises the events of the listeners whose data changed. */
    synchronized void write(Map<List<String>, Object> writes) {
        long now = System.currentTimeMillis();
        for (Map.Entry<List<String>, Object> w : writes.entrySet()) root = with(root, w.getKey(), 0, Values.resolve(w.getValue(), now));
        for (Registration r : new ArrayList<>(registrations)) {
            if (touches(r.query.path, writes.keySet())) raise(r, false);
        }
    }

    /** Puts a node without raising events (the seed loaded at start). */
    synchronized void load(List<String> path, Object node) {
        root = with(root, path, 0, node);
    }

    private static boolean touches(List<String> listened, Collection<List<String>> written) {
        for (List<String> w : written) {
            int n = Math.min(listened.size(), w.size());
            if (listened.subList(0, n).equals(w.subList(0, n))) return true;
        }
        return false;
    }

    synchronized void add(Registration r) {
        registrations.add(r);
        raise(r, true);
    }

    synchronized void remove(Query query, Object listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.listener() == listener && r.query.path.equals(query.path)) {
                r.active = false;
                registrations.remove(r);
            }
        }
    }

    synchronized DataSnapshot snapshot(Query query) {
        Object node = get(query.path);
        if (query.isPlain()) return new DataSnapshot(query.getRef(), node, null);
        List<String> order = query.orderedKeys(node);
        Map<String, Object> selected = new HashMap<>();
        for (String key : order) selected.put(key, ((Map<?, ?>) node).get(key));
        return new DataSnapshot(query.getRef(), selected.isEmpty() ? null : Collections.unmodifiableMap(selected), order);
    }

    /**
     * Nothing here ever calls onCancelled, which the real client calls when security rules refuse
     * a listener.
     */
    private void raise(final Registration r, boolean initial) {
        final DataSnapshot now = snapshot(r.query);
        List<String> order = r.query.orderedKeys(now.node);
        if (r.value != null) {
            if (!initial && Objects.equals(r.lastNode, now.node) && Objects.equals(r.lastOrder, order)) return;
            r.lastNode = now.node;
            r.lastOrder = order;
            post(r, new Runnable() {
                @Override
                public void run() {
                    r.value.onDataChange(now);
                }
            });
            return;
        }
        final Map<?, ?> before = r.lastNode instanceof Map ? (Map<?, ?>) r.lastNode : Collections.emptyMap();
        final Map<?, ?> after = now.node instanceof Map ? (Map<?, ?>) now.node : Collections.emptyMap();
        final DatabaseReference ref = r.query.getRef();
        for (final String key : r.lastOrder == null ? Collections.<String>emptyList() : r.lastOrder) {
            if (!after.containsKey(key)) post(r, new Runnable() {
                @Override
                public void run() {
                    r.child.onChildRemoved(new DataSnapshot(ref.child(key), before.get(key), null));
                }
            });
        }
        // No onChildMoved is ever raised here, even when a child's place in the order changes; the
        // real client raises it in that case.
        for (int i = 0; i < order.size(); i++) {
            final String key = order.get(i);
            final String previous = i > 0 ? order.get(i - 1) : null;
            final DataSnapshot child = new DataSnapshot(ref.child(key), after.get(key), null);
            if (!before.containsKey(key)) post(r, new Runnable() {
                @Override
                public void run() {
                    r.child.onChildAdded(child, previous);
                }
            });
            else if (!Objects.equals(before.get(key), after.get(key))) post(r, new Runnable() {
                @Override
                public void run() {
                    r.child.onChildChanged(child, previous);
                }
            });
        }
        r.lastNode = now.node;
        r.lastOrder = order;
    }

    /** Runs the handler on the current value at once and writes its result; onComplete follows on the main looper. */
    void transact(DatabaseReference ref, final Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot result = null;
        synchronized (this) {
            MutableData data = new MutableData(get(ref.path));
            try {
                // doTransaction runs exactly once, on the calling thread with the tree locked; the
                // real client may run it several times, off that thread, as the server value comes
                // in.
                Transaction.Result r = handler.doTransaction(data);
                if (r.isSuccess()) {
                    write(Collections.singletonMap(ref.path, r.data.node));
                    committed = true;
                }
                result = new DataSnapshot(ref, get(ref.path), null);
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
        }
        final DatabaseError e = error;
        final boolean c = committed;
        final DataSnapshot s = result;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(e, c, s);
            }
        });
    }
}
