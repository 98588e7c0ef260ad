/*
 * Auxiliary heat state; being an OverridePoller, an implementor can be passed straight to
 * Rect4Override.
 */
package net.priveno.focusapp.ui.DeviceTools;

public interface I_hasAuxHeat extends Rect4Override.OverridePoller{

    boolean isHeating();
    boolean isOffline();
}
