package net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData;

import com.google.firebase.database.DatabaseReference;

/**
 * Holds a reference and a mutable value; it does no loading or saving itself.
 */
public class ValueNodeAdapter<T>
{

    public final DatabaseReference ref;
    public T val;

    public ValueNodeAdapter(DatabaseReference ref, T val) {

        this.ref = ref;
        this.val = val;
    }
}
