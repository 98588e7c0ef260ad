/*
 * Callbacks for device discovery and refresh events: devices added as master, slave or scheduler,
 * systems added, devices replaced, per-address refresh progress, detection results, communication
 * failures and completion of a full refresh.
 */
package net.priveno.focusapp.ui.pages.main;

import android.support.annotation.Nullable;

import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.SystemInformation;

public interface DeviceRefreshHandler {
    void addMaster__fullManagement(DeviceInformation dev);
    /**
     * system may be null, so implementers must handle a device that arrives without one.
     */
    void addSlave_fullManagement(DeviceInformation dev, @Nullable SystemInformation system);
    void addScheduler_fullManagement(DeviceInformation dev);
    void onAddedSys(SystemInformation info);
    void onDeviceReplaced(int moduleAddress);
    void onAllDevsRefreshComplete();
    void onDeviceCommFailed(int address);
    void onDeviceRefreshed(int address);
    void onDeviceDetectedResult(int address, boolean result);
    void onDeviceBeingRefreshed(int address);
}
