/*
 * Supplies the navigation root and the drawer menu for a hydronics device. The root node is a
 * visualization page whose concrete class is picked from the device's heat-pump sequence config
 * value each time its reader runs. The menu holds two tabs, configuration and scheduling. Some of
 * their buttons are built only when the device reports aux heat or routines; otherwise null is
 * passed in that slot.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;
import Helpers.S.F;
import Helpers.SimpleReader;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.registersManagement.DeactivateManager;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON.Level;
import net.priveno.focusapp.ui.pages.HP.ComPorts_shared;
import net.priveno.focusapp.ui.pages.NET.AnnualRoutine_shared;
import net.priveno.focusapp.ui.pages.Shared.Device_shared;
import net.priveno.focusapp.ui.pages.Shared.MathFunctions_shared;
import net.priveno.focusapp.ui.pages.Shared.WeeklyScheduleConfig_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

public class HYD_Domain extends DeviceDomain<Hydronics> {

    public static final float BG_H_W_RATIO = 0.53467155f;

    public HYD_Domain(Hydronics dev) {
        super(dev);
    }

    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        final Hydronics hyd = dev;

        // The node is typed on the HYD_vis base class, and the reader below decides which subclass
        // is actually shown.
        return new PriveNoDomain.NavNode_visNG<>(

                HYD_vis.class, null,
                new SimpleReader<Class<? extends HYD_vis>>() {
                    @Override
                    public Class<? extends HYD_vis> read() {

                        // This is read inside read(), not when the node is built, so the class
                        // follows the sequence value current at each call. For example, a value of
                        // 3 yields HYD_vis_simpleCold.
                        int seqInex = hyd.getConfigValue(hyd.INDEX_HeatpumpSequence);

                        switch (seqInex) {

                            case 0:
                                return HYD_vis_dualDeck.class;
                            case 1:
                                return HYD_vis_simpleHotOpen.class;
                            case 2:
                                return HYD_vis_simpleHotClosed.class;
                            case 3:
                                return HYD_vis_simpleCold.class;
                            case 4:
                                return HYD_vis_dualRecovery.class;
                            case 5:
                                return HYD_vis_dualEnergyBoi.class;
                            default:
                                // Any sequence value outside 0 to 5 throws here instead of
                                // returning a page class, so callers of read() get an exception
                                // for such a device.
                                throw new RuntimeException("TO COMPLETE");
                        }
                    }
                });

    }


    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {

        // Reports the aux heat button as deactivated whenever the sequence has no aux heat. The
        // button is only created when the same check passes at build time, so this matters only if
        // that answer changes while the menu exists.
        DeactivateManager auxHeatDeactivateManager = new DeactivateManager() {
            @Override
            public boolean shouldBeDeactivated() {
                return !Wiz.HYD.seq_has_auxHeat(dev);
            }
        };

        // Each button pairs a label with a page class and the minimum participant Level. The aux
        // heat entry uses the longer constructor so it can carry the deactivate manager, and it is
        // null when the sequence lacks aux heat.
        final TabContentDescriptor editTab =
                new TabContentDescriptor
                        (
                                S.getString(R.string.configure, F.C1),

                                new MenuButtonDesc(S.getString(R.string.editDisplay, F.C1), EditDisplay.class, Level.Advanced),
                                new MenuButtonDesc(S.getString(R.string.hardware, F.C1), Hardware.class, Level.Advanced),
                                new MenuButtonDesc(S.getString(R.string.setpoint, F.PL, F.C1), Setpoints.class, Level.Standard),
                                (Wiz.HYD.seq_has_auxHeat(dev)) ? new MenuButtonDesc(Level.Advanced, S.getString(R.string.auxHeat, F.C1), null, AuxHeat.class, auxHeatDeactivateManager) : null,
                                new MenuButtonDesc(S.getString(R.string.calibration, F.C1), Calibration.class, Level.Advanced),
                                new MenuButtonDesc(S.getString(R.string.device, F.C1), Device_shared.class, Level.Advanced)

                        );


        // The schedule and calendar buttons both depend on Wiz.DEV.hasRoutines(dev). A device
        // without routines gets null in both slots, leaving only the math and COM port entries.
        TabContentDescriptor schedulingTab = new TabContentDescriptor(

                S.getString(R.string.schedule, F.PL, F.C1),

                new MenuButtonDesc(S.getString(R.string.math, F.C1), MathFunctions_shared.class, Level.Advanced),
                new MenuButtonDesc(S.getString(R.string.comPorts, F.C1), ComPorts_shared.class, Level.Advanced),

                Wiz.DEV.hasRoutines(dev) ? new MenuButtonDesc(S.getString(R.string.schedule, F.C1), WeeklyScheduleConfig_shared.class, Level.Standard) : null,
                Wiz.DEV.hasRoutines(dev) ? new MenuButtonDesc(S.getString(R.string.calendar, F.C1), AnnualRoutine_shared.class, Level.Standard) : null


        );


        // Tabs are passed in display order: configuration first, then scheduling.
        MenuContentDescriptor domainPageFactory = new MenuContentDescriptor(editTab, schedulingTab);

        return domainPageFactory;
    }
}
