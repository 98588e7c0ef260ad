/*
 * Contract for objects that load and save themselves, with no arguments passed and no result
 * returned.
 */
package net.priveno.focusapp.registersManagement.Json.AppDescs;

public interface JsonPrl {
    public void load();
    public void save();
}
