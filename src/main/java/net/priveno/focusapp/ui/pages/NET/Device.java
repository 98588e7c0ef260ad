/*
 * Shows the scheduler's read-only device properties page and offers a reset button, plus a route
 * into the access-claiming wizard. The property rows are read from the device model each time the
 * page is populated. goToClaimingWizard drops any online session, climbs two domain levels and
 * opens the wizard there, falling back to a "not available" dialog if any step throws.
 */
package net.priveno.focusapp.ui.pages.NET;

import CynoZa.DeviceTypeHelper;
import CynoZa.MacAddressHelper;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.ui.Dev_page;
import net.priveno.focusapp.ui.pages.profile.AccessAcquiringWizard;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.Button.StdButtons;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

class Device extends Dev_page<NetScheduler> {
    protected Device(Object[] dataAndConnectionType){super(dataAndConnectionType);}
    /**
     * Returns false, marking this as a non-visual page.
     */
    @Override protected boolean isVisPage() {return false;}
    @Override protected String onGetPageSubtitle() {return S.getString(R.string.deviceProperties, S.F.C1);}

    /**
     * The type is lower-cased before it is passed to the wizard, so callers may use either case.
     */
    final void goToClaimingWizard(String type) {
        // make sure online mode is terminated
        ConnectionManager.forceOffline();

        try {
            // The project key is read from two domain levels up, matching the two backward steps
            // that follow.
            String projectKey = domain.parent().parent().projectKey;

            // step back two domain levels
            PriveNoDomain.navBackwards_domain(false);
            PriveNoDomain.navBackwards_domain(false);

            // The wizard node carries the lower-cased type and the project key, and is pushed onto
            // the navigation stack as the next page.
            PriveNoDomain.NavNode_proList<AccessAcquiringWizard> nav_wiz = new PriveNoDomain.NavNode_proList<>(
                    AccessAcquiringWizard.class,type.toLowerCase(),projectKey
            );
            PriveNoDomain.navForward_page(nav_wiz,true);

        } catch (Exception e) {
            SimpleIOSDialog.buildForOkString(S.getString(R.string.notAvailable__as_na));
        }
    }
    @Override protected void onPopulateProList() {
        // Index 0 holds the software version string and index 1 the hardware version string, used
        // in the rows below.
        String[] cmits =DeviceTypeHelper.getStringsForVersions(dev);
        mainNode.addChildren_ns(
                new H_value(S.getString(R.string.deviceType,S.F.C1, S.F.AC), S.getString(R.string.networkScheduler,S.F.C1)),
                new H_value(S.getString(R.string.softwareVersion,S.F.C1, S.F.AC),cmits[0]),
                new H_value(S.getString(R.string.hardwareVersion,S.F.C1, S.F.AC),cmits[1]),

                new H_value(S.getString(R.string.deviceNumber,S.F.C1, S.F.AC),String.valueOf(dev.getConfigProperty(dev.INDEX_MyNetAddress))),
                new H_value(S.getString(R.string.deviceName,S.F.C1, S.F.AC),dev.devName.read()),

                new H_value(S.getString(R.string.macAddress,S.F.C1),MacAddressHelper.readMacAddressFromNetSched(dev,true))
                ,
                new H_button(S.getString(R.string.reset,S.F.C1), new Runnable() {
                    // Opens the same shared reset dialog used on the communication page.
                    @Override public void run() {StdButtons.launchResetDialog(dev);}
                })
        );
    }
}
