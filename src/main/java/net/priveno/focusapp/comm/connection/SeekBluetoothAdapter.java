/*
 * Shows a page that scans for Bluetooth devices and pairs the one the user taps. The constructor
 * starts a scan when location permission allows it. The scan handler feeds each newly found device
 * into an ordered set, and each addition rebuilds the list. Tapping a device stops the scan and
 * either stores an already known device or opens a DialogHandler popup, registers it for pairing
 * callbacks and starts bonding. Those callbacks change mState, which drives both the page list and
 * the popup content. Leaving the page stops the scan.
 */
package net.priveno.focusapp.comm.connection;

import Helpers.ActionWithValue;
import Helpers.S;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.BluetoothConnection;
import net.priveno.focusapp.comm.BluetoothConnectionManager;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.SimpleDialogPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Scans for Bluetooth devices and pairs the one the user picks.
 */
public class SeekBluetoothAdapter extends SimpleDialogPage {

    /**
     * Shared by the page list and the popup; set to TRYING again on retry or cancel.
     */
    private State mState = State.TRYING;

    private enum State {
        TRYING,
        FAILED,
        SUCCESSFUL,
        ;
    }

    public SeekBluetoothAdapter (Object[] args) {
        super(args);
        // The field initializers, including bt_handler, run after super(args) returns and before
        // this call, so the scan gets a non-null handler.
        checkLocationPermission();
    }


    /**
     * On API 23 and above without coarse location, no scan starts. The permission is requested
     * later in onPopulateProList. Below API 23 a failed scan start is logged and shown as a toast.
     */
    private void checkLocationPermission () {
        Activity_PriveNo activity = Activity_PriveNo.get();
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Permission not yet granted.
            } else {
                // The flag is set before startScan, so if the start fails the list still shows the
                // searching entry.
                location_permission = true;
                try {
                    BluetoothConnectionManager.startScan(activity, bt_handler);
                } catch (BluetoothConnectionManager.BluetoothNotSupportedException e) {
                    e.printStackTrace();
                    AppContext.toast_long(S.getString(R.string.notAvailable__as_na, S.F.CA));
                }
            }
        } else {
            // Device is pre marshmallow, permission isn't required.
            location_permission = true;
            try {
                BluetoothConnectionManager.startScan(activity, bt_handler);
            } catch (BluetoothConnectionManager.BluetoothNotSupportedException e) {
                e.printStackTrace();
                AppContext.toast_long(S.getString(R.string.notAvailable__as_na, S.F.CA));
            }

        }
    }

    /**
     * Marks pairing as done and rebuilds the list, which then shows only the success line.
     */
    @Override
    public void onJustBonded () {
        mState = State.SUCCESSFUL;
        repopulateProList();
        AppContext.toast_long(S.getString(R.string.bluetoothConnectionEstablished, S.F.C1));
    }

    @Override
    public void onJustConnected () {
    }

    @Override
    protected void onFillBottomLeftMenu (DrawerMenu_NG leftMenu) {
        leftMenu.leftSide.keepHidden();
    }

    /**
     * A LinkedHashSet keeps devices in discovery order and ignores a device equal to one already
     * stored.
     */
    private final LinkedHashSet<BluetoothDevice> set = new LinkedHashSet<>();
    private final BluetoothConnectionManager.BTC_handler bt_handler = new BluetoothConnectionManager.BTC_handler(new ActionWithValue<BluetoothDevice>() {
        @Override
        public void run (BluetoothDevice param) {
            onFoundNewDevice(param);
        }
    });

    boolean location_permission = false;

    /**
     * The list is rebuilt only when a device is new, so repeated scan reports do not redraw it.
     */
    private void onFoundNewDevice (final BluetoothDevice dev) {
        if (!set.contains(dev)) {
            set.add(dev);
            repopulateProList();
        }
    }


    @Override
    protected void onPopulateProList () {
        // State takes priority over permission. While permission is missing, each rebuild of the
        // list sends a new permission request and adds no rows.
        if (mState == State.SUCCESSFUL) {
            mainNode.addChild(new H_value(R.string.pairingSuccessful, null));
        } else if (mState == State.FAILED) {
            mainNode.addChild(new H_value(R.string.failed, null));
        } else if (!location_permission) {
            if (Build.VERSION.SDK_INT >= 23) {
                Activity_PriveNo.get().requestPermissions(new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
            }
        } else {
            H_title t = mainNode.addChild(new H_title(S.getString(R.string.found, S.F.C1)));
            if (set.isEmpty())
                t.addChild(new H_value("..." + S.getString(R.string.searching, S.F.C1)));
            for (BluetoothDevice bd : set)
                t.addChild(new H_device(bd));
        }
    }

    /**
     * Passed to requestPermissions, so the activity's permission result arrives with this code.
     */
    public static final int requestCode = 99;

    /**
     * The popup opens as soon as it is constructed, and the pairing callbacks update the page's
     * mState and the list.
     */
    private class DialogHandler extends Popup_native implements BluetoothConnection.PairingDialogHandler {

        private final BluetoothDevice srcDev;

        public DialogHandler (BluetoothDevice d) {
            super(d.getName());
            srcDev = d;
            launch();
        }

        /**
         * Run by the cancel button; it is filled in through onSetCancelPairingAction.
         */
        private Runnable cancelPairingAction;

        @Override
        public void onSetCancelPairingAction (Runnable action) {
            cancelPairingAction = action;
        }

        @Override
        public void onConnectStarted () {

        }

        private Runnable retryTrigger;

        @Override
        public void onOfferRetryAndCancel (final Runnable retryTrigger) {
            // Stored for the popup's retry button, which sets TRYING before running it so the list
            // shows waiting again.
            this.retryTrigger = retryTrigger;
            mState = State.FAILED;
            repopulateProList();
        }

        @Override
        public void finishUponSuccess (BluetoothDevice dev) {
            // Stores the tapped device's name and address, while the pending device is the one
            // passed in by the callback.
            AppContext.memorizeBluetoothAdapter(srcDev.getName(), srcDev.getAddress());
            BluetoothConnection.__setPendingBT_dev(dev);
            mState = State.SUCCESSFUL;
            repopulateProList();
        }

        @Override
        protected boolean hideLowerHalfOfTopSection () {
            return false;
        }

        @Override
        protected void onSetContent (H_title contentTitle) {
            // TRYING shows a wait hint, FAILED shows a retry button, and every state except
            // SUCCESSFUL also gets a cancel button.
            if (mState == State.TRYING) {
                contentTitle.addChild(new H_value(S.getString(R.string.s_pleaseWait, S.F.C1) + "\n" + S.getString(R.string.s_pairingRequestMightBeHidden)));
            } else if (mState == State.FAILED) {
                contentTitle.addChild(new H_value(S.getString(R.string.failed, S.F.C1)));
                contentTitle.addChild(new H_button(S.getString(R.string.retry, S.F.C1), new Runnable() {
                    @Override
                    public void run () {
                        mState = State.TRYING;
                        repopulateProList();
                        retryTrigger.run();
                    }
                }));
            }

            if (mState == State.SUCCESSFUL) {
                contentTitle.addChild(new H_value(S.getString(R.string.pairingSuccessful, S.F.C1)));
                contentTitle.addChild(new H_button(S.getString(R.string.back, S.F.C1), new Runnable() {
                    @Override
                    public void run () {
                        // The popup is closed before navigating back, so it does not stay over the
                        // previous page.
                        dismissDialog();
                        PriveNoDomain.navBackwards();
                    }


                }));
            } else { // do not append a cancel button if successful;
                buildCancelButton(new Runnable() {
                    @Override
                    public void run () {
                        cancelPairingAction.run();
                        mState = State.TRYING;
                        repopulateProList();
                    }
                });

            }
        }

    }


    @Override
    protected String getMyMainTitle () {
        return S.getString(R.string.bluetooth, S.F.C1);
    }


    /**
     * One button per found device; its action runs the pairing flow for that device.
     */
    private class H_device extends H_button {
        private H_device (final BluetoothDevice srcDev) {
            super(srcDev.getName(), new Runnable() {
                @Override
                public void run () {
                    // Scanning stops before any pairing attempt.
                    bt_handler.stopScan();

                    // A device already known by its address is only stored, with no popup and no
                    // change to mState.
                    BluetoothDevice pairedDev = BluetoothConnection.seekKnownDevice(srcDev.getAddress());
                    boolean already = pairedDev != null;
                    if (already) {
                        AppContext.toast_long("Device was already paired");
                        AppContext.memorizeBluetoothAdapter(pairedDev.getName(), pairedDev.getAddress());
                    }

                    if (!already) {
                        // BluetoothDevice.createBond needs API 19; older systems only get an
                        // explanatory dialog.
                        if (Build.VERSION.SDK_INT >= 19) {
                            BluetoothConnection.PairingDialogHandler handler = new DialogHandler(srcDev);

                            // The receiver is registered for the handler before createBond starts
                            // bonding.
                            BluetoothConnection.registerMBroadCastReceiver(handler, srcDev);

                            // createBond returns false when bonding could not start; here that
                            // result is only logged.
                            boolean success = srcDev.createBond();
                            AppContext.log("Step 1: " + (success ? "Success" : "Failure"));
                        } else {
                            SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
                            builder.setTitle(S.getString(R.string.s_youAreRunningAnOlderVersionOfAndroid___etc));
                            builder.build();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onNavigateBack_now () {
        super.onNavigateBack_now();
        // Stops the scan when the user leaves the page.
        bt_handler.stopScan();
    }
}
