/*
 * Handles leaving the main page and saving the project. The back drop-down forces the connection
 * offline before saving or leaving. Saving writes to a local ghost-mode folder or to Firebase, and
 * when an exit is requested, navigation back happens only after that save.
 */
package net.priveno.focusapp.ui.pages.main;

import Helpers.S;

import java.io.IOException;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.ui.pages.profile.ProjectDomain;
import net.priveno.focusapp.ui.pages.profile.ProjectMethods;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class MainPageNavigation {
    public static void showDDL_goBack(final boolean isLocalMode) {
        NativeDDL ddl = new NativeDDL(
                S.getString(R.string.s_headingBack_saveProjectFirst),
                new SelInfo(S.getString(R.string.save, S.F.C1)) {
                    @Override
                    public void onClicked() {ConnectionManager.forceOffline();
                        saveProject(true, isLocalMode);
                    }
                },
                new SelInfo(S.concatWithSpaces(S.vArgs(R.string.dont, R.string.save), S.F.C1)) {
                    @Override
                    public void onClicked() {
                        ConnectionManager.forceOffline();
                        // Leaves the project domain without saving.
                        ProjectDomain.navBackwards_domain(true);
                    }
                });
        ddl.launch();
    }

    public static void saveProject(final boolean andExit, final boolean inGhostMode){
        if(andExit)ConnectionManager.forceOffline();
        if(inGhostMode){
            try {ProjectMethods.saveProjectInGhostModeFolder(NetworkInformation.get());
                // Reached only when the write did not throw; on IOException the user stays on the
                // page and sees a toast.
                if(andExit) ProjectDomain.navBackwards();
            } catch (IOException e) {
                e.printStackTrace();
                AppContext.toast_long("Error - Could not save file!");
            }
        }else{
            // Navigation back is deferred to the callback run after the Firebase save.
            ProjectMethods.saveOverProject_inFirebase(NetworkInformation.get(), new Runnable() {
                @Override public void run() {
                    if(andExit) PriveNoDomain.navBackwards();
                }
            });
        }
    }

    public static void backFromSnapshot() {
        PriveNoDomain.navBackwards();
    }
}
