/*
 * Describes the JSON tree of one project as JNode children: a summary cache, maps of devices and
 * systems, the order of systems, a single network-controller branch, descriptive info, constant
 * info and a deleted flag. Each child is created by a BranchNode helper keyed by an E_projectData
 * constant. Info also handles data stored by an older layout by renaming a legacy key before it
 * loads.
 */
package net.priveno.focusapp.registersManagement.Json.ProjectData;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;

import net.priveno.focusapp.registersManagement.Json.AppDescs.Alarm_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.AnnualRoutine_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.Datalog_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.DevWithSched_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.WeeklyRoutine_JSON;
import net.priveno.focusapp.registersManagement.Json.DevDescs.Dev_JSON;
import net.priveno.focusapp.registersManagement.Json.DevDescs.Sys_JSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.ui.pages.profile.ProfileData;

public class ProjectDataJson extends JNode.BranchNode<Enums.E_projectData> {

    public final ProjectCache cache = branch(Enums.E_projectData.cache, ProjectCache.class);
    /**
     * The devices and systems maps are the ones ProjectCache.updateFromInfo counts.
     */
    public final JNode.BranchMapNode<Dev_JSON> devices = branchMap(Enums.E_projectData.devices, Dev_JSON.class);
    public final JNode.BranchMapNode<Sys_JSON> systems = branchMap(Enums.E_projectData.systems, Sys_JSON.class);
    /**
     * Starts with a null default, so a project with no stored order has no list rather than an
     * empty one.
     */
    public final JNode.ArrayListNode<String> systemOrder = arrayListStringNode(Enums.E_projectData.systemOrder, null);
    /**
     * Held through a SingleBranchHolder rather than built directly like the other branches, and
     * stored under the networkController tag.
     */
    public final JNode.SingleBranchHolder<NetController_JSON> netController = singleBranch(Enums.E_projectData.networkController, NetController_JSON.class);
    public final Info info = branch(Enums.E_projectData.info, Info.class);
    public final ConstantInfo constantInfo = branch(Enums.E_projectData.constantInfo, ConstantInfo.class);
    public final JNode.RegNode<Boolean> isDeleted = boolReg(Enums.E_projectData.isDeleted, false);

    @Override
    protected void loadFrom(Object refData, JNode.Behaviour behaviour, String legacyKey ) {
        super.loadFrom(refData, behaviour, legacyKey);

    }

    public static class ConstantInfo extends JNode.BranchNode<ConstantInfo.Keys>{

        public enum Keys {
            creation
        }

        public final JNode.TimestampNode creation = timestampReg(Keys.creation);
    }

    public static class NetController_JSON extends JNode.BranchNode<Enums.E_netSched> {


        /**
         * A controller with no stored address reads as 99.
         */
        public final JNode.RegNode<Integer> address = intReg(Enums.E_netSched.address, 99);
        public final JNode.BranchArrayNode<WeeklyRoutine_JSON> routines = branchArray(Enums.E_netSched.schedules, WeeklyRoutine_JSON.class);
        public final JNode.BranchArrayNode<DevWithSched_JSON> devsWithScheds = branchArray(Enums.E_netSched.devices, DevWithSched_JSON.class);
        public final JNode.BranchArrayNode<AnnualRoutine_JSON> annualRoutinesList = branchArray(Enums.E_netSched.calendars, AnnualRoutine_JSON.class);
        public final JNode.BranchArrayNode<Alarm_JSON> alarms = branchArray(Enums.E_netSched.alarms, Alarm_JSON.class);
        public final JNode.BranchArrayNode<Datalog_JSON> datalog = branchArray(Enums.E_netSched.datalogs, Datalog_JSON.class);
        /**
         * Field initializers run before the constructor body, so this list already exists when the
         * loop fills it.
         */
        private ArrayList<String> initEmails = new ArrayList<>();

        public final JNode.ArrayListNode<String> emails;

        /**
         * emails is assigned only after the loop, so its default is a list of three empty strings.
         */
        public NetController_JSON() {
            // Three empty email slots by default
            for (int i = 0; i < 3; i++) {
                initEmails.add("");
            }
            emails = arrayListStringNode(Enums.E_netSched.emails, initEmails);
        }


        public static DatabaseReference ref(String projectKey) {
            // Builds the path to the networkController child of the project reference that
            // ProfileData returns for projectKey.
            return ProfileData.ref_project(projectKey).child("networkController");
        }


    }

    public static class Info extends JNode.BranchNode<Enums.E_projectInfo> {

        public static class Location extends JNode.BranchNode<Enums.E_projectInfoLocation>{
            public final JNode.RegNode<String> street = stringReg(Enums.E_projectInfoLocation.street, "");
            public final JNode.RegNode<String> city = stringReg(Enums.E_projectInfoLocation.city, "");
            public final JNode.RegNode<String> state = stringReg(Enums.E_projectInfoLocation.state, "");
            public final JNode.RegNode<String> country= stringReg(Enums.E_projectInfoLocation.country, "");
            /**
             * Defaults to null, so a location with no stored coordinates has no list.
             */
            public final JNode.ArrayListNode<Double> coordinates = arrayListDoubleNode(Enums.E_projectInfoLocation.coordinates, null);
        }

        /**
         * Typed as Object, so any stored value is kept without conversion; the default is null.
         */
        public final JNode.RegNode<Object> background = objectReg(Enums.E_projectInfo.background, null);
        public final JNode.RegNode<String> ip1 = stringReg(Enums.E_projectInfo.ip1, "192.168.0.1");
        public final JNode.RegNode<String> ip2 = stringReg(Enums.E_projectInfo.ip2, "");
        /**
         * Defaults to null, so a project with nothing saved here has no version number to read.
         */
        public final JNode.RegNode<Integer> savedVersion = intReg(Enums.E_projectInfo.savedVersion, null);
        public final AdvSerialComSettings_v1 advSerialComSettings = branch(Enums.E_projectInfo.serialComSettings,
                AdvSerialComSettings_v1.class);

        public final Location location = branch(Enums.E_projectInfo.location, Location.class);

        @Override
        protected void onHandlePreviousVersion(HashMap<String, Object> map) {
            replaceOldTag(map, "advSerialComSettings", Enums.E_projectInfo.serialComSettings);

        }
    }
}
