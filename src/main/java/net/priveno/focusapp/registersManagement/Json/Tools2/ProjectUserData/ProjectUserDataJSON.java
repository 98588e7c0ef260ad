/*
 * Describes a user's data for one project, stored under ProfileData.ref_mProjects() at the project
 * key. It holds an androidInfo branch with no registers and a sharedInfo branch. The sharedInfo
 * branch carries the project name, company, last access time, a compare mode, the last used system
 * index and polling settings.
 */
package net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData;

import com.google.firebase.database.DatabaseReference;

import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class ProjectUserDataJSON extends JNode.BranchNode<ProjectUserDataJSON.Keys>
{

    public static DatabaseReference ref(String projectKey)
    {
        return ProfileData.ref_mProjects().child(projectKey);
    }


    public final AndroidInfo androidInfo;
    public final SharedInfo sharedInfo;

    public ProjectUserDataJSON() {
        androidInfo = branch(Keys.androidInfo, AndroidInfo.class);
        sharedInfo = branch(Keys.sharedInfo,  SharedInfo.class );
    }



    public static class SharedInfo extends JNode.BranchNode<SharedInfoKeys>
    {
        public final JNode.RegNode<String> projectName, company;
        public final JNode.TimestampNode lastAccess;
        public final JNode.RegNode<Integer> compMode, lastUsedSysIdx, pollDel, retries, timeout;

        /**
         * Field names and keys differ in places: projectName is stored under name, compMode under
         * compareMode, lastUsedSysIdx under lastUsedSystemIndex and pollDel under pollDelay.
         */
        public SharedInfo()
        {
            // Name and company default to an empty string and the system index to 0; compare mode,
            // poll delay, retries and timeout have no default.
            projectName = stringReg(SharedInfoKeys.name, "");
            company = stringReg(SharedInfoKeys.company, "");
            lastAccess = timestampReg(SharedInfoKeys.lastAccess);

            compMode = intReg(SharedInfoKeys.compareMode, null);
            lastUsedSysIdx = intReg(SharedInfoKeys.lastUsedSystemIndex, 0);

            pollDel = intReg(SharedInfoKeys.pollDelay, null);
            retries = intReg(SharedInfoKeys.retries, null);
            timeout = intReg(SharedInfoKeys.timeout, null);
        }
    }

    public static class AndroidInfo extends JNode.BranchNode<AndroidInfoKeys>
    {
        public AndroidInfo()
        {
        }
    }




    enum SharedInfoKeys
    {
        name, company, lastAccess, compareMode, lastUsedSystemIndex,
        pollDelay, refreshRate,
        retries, timeout
    }

    enum AndroidInfoKeys
    {
        lastConnection
    }


    enum Keys
    {
        windowsInfo,
        osxInfo,
        androidInfo,
        iosInfo,
        sharedInfo;
    }
}
