/*
 * Gives the current value of the device's horizontal damper as an integer.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasHorizDamper {
    int getHorizDamperValue();
}
