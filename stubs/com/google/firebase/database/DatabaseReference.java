// Stand-in for firebase-database (not served): a path of the in-memory tree that can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, false, null, 0);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (key.matches(".*[.#$\\[\\]].*"))
                throw new DatabaseException("Invalid Firebase Database path: " + path + ". Paths must not contain '.', '#', '$', '[', or ']'");
            keys.add(key);
        }
        return keys;
    }

    public DatabaseReference child(String pathString) {
        List<String> child = new ArrayList<>(path);
        child.addAll(split(pathString));
        return new DatabaseReference(database, child);
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    public DatabaseReference push() {
        return child(PushIds.next());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getParent() {
        return path.isEmpty() ? null : new DatabaseReference(database, path.subList(0, path.size() - 1));
    }

    public Task<Void> setValue(Object value) {
        return write(Collections.singletonMap(path, Values.toNode(value)), null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(Collections.singletonMap(path, Values.toNode(value)), listener);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return write(updates(update), null);
    }

    public void updateChildren(Map<String, Object> update, CompletionListener listener) {
        write(updates(update), listener);
    }

    /**
     * Paths that overlap, one an ancestor of another, are not refused here but written in map
     * order, so the later one wins; the real updateChildren throws DatabaseException for such a
     * map.
     */
    private Map<List<String>, Object> updates(Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) writes.put(child(e.getKey()).path, Values.toNode(e.getValue()));
        return writes;
    }

    /**
     * The completion here always reports success, posted just after the local write; the real
     * client reports it when the server acknowledges, with an error if the write is refused.
     */
    private Task<Void> write(Map<List<String>, Object> writes, final CompletionListener listener) {
        database.tree.write(writes);
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        database.tree.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(null, DatabaseReference.this);
                done.setResult(null);
            }
        });
        return done.getTask();
    }

    public void runTransaction(Transaction.Handler handler) {
        database.tree.transact(this, handler);
    }

    /** Local events are raised once, after the commit, whatever fireLocalEvents says. */
    public void runTransaction(Transaction.Handler handler, boolean fireLocalEvents) {
        database.tree.transact(this, handler);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).database == database
                && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(FirebaseDatabase.URL);
        try {
            for (String key : path) url.append('/').append(URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }
}
