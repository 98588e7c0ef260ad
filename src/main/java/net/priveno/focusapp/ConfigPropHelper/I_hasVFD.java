/*
 * Reports whether the device's VFD is currently overridden.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasVFD {
    boolean isVFD_overridden();
}
