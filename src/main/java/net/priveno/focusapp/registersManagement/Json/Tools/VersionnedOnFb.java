/*
 * Lets a type report its version and handle a snapshot loaded with a previous version.
 */
package net.priveno.focusapp.registersManagement.Json.Tools;

import com.google.firebase.database.DataSnapshot;

public interface VersionnedOnFb
{
    int getVersion();
    void onLoadWithPreviousVersion(long oldVersion, DataSnapshot snapshot);
}
