/*
 * Defines how a boiler device is reached and configured: the boiler schematic page is its root
 * page, and its drawer menu holds a configuration tab of six pages. A schedule tab is added only
 * when the device has routines. The boiler is passed to DeviceDomain through the constructor, and
 * the menu builder reads it back as dev to decide whether the schedule tab exists.
 */
package net.priveno.focusapp.ui.pages.BOI;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.NET.AnnualRoutine_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.WeeklyScheduleConfig_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

public class BOI_domain extends DeviceDomain<Boiler> {
   public BOI_domain(Boiler dev) {super(dev);}

   /**
    * The root node names the page by class, not by instance; BOI_vis takes its boiler from
    * ActiveDeviceManager, not from this domain.
    */
   @Override protected PriveNoDomain.NavNode_page getRootNavNode() {
      return new PriveNoDomain.NavNode_visNG<>(BOI_vis.class, null);
   }

   /**
    * Configuration pages require the Advanced participant level, while the two schedule pages need
    * only Standard. When Wiz.DEV.hasRoutines is false, null is passed in place of the schedule
    * tab, so the descriptor is built with a null second entry.
    */
   @Override public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
      return new MenuContentDescriptor(//
            new TabContentDescriptor(
                  S.getString(R.string.configure, S.F.C1), //
                  new MenuButtonDesc(S.getString(R.string.pump, S.F.PL, S.F.C1), Pumps.class, ProjectParticipant_JSON.Level.Advanced), //
                  new MenuButtonDesc(S.getString(R.string.temperature, S.F.C1), Temperature.class, ProjectParticipant_JSON.Level.Advanced), //
                  new MenuButtonDesc(S.getString(R.string.boiler, S.F.C1), BoilerConfig.class, ProjectParticipant_JSON.Level.Advanced), //
                  new MenuButtonDesc(S.getString(R.string.calibration, S.F.C1), Calibration.class, ProjectParticipant_JSON.Level.Advanced), //
                  new MenuButtonDesc(S.getString(R.string.comPorts), ComPorts_shared.class, ProjectParticipant_JSON.Level.Advanced), //
                  new MenuButtonDesc(S.getString(R.string.device, S.F.C1), Device_shared.class, ProjectParticipant_JSON.Level.Advanced) //
            ), //
            Wiz.DEV.hasRoutines(dev) ? //
                  new TabContentDescriptor(S.getString(R.string.schedule, S.F.PL, S.F.C1), //
                        new MenuButtonDesc(S.getString(R.string.schedule, S.F.C1), WeeklyScheduleConfig_shared.class, ProjectParticipant_JSON.Level.Standard), //
                        new MenuButtonDesc(S.getString(R.string.calendar, S.F.C1), AnnualRoutine_shared.class, ProjectParticipant_JSON.Level.Standard) //
                  ) : null //
      );
   }
}
