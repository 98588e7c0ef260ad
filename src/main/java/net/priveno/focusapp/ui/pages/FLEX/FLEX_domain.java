/*
 * Describes the drawer menu for a FlexIO device and the page its domain opens on. All buttons go
 * into one "configure" tab. In insertion order they are icon display, inputs, one entry per
 * output, com ports and device. Schedule and calendar entries follow only when the device has
 * routines. Each output entry carries its index, so one page class serves every output, and its
 * label shows any custom name beside the default one. The root navigation node opens FLEX_vis.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import Helpers.S;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.NET.AnnualRoutine_shared;
import net.priveno.focusapp.ui.pages.Shared.WeeklyScheduleConfig_shared;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuButtonDesc;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.MenuContentDescriptor;
import net.priveno.focusapp.ui.tools.Tools.DrawerMenu.TabContentDescriptor;

/**
 * Page domain for a flex io device.
 */
public class FLEX_domain extends DeviceDomain<FLEX_IO>{

    /**
     * The device is handed to DeviceDomain and read back through dev below.
     */
    public FLEX_domain(FLEX_IO dev) { super(dev); }

    @Override
    public MenuContentDescriptor getDomainsDefaultMenuContentDescriptor() {
        // A LinkedHashSet keeps the buttons in the order they are added, which is the order the
        // tab descriptor receives them.
        final LinkedHashSet<MenuButtonDesc> mBDs = new LinkedHashSet<>();

        //Icon display
        mBDs.add(new MenuButtonDesc(
                S.getString(R.string.iconSetup,S.F.C1),
                Flex_editDisplay.class,
                ProjectParticipant_JSON.Level.Advanced
        ));

        //Input
        mBDs.add(new MenuButtonDesc(
                S.getString(R.string.input,S.F.C1,S.F.PL),
                Flex_inputs.class,
                ProjectParticipant_JSON.Level.Advanced
        ));

        //Output
        for(int i = 0; i < dev.maxOutputs(); i++){
            // The default name is compared with the stored one to tell whether the user has
            // renamed this output.
            String defaultName = Wiz.FLX.FlexioOutputs.getUncustomizedName(dev, i);
            String modifiedName = dev.cpt_outputs[i].read();
            // Example: default "Output 2" and stored "Fan" give the label "Output 2" followed by
            // "Fan" in parentheses; if both are equal the label is just the default name.
            if (!defaultName.equals(modifiedName)) {
                //"Real" name of output has been modified:
                modifiedName = defaultName+" "+S.par(modifiedName);
                    //^^^^^^^ show the custom name between parenthesis after
                    //  the default name
            }
            // This overload takes the level first and, after a null, the page class and the output
            // index i, which Flex_output receives to know which output to show.
            mBDs.add(new MenuButtonDesc(ProjectParticipant_JSON.Level.Advanced, modifiedName,
                //^^^^^^^^^^^^^^^ shows modified name in drawer menu
                null, Flex_output.class, i
            ));
        }

        //ComPorts
        mBDs.add(new MenuButtonDesc(S.getString(R.string.comPorts, S.F.C1), Flex_comPorts.class, ProjectParticipant_JSON.Level.Advanced));

        //Device config
        mBDs.add(new MenuButtonDesc(
                S.getString(R.string.device,S.F.C1),
                Flex_editDevice.class,
                ProjectParticipant_JSON.Level.Advanced
        ));

        //schedule
        if (Wiz.DEV.hasRoutines(dev)){
            // This entry and the calendar entry use the same hasRoutines test, so they appear or
            // are absent together; both are at Standard level while every other entry is Advanced.
            mBDs.add(new MenuButtonDesc(
                    //Weekly schedule:
                    S.getString(R.string.schedule, S.F.C1),

                    WeeklyScheduleConfig_shared.class,

                    ProjectParticipant_JSON.Level.Standard
            ));
        }

//Annual routine:
        if (Wiz.DEV.hasRoutines(dev)){
            mBDs.add(new MenuButtonDesc(
                    S.getString(R.string.calendar, S.F.C1),

                    AnnualRoutine_shared.class,

                    ProjectParticipant_JSON.Level.Standard
            ));
        }

        // Every button, routine entries included, ends up in this single tab.
        final TabContentDescriptor tCD_config = new TabContentDescriptor(
                S.getString(R.string.configure, S.F.C1),
                mBDs
        );

        return new MenuContentDescriptor(tCD_config);
    }

    @Override
    protected PriveNoDomain.NavNode_page getRootNavNode() {
        // The domain's start page is FLEX_vis shown through a pro-list navigation node.
        return new PriveNoDomain.NavNode_proList<>(FLEX_vis.class);
    }
}
