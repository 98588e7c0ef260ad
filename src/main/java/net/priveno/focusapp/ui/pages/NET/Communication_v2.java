/*
 * Builds the scheduler's communication settings page as three titled sections: a read-only MAC
 * address, TCP/IP settings with a reset button, and a baud-rate choice, plus a cloud-connection
 * block. Each IP-style field is edited through an accessor that splits a four-part address across
 * four consecutive-index config properties of the device and joins it back when read. The IP mode
 * selection drives a shared display condition, so the address, mask and gateway rows appear only
 * while that mode's value is zero. All reads and writes go straight to the device's config
 * properties, so edits land in the device model with no separate save step.
 */
package net.priveno.focusapp.ui.pages.NET;

import CynoZa.IP.IP;
import CynoZa.MacAddressHelper;

import Helpers.S;
import Helpers.SimpleAccess;

import android.support.annotation.StringRes;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.Button.StdButtons;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtAccess_IP_4Ints;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;

public class Communication_v2 extends ConfigPage_V2<NetScheduler>{
    /**
     * String resource id of the setup note; it is assigned once in the constructor and not changed
     * afterwards.
     */
    @StringRes private final int intRes_note;

    /**
     * The page data array is handed to the template superclass first, which is where `dev` and
     * `mainNode` come from for the rest of this page.
     */
    public Communication_v2(Object[] deviceAndConnectionType) {super(deviceAndConnectionType);
        this.intRes_note = R.string.s_note__communicationSetup;
        SimpleIOSDialog.buildForOkString(intRes_note);
    }
    @Override protected String onGetPageSubtitle() {
        return S.getString(R.string.communication, S.F.C1);
    }
    @Override protected void onPopulateProList() {

        // The three section headers are created and attached first so the rows below can be added
        // to them in any order.
        H_title mac_node = new H_title(S.getString(R.string.macAddress, S.F.C1));
        H_title tcpip_node = new H_title(S.getString(R.string.tcpIpSetup, S.F.C1));
        H_title baudRate_node = new H_title(S.getString(R.string.baudRateSetup, S.F.C1));
        mainNode.addChildren_ns(
                mac_node,
                tcpip_node,
                baudRate_node
        );
        // The MAC text is produced inside toString, so it is re-read from the device each time the
        // row asks for its text rather than captured once here.
        mac_node.addChild(new H_value(new StringUpdater(){
            @Override public String toString() {return MacAddressHelper.readMacAddressFromNetSched(dev,true);}
        }));
        // Octets i1 to i4 map to INDEX_IPaddress[0] to [3]; a read builds an IP from the four
        // current property values and a write stores each octet back in the same order.
        EditTxtAccess_IP_4Ints ipAccess = new EditTxtAccess_IP_4Ints(
            new SimpleAccess<IP>() {
                @Override public IP read() {
                    return new IP(
                            dev.getConfigProperty(dev.INDEX_IPaddress[0]).read(),
                            dev.getConfigProperty(dev.INDEX_IPaddress[1]).read(),
                            dev.getConfigProperty(dev.INDEX_IPaddress[2]).read(),
                            dev.getConfigProperty(dev.INDEX_IPaddress[3]).read()
                    );
                }
                @Override public void write(IP newVal) {
                    dev.getConfigProperty(dev.INDEX_IPaddress[0]).write(newVal.i1);
                    dev.getConfigProperty(dev.INDEX_IPaddress[1]).write(newVal.i2);
                    dev.getConfigProperty(dev.INDEX_IPaddress[2]).write(newVal.i3);
                    dev.getConfigProperty(dev.INDEX_IPaddress[3]).write(newVal.i4);
                }
            }
        );EditTxtAccess_IP_4Ints subnetMaskAccess = new EditTxtAccess_IP_4Ints(
            new SimpleAccess<IP>() {
                // Same four-part mapping as the IP address, but over the INDEX_SubnetMask property
                // indexes.
                @Override public IP read() {
                    return new IP(
                            dev.getConfigProperty(dev.INDEX_SubnetMask[0]).read(),
                            dev.getConfigProperty(dev.INDEX_SubnetMask[1]).read(),
                            dev.getConfigProperty(dev.INDEX_SubnetMask[2]).read(),
                            dev.getConfigProperty(dev.INDEX_SubnetMask[3]).read()
                    );
                }
                @Override public void write(IP newVal) {
                    dev.getConfigProperty(dev.INDEX_SubnetMask[0]).write(newVal.i1);
                    dev.getConfigProperty(dev.INDEX_SubnetMask[1]).write(newVal.i2);
                    dev.getConfigProperty(dev.INDEX_SubnetMask[2]).write(newVal.i3);
                    dev.getConfigProperty(dev.INDEX_SubnetMask[3]).write(newVal.i4);
                }
            }
        );EditTxtAccess_IP_4Ints gatewayAccess = new EditTxtAccess_IP_4Ints(
            new SimpleAccess<IP>() {
                // Same four-part mapping again, over the INDEX_DefGateway property indexes.
                @Override public IP read() {
                    return new IP(
                        dev.getConfigProperty(dev.INDEX_DefGateway[0]).read(),
                        dev.getConfigProperty(dev.INDEX_DefGateway[1]).read(),
                        dev.getConfigProperty(dev.INDEX_DefGateway[2]).read(),
                        dev.getConfigProperty(dev.INDEX_DefGateway[3]).read()
                    );
                }
                @Override public void write(IP newVal) {
                    dev.getConfigProperty(dev.INDEX_DefGateway[0]).write(newVal.i1);
                    dev.getConfigProperty(dev.INDEX_DefGateway[1]).write(newVal.i2);
                    dev.getConfigProperty(dev.INDEX_DefGateway[2]).write(newVal.i3);
                    dev.getConfigProperty(dev.INDEX_DefGateway[3]).write(newVal.i4);
                }
            }
        );
        // Static is listed first and DHCP second, so a stored IP mode of 0 means static, which is
        // the value the display condition below tests for.
        tcpip_node.addChild(new H_multSel(S.getString(R.string.ipMode, S.F.C1),dev.getConfigProperty(dev.INDEX_IPmode),new CharSequence[]{S.getString(R.string.static_, S.F.C1),S.getString(R.string.dhcp, S.F.CA)}){
            @Override protected boolean preferMultSel() {return true;}
        });
        // IP fields are only shown in static mode
        StdDisplayCondition.ShowIfZero zero = new StdDisplayCondition.ShowIfZero(dev.getConfigProperty(dev.INDEX_IPmode));
        // A single ShowIfZero instance watching the IP mode property is attached to all three
        // address rows, so they appear and disappear together when the mode changes.
        tcpip_node.addChild(new H_typable(S.getString(R.string.ip, S.F.CA), ipAccess)).addDisplayCondition(zero);
        tcpip_node.addChild(new H_typable(S.getString(R.string.subnetMask, S.F.C1), subnetMaskAccess)).addDisplayCondition(zero);
        tcpip_node.addChild(new H_typable(S.getString(R.string.defaultGateway, S.F.C1), gatewayAccess)).addDisplayCondition(zero);
        // The reset action hands the device to the shared reset dialog; nothing on this page
        // changes until that dialog acts.
        tcpip_node.addChild(new H_button(S.getString(R.string.resetScheduler, S.F.C1), new Runnable() {
            @Override public void run() {
                StdButtons.launchResetDialog(dev);
            }
        }));
        // Five fixed baud rates are offered as text choices bound to the BaudRate config property.
        baudRate_node.addChild(new H_multSel(S.getString(R.string.select, S.F.C1),dev.getConfigProperty(dev.INDEX_BaudRate),new CharSequence[]{"9600","19200","38400","57600","115200"}));

        // A separate block whose checkbox is bound to the device's AllowCloudCommunication config
        // index.
        H_blockTitle cloudComm = mainNode.addChild(new H_blockTitle(R.string.cloudCommunication));
        cloudComm.addChild(new H_configCB(R.string.allowCloudConnection,dev.INDEX_AllowCloudCommunication));
    }
}
