/*
 * Supplies empty bodies for every DeviceRefreshHandler callback, so a caller can pass an anonymous
 * subclass that overrides only the events it needs. The address-assignment page, for instance,
 * overrides only detection results and slave additions. onDeviceWrongType is an extra no-op hook
 * that the interface does not declare.
 */
package net.priveno.focusapp.ui.pages.main;

import android.support.annotation.Nullable;

import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.SystemInformation;

public class CustomDeviceRefreshHandler implements DeviceRefreshHandler {
    @Override
    public void addMaster__fullManagement(DeviceInformation dev) {

    }
    @Override
    public void addSlave_fullManagement(DeviceInformation dev, @Nullable SystemInformation system) {

    }
    @Override
    public void addScheduler_fullManagement(DeviceInformation dev) {

    }
    @Override
    public void onAddedSys(SystemInformation info) {

    }
    @Override
    public void onDeviceReplaced(int moduleAddress) {

    }

    @Override
    public void onAllDevsRefreshComplete() {

    }

    @Override
    public void onDeviceCommFailed(int address) {

    }

    @Override
    public void onDeviceRefreshed(int address) {

    }

    @Override
    public void onDeviceDetectedResult(int address, boolean found) {

    }

    @Override
    public void onDeviceBeingRefreshed(int address) {

    }

    public void onDeviceWrongType(int address) {

    }
}
