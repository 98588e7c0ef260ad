/*
 * Reports a compressor's cooling, heating, offline and override states.
 */
package net.priveno.focusapp.ui.DeviceTools;

public interface I_HasCompressorTypeB {
    boolean isCooling();
    boolean isHeating();
    boolean isOffline();
    boolean isCompressor_overridden();
}
