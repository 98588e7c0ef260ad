/*
 * Base for objects that report the on, override and rotation state of pumps numbered by an int,
 * with connection state taken from the wrapped Device.
 */
package net.priveno.focusapp.ui.DeviceTools;

import net.priveno.focusapp.model.Device;

public abstract class PumpOwner {

    private final Device dev;

    protected PumpOwner(Device dev) {
        this.dev = dev;
    }

    public abstract boolean isPumpOn(int x);
    public abstract boolean isPumpOverridden(int x);
    public abstract boolean isPumpCCW(int x);

    /**
     * True only when the device connection succeeded and the given pump is on.
     */
    public final boolean shouldPumpSpin(int pumpID) {
        return isConnectionSuccessful() && isPumpOn(pumpID);
    }

    public final boolean isConnectionSuccessful(){
        return dev.isConnectionSuccessful();
    }
}
