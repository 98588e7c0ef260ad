/*
 * Base for devices with boilers: connection status comes from the wrapped Device, and subclasses
 * answer the size query and the per-boiler heating and override queries by boiler ID.
 */
package net.priveno.focusapp.ConfigPropHelper;

import net.priveno.focusapp.model.Device;

public abstract class BoilerOwner {

    private final Device dev;

    protected BoilerOwner(Device dev) {
        this.dev = dev;
    }

    public final boolean isConnectionSuccessful() {
        return dev.isConnectionSuccessful();
    }

    public abstract boolean is_small_version();

    public abstract boolean isBoilerHeating(int boilerID);

    public abstract boolean isBoilerOverridden(int boilerID);
}
