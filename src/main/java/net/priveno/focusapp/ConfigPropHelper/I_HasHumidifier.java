/*
 * Reports whether the device's humidifier is currently overridden.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_HasHumidifier {
    boolean isHumOverridden();

}
