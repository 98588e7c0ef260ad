/*
 * Reports the OADamp position and whether that damper is currently overridden.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface RectDamperHandler {
    int get_OADamp_pos();
    boolean is_OADamp_Overridden();
}
