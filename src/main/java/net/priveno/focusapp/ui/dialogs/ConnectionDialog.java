/*
 * Builds and shows a list of connection choices; each choice, when clicked, writes the connection
 * type and its settings into ConnectionManager registers, calls updateConnection and queues a
 * connection check. Which choices appear depends on the domain and network information: offline
 * and USB are always present, while cloud, both Wi-Fi entries and Bluetooth are left out in local
 * mode or when their inputs are missing. The current choice is marked by comparing the stored type
 * code and alternate-IP flag with each entry.
 */
package net.priveno.focusapp.ui.dialogs;

import CynoZa.IP.IP;

import Helpers.S;
import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2_IP_4_INTS;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class ConnectionDialog {
    public static void launch(@Nullable final MainPageDomain domain, @Nullable final NetworkInformation info) {
        final ConnectionManager manager = ConnectionManager.getInstance();

        // Element 1 of the adapter array is used as the display name and may be null, in which
        // case the label has no suffix.
        String bluetoothAdapterName = AppContext.getBluetoothAdapter()[1];

        NativeDDL ddl;

        // Unlike the other choices, offline does not write the type register; it forces offline
        // mode and clears the success state instead.
        final SelInfo offlineMode = new SelInfo(S.getString(R.string.offlineMode, S.F.C1)) {
            @Override
            public void onClicked() {
                ConnectionManager.forceOffline();
                ConnectionManager.set_connectionSuccessState(false);
            }
        };


        final SelInfo wifi1;
        {
            // Three cases: with info and a primary IP the project settings are used; with no info
            // at all the user types an address; with info but no primary IP the entry is omitted.
            String ip1 = info == null ? null : info.pData.info.ip1.read();
            if (ip1 != null) {

                wifi1 = new SelInfo(S.getString(R.string.wifi, S.F.CA, S.F.AS) + S.par(ip1)) {
                    @Override
                    public void onClicked() {
                        manager.importFromProjectSettings(info.pData);
                        manager.reg_useAltIp.write(false);
                        // Type codes match isCurrentlyChosen below: 0 offline, 1 USB, 2 Wi-Fi, 4
                        // Bluetooth, 5 cloud.
                        manager.reg_selConnectionType.write(2);
                        manager.updateConnection();
                        CommTh.getInstance().tryAdd_checkConnection();
                    }
                };
            } else if (info == null) {

                wifi1 = new SelInfo(S.getString(R.string.wifi, S.F.CA)) {
                    @Override
                    public void onClicked() {
                        final SimpleHolder<IP> reg = new SimpleHolder<>(new IP(192, 168, 1, 99));
                        TxtBoxV2_IP_4_INTS.requestDisplay(reg, new Runnable() {
                            @Override
                            public void run() {
                                manager.reg_ipAsString_1.write(reg.read().getIpString());
                                manager.reg_useAltIp.write(false);
                                manager.reg_selConnectionType.write(2);
                                manager.updateConnection();
                                CommTh.getInstance().tryAdd_checkConnection();
                            }
                        });
                    }
                };
            } else {
                wifi1 = null;
            }
        }


        final SelInfo wifi2;
        {
            String alt_ip = info == null ? null : info.pData.info.ip2.read();
            // The alternate address must also be non-empty, whereas the primary one is only
            // checked for null.
            if (alt_ip != null && !alt_ip.isEmpty()) {

                wifi2 = new SelInfo(S.getString(R.string.wifi, S.F.CA, S.F.AS) + S.par(alt_ip)) {
                    @Override
                    public void onClicked() {
                        manager.importFromProjectSettings(info.pData);
                        manager.reg_useAltIp.write(true);
                        manager.reg_selConnectionType.write(2);
                        manager.updateConnection();
                        CommTh.getInstance().tryAdd_checkConnection();
                    }
                };
            } else {
                wifi2 = null;
            }
        }


        String bluetoothString = S.getString(R.string.bluetooth, S.F.C1);
        if (bluetoothAdapterName != null) {
            bluetoothString += " - " + bluetoothAdapterName;
        }
        final SelInfo bluetooth = new SelInfo(bluetoothString) {
            @Override
            public void onClicked() {

                //bluetooth
                manager.reg_selConnectionType.write(4);
                manager.updateConnection();
                CommTh.getInstance().tryAdd_checkConnection();
            }
        };

        final SelInfo usb = new SelInfo(S.getString(R.string.USB, S.F.CA)) {
            @Override
            public void onClicked() {
                //USB
                manager.reg_selConnectionType.write(1);
                manager.updateConnection();
                CommTh.getInstance().tryAdd_checkConnection();
            }
        };

        final SelInfo cloud;


        // Insertion order is kept, so the list reads offline, cloud, Wi-Fi, alternate Wi-Fi,
        // Bluetooth, USB, skipping null entries.
        LinkedHashSet<SelInfo> options = new LinkedHashSet<>();

        options.add(offlineMode);

        // In local mode only offline and USB are offered; cloud is still assigned null in that
        // branch because the final local must be definitely assigned.
        if (!(domain != null && domain.isLocalMode)) {

            {
                // Cloud needs both the release flag and a domain, since its click reads the cloud
                // id from the domain's parent.
                if (AppVars.CLOUD_PHASE_2_RELEASED && domain != null) {
                    cloud = new SelInfo(S.getString(R.string.cloud, S.F.C1)) {
                        @Override
                        public void onClicked() {
                            manager.reg_selConnectionType.write(5);
                            manager.reg_cloudId.write(domain.parent().getCloudId());
                            manager.updateConnection();
                            CommTh.getInstance().tryAdd_checkConnection();
                        }
                    };
                } else {
                    cloud = null;
                }

                if (cloud != null) {
                    options.add(cloud);
                }

                if (wifi1 != null) {
                    options.add(wifi1);
                }
                if (wifi2 != null) {
                    options.add(wifi2);
                }
                options.add(bluetooth);
            }

            //USB is peripheral
        } else {
            cloud = null;
        }
        options.add(usb);


        // Both registers are read once when the list opens, so the marks reflect the state at
        // launch. Example: type 2 with the alternate flag set marks wifi2, and if wifi2 was
        // omitted no row is marked.
        final int curr_choice = manager.reg_selConnectionType.read();
        final boolean curr_useAltIP = manager.reg_useAltIp.read();
        // Entries are compared by identity, and an unknown type code such as 3 marks nothing.
        ddl = new NativeDDL("Connection", options) {
            @Override
            protected boolean isCurrentlyChosen(int position, SelInfo selInfo) {
                if (curr_choice == 0) {
                    return selInfo == offlineMode;
                } else if (curr_choice == 1) {
                    return selInfo == usb;
                } else if (curr_choice == 2) {
                    if (!curr_useAltIP) {
                        return selInfo == wifi1;
                    } else {
                        return selInfo == wifi2;
                    }
                    //cloud
                } else if (curr_choice == 5) {
                    return selInfo == cloud;
                } else if (curr_choice == 4) {
                    return selInfo == bluetooth;
                }

                return false;
            }
        };
        ddl.launch();
    }
}
