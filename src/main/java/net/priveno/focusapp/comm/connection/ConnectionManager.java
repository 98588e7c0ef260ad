/*
 * Keeps the connection settings in SyncedHolder registers and owns the one active
 * PriveNo_connection. updateConnection is the central step: it stamps every known device, drops
 * the old connection, reads the selected mode, builds and configures a USB, WiFi, Bluetooth or
 * cloud connection, and tells the active page. The static helpers (goUsb, forceOffline,
 * tryForceBluetooth) write the mode register and then rebuild or replace the connection. A static
 * ConnectionSuccessState records whether the last report was a success and whether it changed, and
 * each report schedules a page refresh on the UI thread. The instance and the connection are
 * guarded by the ConnectionManager class monitor, which the static synchronized methods and
 * updateConnection's block share.
 */
package net.priveno.focusapp.comm.connection;

import CynoZa.IpHelper;

import Helpers.MissingCaseException;
import Helpers.S;
import Helpers.SyncedHolder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.priveno.focusapp.ProtectedChain.SafeCallbackAction;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.BluetoothConnection;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.comm.UsbConnection;
import net.priveno.focusapp.comm.WifiConnection;
import net.priveno.focusapp.comm.connection.Cloud.CloudConnection;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the single active connection and the settings used to build it. One instance is created
 * lazily and stored on Activity_PriveNo; get it through getInstance().
 */
public class ConnectionManager {

    /**
     * The first and second address/port pairs are the main and alternate endpoints; reg_useAltIp
     * picks which pair getStringIP and the WiFi setup use.
     */
    public final SyncedHolder<String> reg_ipAsString_1 = new SyncedHolder<>("");
    public final SyncedHolder<String> reg_ipAsString_2 = new SyncedHolder<>("");
    /**
     * Both ports start at 502 until importFromProjectSettings overwrites them.
     */
    public final SyncedHolder<Integer> reg_port1 = new SyncedHolder<>(502);
    public final SyncedHolder<Integer> reg_port2 = new SyncedHolder<>(502);
    public final SyncedHolder<Boolean> reg_useAltIp = new SyncedHolder<>(false);
    /**
     * A null cloud id makes mode 5 show a toast and leave no connection.
     */
    public final SyncedHolder<String> reg_cloudId = new SyncedHolder<>(null);
    // 0 = offline, 1 = USB, 2 = WiFi, 4 = Bluetooth, 5 = cloud.
    public final SyncedHolder<Integer> reg_selConnectionType = new SyncedHolder<>(0);
    public final SyncedHolder<Boolean> reg_dialogShownOnceAtLeast = new SyncedHolder<>(false);
    public final SyncedHolder<Integer> reg_uncommonSchedAddress = new SyncedHolder<>(null);

    /**
     * Instances come from getInstance, which creates one and stores it on Activity_PriveNo.
     */
    protected ConnectionManager () {
    }

    /**
     * Null while offline, after a failed setup, or after an unknown mode; updateConnection
     * replaces it under the class monitor.
     */
    private PriveNo_connection connection;


    /**
     * Takes the same class monitor as updateConnection's block, so a caller sees the connection
     * from before or after a rebuild, never one in the middle of setup.
     */
    public static synchronized PriveNo_connection getActiveConnection () { return getInstance().connection; }

    public void updateConnection () {
        // Devices are stamped before taking the lock, and any failure there is ignored so the
        // reconnect still runs.
        final long l = System.currentTimeMillis();
        try {
            for (DeviceInformation dv : NetworkInformation.get().__getAllDevsMap().values()) {
                dv.updateLastRefreshTimeStamp(l);
            }
        } catch (Exception e) { }
        synchronized (ConnectionManager.class) {
            // Element 1 of the adapter array is the pending Bluetooth adapter; null means none was
            // set up, and mode 4 then goes offline.
            final String pendingBT = AppContext.getBluetoothAdapter()[1];

            // The old connection is always torn down first, so the instanceof checks in the mode
            // branches below always see null and build a new object.
            if (connection != null) {
                connection.disconnectAtNulling();
                connection = null;
            }


            // Mode values other than 0, 1, 2, 4 and 5 match no branch and leave connection null
            // without any message.
            int mode = this.reg_selConnectionType.read();

            // The forced cloud mode overrides only this local value; the register keeps the user's
            // choice.
            if (AppVars.FORCE_CLOUD_CONNECTION) {
                AppContext.toast_long(S.getString(R.string.forcedToCloud));
                mode = 5;
            }

            final I_page activePage = PriveNoDomain.getActiveDomain().activePage();


            // Offline reports a failure, which also posts a page refresh through
            // set_connectionSuccessState.
            if (mode == 0) {
                connection = null;
                set_connectionSuccessState(false);
                if (activePage != null)
                    activePage.onConnectionUpdated();
            } else if (mode == 1) {
                if (!(connection instanceof UsbConnection))
                    connection = new UsbConnection();
            } else if (mode == 2) {
                if (!(connection instanceof WifiConnection))
                    connection = new WifiConnection();
            } else if (mode == 4) {
                // forceOffline re-enters updateConnection; the class monitor is reentrant, so the
                // nested call runs with mode 0, leaves connection null, and this call then skips
                // the final onJustConnected.
                if (pendingBT == null) {
                    forceOffline();
                    AppContext.toast_long(S.getString(R.string.s_mustSetupAnAdapterFirst));
                } else {

                    // If the constructor throws, connection stays null and only a toast is shown.
                    BluetoothConnection.ensurePendingBT_ifMemorizedBT_Gizmo();
                    try {
                        connection = new BluetoothConnection(new SafeCallbackAction<Void>() {
                            @Override
                            protected void onFire() throws IOException {
                                SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
                                builder.setTitle(S.getString(R.string.bluetoothConnectionEstablished, S.F.C1));
                                builder.build();
                            }
                        });
                    } catch (IOException e) {
                        AppContext.toast_long(S.getString(R.string.s_firstAddABluetoothDeviceFromTheAppSettingsPage));
                    }
                }
            } else if (mode == 5) {
                final String cloudId = reg_cloudId.read();
                if (cloudId == null)
                    AppContext.toast_long("Cloud ID not set.");
                else {
                    AppContext.toast_long("Opening Connection for: " + cloudId);
                    connection = new CloudConnection(cloudId);
                }
            }


            if (connection != null) {

                // Address and port follow the same flag: with reg_useAltIp true, the second
                // address is used with reg_port2.
                if (connection instanceof WifiConnection) {
                    final String ip = getStringIP();
                    final int port = reg_useAltIp.read() ? reg_port2.read() : reg_port1.read();
                    final WifiConnection wc = (WifiConnection) connection;
                    wc.setup(ip, port);
                } else if (connection instanceof UsbConnection) {
                    final UsbConnection usbc = (UsbConnection) connection;
                    // A null UsbManager throws out of updateConnection; the old connection has
                    // already been dropped by then.
                    final UsbManager usbManager = (UsbManager) AppContext.getApplicationContext().getSystemService(Context.USB_SERVICE);
                    if (usbManager == null)
                        throw new RuntimeException(S.getString(R.string.usbManagerIsNull));
                    final UsbDevice usb_dev = getUSB_dev(usbManager);
                    // Returning here skips the closing onJustConnected, because there is nothing
                    // connected.
                    if (usb_dev == null) {
                        AppContext.toast_long(S.getString(R.string.usbDeviceNotFound));
                        connection = null;
                        return;
                    }

                    try {
                        // requestPermission returns at once, so the setup below runs without
                        // waiting for the user's answer.
                        if (!usbManager.hasPermission(usb_dev)) {
                            final PendingIntent pi = PendingIntent.getBroadcast(AppContext.getApplicationContext(), 0, new Intent("com.android.example.USB_PERMISSION"), 0);
                            usbManager.requestPermission(usb_dev, pi);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                        AppContext.toast_short(S.getString(R.string.maybeNormalRequestPermissionException));
                    }

                    // The connection is dropped unless the setup completes.
                    boolean setupDone = false;
                    try {
                        usbc.setup(usbManager, usb_dev);
                        setupDone = true;
                    } catch (final UsbConnection.UsbInterfaceNotFoundException e) {
                        e.printStackTrace();
                    } catch (final UsbConnection.CouldNotConnectToEndpointForThisDevice e) {
                        e.printStackTrace();
                    } catch (final UsbConnection.CouldNotConnectToUsbDeviceException e) {
                        e.printStackTrace();
                    } catch (final IllegalArgumentException | NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        // finally also runs for exceptions that are not caught here, so connection
                        // is cleared on every path where setup did not finish.
                        if (!setupDone) {
                            connection.onDisconnectAtNulling();
                            connection = null;
                        }
                    }
                } else if (connection instanceof CloudConnection) {
                    // The local reference lets the worker check, after its two-second wait,
                    // whether a later updateConnection call has replaced or cleared this
                    // connection; if so it stops.
                    final PriveNo_connection cloudConn = connection;
                    new Thread () {
                        public void run () {

                            try {
                                Thread.sleep(2000);

                                synchronized (ConnectionManager.class) {
                                    if (connection != cloudConn)
                                        return;
                                }
                                // ensureOpen runs outside the class monitor, so other callers are
                                // not blocked while it opens, and onJustConnected is then called
                                // on this worker thread.
                                cloudConn.ensureOpen();

                                if (activePage != null)
                                    activePage.onJustConnected();

                            } catch (Exception e) {
                                // On failure the connection is cleared only if it is still the
                                // current one, so a newer connection set meanwhile is left alone.
                                synchronized (ConnectionManager.class) {
                                    if (connection == cloudConn) {
                                        cloudConn.onDisconnectAtNulling();
                                        connection = null;
                                    }
                                }
                            }
                        }
                    }.start();

                }
            }

            // Cloud is left out because its worker thread notifies the page after opening.
            if (connection != null && !(connection instanceof CloudConnection) && activePage != null) {
                activePage.onJustConnected();
            }
        }
    }

    @Nullable
    private UsbDevice getUSB_dev (final UsbManager usbManager) {
        final List<UsbDevice> list = new ArrayList<>();
        final HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        for (final UsbDevice dv : deviceList.values()) {
            list.add(dv);
        }
        AppContext.log(S.getString(R.string.devicesCount, S.F.C1, S.F.AS) + "= " + deviceList);
        // Vendor id 17224 is chosen when present. Otherwise the last device in HashMap order is
        // taken, and that order is unspecified, so which device is last is not defined by when it
        // was attached.
        if (list.size() > 0) {
            // Prefer the device with the known vendor id, else take the last one.
            for (final UsbDevice dev : list) {
                if (dev.getVendorId() == 17224) {
                    return dev;
                }
            }
            return list.get(list.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Locks the class, so two first calls cannot create two instances.
     */
    public static synchronized ConnectionManager getInstance () {
        if (Activity_PriveNo.connectionManager == null) {
            Activity_PriveNo.connectionManager = new ConnectionManager();
        }
        return Activity_PriveNo.connectionManager;
    }

    /**
     * Reads the flag and the address separately, without locking.
     */
    public final String getStringIP () {
        final String ip;
        if (reg_useAltIp.read())
            ip = reg_ipAsString_2.read();
        else
            ip = reg_ipAsString_1.read();
        return ip;
    }


    public static synchronized ConnectionSuccessState get_connectionSuccessState () {
        return connectionSuccessState;
    }

    /**
     * Static, shared by every caller; it starts as a failure that has not changed.
     */
    private static ConnectionSuccessState connectionSuccessState = ConnectionSuccessState.REMAINED_OFF;
    private static long stateSince = System.currentTimeMillis();
    public static synchronized void set_connectionSuccessState (final boolean success) {
        // XOR is true only when the report differs from the current success. Example: REMAINED_OFF
        // with success true resets stateSince and becomes TOGGLED_ON; a second true gives
        // REMAINED_ON and stateSince keeps its time.
        if (connectionSuccessState.isSuccess() ^ success) {
            stateSince = System.currentTimeMillis();
        }
        switch (connectionSuccessState) {
            case TOGGLED_ON:
            case REMAINED_ON:
                connectionSuccessState = success
                        ? ConnectionSuccessState.REMAINED_ON
                        : ConnectionSuccessState.TOGGLED_OFF;
                break;
            case TOGGLED_OFF:
            case REMAINED_OFF:
                connectionSuccessState = success
                        ? ConnectionSuccessState.TOGGLED_ON
                        : ConnectionSuccessState.REMAINED_OFF;
                break;
        }

        // update visual:
        Activity_PriveNo.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Catches the NullPointerException thrown when there is no active domain or page,
                // so the posted refresh does not throw on the UI thread.
                try {
                    PriveNoDomain.getActiveDomain().activePage().onConnectionUpdated();
                }
                catch (NullPointerException npe) {
                    AppContext.log("This might be problematic:");
                    npe.printStackTrace();
                }
            }
        });
    }

    public static synchronized boolean isOfflineMode () {
        return getInstance().reg_selConnectionType.read() == 0;
    }


    public static void goUsb () {
        final ConnectionManager o = ConnectionManager.getInstance();
        o.reg_selConnectionType.write(1);  // The connection type is 'Usb.'
        o.updateConnection();
    }

    /**
     * Picks the toolbar icon from the mode and the last success. Example: mode 1 after a success
     * gives the green USB icon. Modes 2 and 5 share the generic icons, and Bluetooth shows the
     * same icon whether the last report was a success or not.
     */
    public static int getConnectionRes () {
        int con;
        final ConnectionManager o = ConnectionManager.getInstance();
        final boolean s = o.reg_selConnectionType.read() == 0;
        if (s)
            con = R.drawable.connection_icon_dots_white;
        else {
            final boolean u = o.reg_selConnectionType.read() == 1;
            final boolean b = o.reg_selConnectionType.read() == 4;
            if (ConnectionManager.get_connectionSuccessState().isSuccess()) {
                if (u)
                    con = R.drawable.usb_connection_icon_dots_green;
                else if (b)
                    con = R.drawable.bt_icon;
                else
                    con = R.drawable.connection_icon_dots_green;
            } else {
                if (u)
                    con = R.drawable.usb_connection_icon_dots_red;
                else if (b)
                    con = R.drawable.bt_icon;
                else
                    con = R.drawable.connection_icon_dots_red;
            }
        }
        return con;
    }

    /**
     * set_connectionSuccessState moves between these values: any success after a failure gives
     * TOGGLED_ON and a repeat gives REMAINED_ON, and the failure side mirrors this.
     */
    public enum ConnectionSuccessState {
        /** Toggled from failure to success. */
        TOGGLED_ON,
        /** Toggled from success to failure. */
        TOGGLED_OFF,
        /** Success that was already there before the current request. */
        REMAINED_ON,
        /** Failure that was already there before the current request. */
        REMAINED_OFF,
        ;

        public boolean isSuccess () {
            switch (this) {
                case TOGGLED_ON:
                case REMAINED_ON:
                    return true;
                case TOGGLED_OFF:
                case REMAINED_OFF:
                    return false;
                // Only reachable if a constant is added without a case here.
                default:
                    throw new MissingCaseException(this);
            }
        }

        public boolean toggled () {
            switch (this) {
                case REMAINED_ON:
                case REMAINED_OFF:
                    return false;
                case TOGGLED_ON:
                case TOGGLED_OFF:
                    return true;
                default:
                    throw new MissingCaseException(this);
            }
        }
    }

    /**
     * Writing mode 0 before updateConnection makes the rebuild drop the connection and report
     * failure.
     */
    public static void forceOffline () {
        ConnectionManager cm = ConnectionManager.getInstance();
        cm.reg_selConnectionType.write(0);
        cm.updateConnection();
    }

    /**
     * Each project address string is split into address and port by IpHelper. Both pairs are
     * overwritten and the connection is rebuilt; reg_useAltIp is not changed.
     */
    public void importFromProjectSettings (final ProjectDataJson projectData) {
        String ip = projectData.info.ip1.read();
        reg_ipAsString_1.write(IpHelper.extractIpWithoutPort(ip));
        reg_port1.write(IpHelper.extractPort(ip));
        ip = projectData.info.ip2.read();
        reg_ipAsString_2.write(IpHelper.extractIpWithoutPort(ip));
        reg_port2.write(IpHelper.extractPort(ip));
        updateConnection();
    }

    /**
     * forceOffline first drops any connection and reports failure. The Bluetooth connection is
     * then assigned directly instead of through updateConnection, so the pending-adapter check and
     * the default callback of mode 4 are not applied here; the given callback, possibly null, is
     * passed instead.
     */
    public static void tryForceBluetooth (@Nullable final SafeCallbackAction<Void> onJustConnected) {
        final ConnectionManager cm = getInstance();

        forceOffline();
        cm.reg_selConnectionType.write(4);

        try {
            BluetoothConnection.ensurePendingBT_ifMemorizedBT_Gizmo();
            cm.connection = new BluetoothConnection(onJustConnected);
        } catch (final IOException e) {
            e.printStackTrace();

            AppContext.toast_long(S.getString(R.string.error, S.F.C1));
        }
    }

    /**
     * The page call is posted to the UI thread, and any exception there, including a missing page,
     * is dropped.
     */
    public static synchronized void onJustConnected () {
        Activity_PriveNo.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final I_page page = PriveNoDomain.getActiveDomain().activePage();
                    page.onJustConnected();
                }
                catch (Exception e) {
                }
            }
        });
    }


}
