// Stand-in for firebase-database (not served): one in-memory tree per process, shared by every getInstance()
// call. It starts from the seed resource /firebase-seed.json (src/main/resources) when the class path has one (server-side
// definitions that the account and project screens read).
package com.google.firebase.database;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

public class FirebaseDatabase {
    static final String URL = "https://focus-stand-in.invalid";

    private static FirebaseDatabase instance;
    final Tree tree = new Tree();

    private FirebaseDatabase() {
        try (InputStream seed = FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json")) {
            if (seed != null) {
                Map<?, ?> data = new Gson().fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8), Map.class);
                tree.load(new ArrayList<String>(), Values.toNode(data));
            }
        } catch (java.io.IOException e) {
            throw new DatabaseException("Cannot read the seed", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(path));
    }

    /** Nothing to switch: the tree lives as long as the process, with or without persistence. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }
}
