/*
 * Reports whether a valve is overridden, which drives Valve4Vis's highlight.
 */
package net.priveno.focusapp.ui.DeviceTools;

public interface I_HasValve {
    boolean isValveOverridden();
}
