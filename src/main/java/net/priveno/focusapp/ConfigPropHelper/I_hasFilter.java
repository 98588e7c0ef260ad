/*
 * Reports whether the device considers its filter dirty.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasFilter {
    boolean isFilterDirty();
}
