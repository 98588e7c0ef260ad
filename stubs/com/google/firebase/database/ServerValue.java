// Stand-in for firebase-database (not served): the marker that the in-memory tree replaces by the current
// time in milliseconds when it is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    private ServerValue() {
    }

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
