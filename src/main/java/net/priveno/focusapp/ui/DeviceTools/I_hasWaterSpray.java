/*
 * Reports whether the water spray runs; WaterSpray4Vis animates while it is true.
 */
package net.priveno.focusapp.ui.DeviceTools;

public interface  I_hasWaterSpray {
    boolean isWaterSprayOn();
}
