/*
 * Tells the app how to navigate a water loop controller. The root navigation node opens the
 * WLC_vis page. The default menu has a single config tab with four buttons: output, calibration,
 * com ports and device. Output and calibration open this package's own config pages, while com
 * ports and device reuse shared pages. Every button is tagged with the Advanced participant level.
 */
package net.priveno.focusapp.ui.pages.WLC;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

public class WLC_Domain extends DeviceDomain<WaterLoopController> {

    public WLC_Domain(WaterLoopController dev) {
        super(dev);
    }

    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
        // Button labels are resolved through S.getString whenever this descriptor is built. Each
        // button pairs a label with the page class it opens.
        return new MenuContentDescriptor(
                new TabContentDescriptor(S.getString(R.string.config, S.F.C1),
                        new MenuButtonDesc(S.getString(R.string.output, S.F.C1), WLC_Output.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.calibration, S.F.C1), WLC_Calib.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.comPorts, S.F.C1), ComPorts_shared.class, ProjectParticipant_JSON.Level.Advanced),
                        new MenuButtonDesc(S.getString(R.string.device, S.F.C1), Device_shared.class, ProjectParticipant_JSON.Level.Advanced)
                ));

    }

    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        // The root node takes the WLC_vis page class, with null passed as its second argument.
        return new PriveNoDomain.NavNode_visNG<>(WLC_vis.class, null);
    }

}
