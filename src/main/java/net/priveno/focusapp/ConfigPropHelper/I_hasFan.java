/*
 * Reports connection status, whether the fan is running, and whether it is overridden.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasFan {

    boolean isConnectionSuccessful();

    boolean isFanOverridden();

    boolean isFanOn();
}
