/*
 * Static helpers behind the main page's device and system actions. A new device is routed to the
 * handler method for its role; opening a device page picks one of three paths: offline it
 * refreshes from stored data and opens directly, online with offline edits it asks whether to
 * fetch, apply or just view, and otherwise it fetches holding registers over the comm thread and
 * opens on success. Renaming and adding a system both open a text prompt and act only on the value
 * the user confirms, then notify the page's refresh handler.
 */
package net.priveno.focusapp.ui.pages.main;

import CynoZa.ToastHelper;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppActions;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.IndexBlock;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.model.SystemInformation;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_string;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class MainPageActions {

    /** directly adds the dev according to its role, without opening any dialog */
    public static void addDevice_atUnspecifiedPlace(DeviceInformation new_dev_runs_for_the_right_address, DeviceRefreshHandler uiHandler){
        new_dev_runs_for_the_right_address.getDevice();//ensures it's initialized

        // The switch has no default, so a role outside these three adds nothing.
        switch (new_dev_runs_for_the_right_address.getRoleType()){
            case NETWORK_CONTROLLER:
                uiHandler.addScheduler_fullManagement(new_dev_runs_for_the_right_address);
                break;
            case MASTER:
                uiHandler.addMaster__fullManagement(new_dev_runs_for_the_right_address);
                break;
            case SLAVE:
                uiHandler.addSlave_fullManagement(new_dev_runs_for_the_right_address, null);
                break;
        }
    }

    /**
     * Posted to the UI thread so it may be called from a comm thread; the address number is
     * appended after the localized text.
     */
    public static void launchMsg_addressAlreadyUsed(final int address) {
        Activity_PriveNo.get().runOnUiThread(new Runnable() {
            @Override public void run() {
                AppContext.toast_long(S.getString(R.string.addressAlreadyUsed, S.F.C1, S.F.ACS) + address);
            }
        });
    }

    public static void requestLaunchDeviceVisPage(final DeviceInformation dev) {

        final boolean isConnectionable = !ConnectionManager.isOfflineMode();

        // Offline there is nothing to sync, so the device is refreshed from its stored state and
        // its page opened at once.
        if(!isConnectionable)// offline mode
        { //launch page without any new sync
            dev.getDevice().Refresh_offline();
            ActiveDeviceManager.requestLaunchActiveDeviceDomain(dev.getAddress());

        }else if(dev.getOfflineModifFlag()){ //connectionnable but modified

            // Each of the three overrides maps one user choice to a launch path: fetch the
            // device's current config, push the offline edits first, or open the offline copy
            // unchanged.
            new MainPageDialogs.LaunchChoicesPopup_forOfflineModifiedDevice() {
                @Override protected void retrieveCurrentConfig() {

                    launchVisPageViaRefreshHoldingRegs(dev.getAddress());
                }
                @Override protected void applyOfflineModifAndOpen() {
                    launchVisPageViaApplyHoldingRegs(dev.getAddress());
                }
                @Override protected void viewOfflineConfig() {
                    ActiveDeviceManager.requestLaunchActiveDeviceDomain(dev.getAddress());
                }
            };
        }else { //connectionnable, not modified => new HR sync, then open
            launchVisPageViaRefreshHoldingRegs(dev.getAddress());
        }
    }

    /**
     * The page opens only from the success callback, after the device's changes are validated and
     * applied; a failure only shows a toast.
     */
    private static void launchVisPageViaApplyHoldingRegs(final int devAddress) {

        //checks if + apply, + result, if OK launch page
        AppActions.ValidateAndApplyDevice__SAFE(
                devAddress,
                new Runnable() { //success:

                    @Override public void run() {
                        ActiveDeviceManager.requestLaunchActiveDeviceDomain(devAddress);
                    }
                },
                new Runnable() {//failure:
                    @Override public void run() {
                        AppContext.toast_long(S.getString(R.string.failedApplyingChanges, S.F.C1));
                    }
                });
    }

    private static void launchVisPageViaRefreshHoldingRegs(final int devAddress) {

        //local variable in callbacks
        final DeviceInformation devInfo = NetworkInformation.get().__getAllDevsMap().get(devAddress);

        Runnable onCommOK = new Runnable() {@Override public void run() {
                //RefreshSuccessful
                ActiveDeviceManager.requestLaunchActiveDeviceDomain(devAddress);
                // The opened flag is set after the launch request, and only when the refresh
                // succeeded.
                devInfo.getFocusInfo().hasBeenOpened = true;

            }};

        Runnable onCommFail = ToastHelper.asRunnable(
                S.getString(R.string.refreshFailure, S.F.C1));

        // The same failure toast is passed for both failure callbacks, so the user sees one
        // message whichever way the refresh fails.
        CommTh.getInstance().tryAdd_refreshHoldingRegs(devInfo, onCommOK, onCommFail, onCommFail);
    }


    static void renameDevice(final DeviceInformation devInfo, final DeviceRefreshHandler uiHandler) {

        // Runs after the user confirms the new name. Offline, nothing is sent: the device is
        // flagged as modified locally and its icon redrawn.
        final Runnable applyAction = new Runnable() {
            @Override public void run() {//launch comm Thread
                Device device = devInfo.getDevice();

                if(ConnectionManager.isOfflineMode()) {
                    devInfo.raiseOfflineModifFlag();
                    uiHandler.onDeviceRefreshed(devInfo.getAddress());

                }else {
                    final int nameDescAddresses = Wiz.INDEX_FETCHER.INDEX_DeviceName(device);

                    final String successMsg = S.getString(R.string.applySuccessful, S.F.C1);

                    // The block end is inclusive: a name starting at register 100 with regsCount 8
                    // gives IndexBlock(100, 107), so only the name registers are written.
                    int lastDescReg = nameDescAddresses + device.devName.regsCount - 1;

                    CommTh.getInstance().tryAdd_applySpecificHR_blocks(device, successMsg,
                                                                   new IndexBlock(nameDescAddresses, lastDescReg));
                }
            }};

        final String titleMsg = S.getString(R.string.newNameFor, S.F.AS, S.F.C1)
                + devInfo.getDesc_typeAndAddress() + ":";

        // The editor wraps the device's own name register object, which applyAction then sends
        // from.
        final EditTxtHandler_TextReg editable_nameReg = new EditTxtHandler_TextReg(devInfo.getDevice().devName);

        TxtBoxV2_string.requestDisplay(titleMsg, editable_nameReg, applyAction);
    }


    public static void addSystem(final NetworkInformation networkInformation, final DeviceRefreshHandler uiHandler,
                                 final ActionWithValue<SystemInformation> postAction) {

        // The prompt is prefilled with an automatic name from the network so the user can accept
        // it unchanged.
        final SimpleHolder holder = new SimpleHolder(networkInformation.getNewSystemAutomaticName());

        // Bounds handed to the text editor that checks the entered system name.
        final int min = 3;
        final int max = 32;
        final EditTxtHandler_TextReg editable = new EditTxtHandler_TextReg(holder, min, max);

        final String msg = S.getString(R.string.newSystemName, S.F.C1);

        TxtBoxV2_string.requestDisplay(msg, editable, new ActionWithValue<String>(){
            @Override public void run(String systemName) {

                // The system is created and added with the network's project adapter, the page is
                // told first, and only then does the optional postAction run; a null postAction is
                // skipped.
                final SystemInformation newSystem = networkInformation.createAndAddSystem(
                        systemName,
                        StdAdapters.ProjectAdapter.ref(networkInformation));

                uiHandler.onAddedSys(newSystem);

                if(postAction != null)
                    postAction.run(newSystem);
            }});
    }

}
