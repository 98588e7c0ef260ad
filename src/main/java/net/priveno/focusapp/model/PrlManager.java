/*
 * Converts a project between the live network model and its JSON nodes, where each device is
 * stored as a space-separated "PRL fragment" of register values followed by view state, and it
 * also imports old line-based PRL text into that JSON. On save, updateDatabaseObjectsBeforeSave
 * clears and rebuilds the device, system, order and net-controller nodes, building each fragment
 * through getPRL_fragment at the compatibility version. On load, loadFromPreloadedData registers a
 * new NetworkInformation, checks the version, and updateFromLoadedJsonData parses every fragment
 * back into devices, rebuilds the systems and scheduler lists, and hands a LoadProjectReport to a
 * callback. On import, importOldPrlString splits the text into lines and records line indexes in
 * instance fields (strFileLineTokens, prlSystemsList and the IndexBlock fields), which the
 * import_oldPrl steps then read, so those steps must run after it on the same instance.
 */
package net.priveno.focusapp.model;

import CynoZa.DeviceTypeHelper;

import Helpers.ActionWithValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp._Application_env.AppVarsHelper;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.Json.AppDescs.Alarm_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.AnnualRoutine_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.Datalog_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.DevWithSched_JSON;
import net.priveno.focusapp.registersManagement.Json.AppDescs.WeeklyRoutine_JSON;
import net.priveno.focusapp.registersManagement.Json.DevDescs.Dev_JSON;
import net.priveno.focusapp.registersManagement.Json.DevDescs.Sys_JSON;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.JNode;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class PrlManager {
    private static final String END_OF_LINE             = "\n";
    private static final String SPACE                   = " ";
    /**
     * Each tag has to match a whole line exactly, because the import compares lines with a switch
     * or equals, never with contains or trim.
     */
    private static final String OPEN_SYSTEM_TAG         = "<Syst>";
    private static final String CLOSE_SYSTEM_TAG        = "</Syst>";
    private static final String OPEN_NETCONTRDATA_TAG   = "<NetContrData>";
    private static final String CLOSE_NETCONTRDATA_TAG  = "</NetContrData>";
    private static final String OPEN_NETCONTRWEEK_TAG   = "<NetContrWeek>";
    private static final String CLOSE_NETCONTRWEEK_TAG  = "</NetContrWeek>";
    private static final String OPEN_NETCONTRDEV_TAG    = "<NetContrDev>";
    private static final String CLOSE_NETCONTRDEV_TAG   = "</NetContrDev>";
    private static final String OPEN_NETCONTRYEAR_TAG   = "<NetContrYear>";
    private static final String CLOSE_NETCONTRYEAR_TAG  = "</NetContrYear>";
    private static final String OPEN_NETCONTRALARMS_TAG = "<NetContrAlarms>";
    private static final String CLOSE_NETCONTRALARMS_TAG= "</NetContrAlarms>";
    private static final String OPEN_NETCONTREMAILS_TAG = "<NetContrAlarmEmails>";
    private static final String CLOSE_NETCONTREMAILS_TAG= "</NetContrAlarmEmails>";
    private static final String OPEN_NETCONTRSMTP_TAG   = "<NetContrSMTPserver>";
    private static final String CLOSE_NETCONTRSMTP_TAG  = "</NetContrSMTPserver>";
    private static final String OPEN_NETCONTRPOLLS_TAG  = "<NetContrPolls>";
    private static final String CLOSE_NETCONTRPOLLS_TAG = "</NetContrPolls>";



    /**
     * Filled by importOldPrlString with one entry per system found and read by
     * import_oldPrlSystems; it is only ever appended to, so one instance keeps the systems of
     * every import run on it.
     */
    private final ArrayList<PrlSystem> prlSystemsList = new ArrayList<>();
    /**
     * Line ranges of the net-controller sections, each running from its opening tag line to its
     * closing tag line inclusive; a range stays null when its closing tag is not found, and
     * import_oldPrlNetController skips the null ones.
     */
    private IndexBlock netControllerWeekBlock;
    private IndexBlock netControllerDevBlock;
    private IndexBlock netControllerYearBlock;
    private IndexBlock netControllerAlarmBlock;
    private IndexBlock netControllerEmailsBlock;
    private IndexBlock netControllerSMTPBlock;
    private IndexBlock netControllerPollsBlock;


    /**
     * Used both as the seed for new system keys during import and as the key of the
     * NetworkInformation built on load.
     */
    private final String projectKey;
    /**
     * The text before ".prl" becomes the imported project name, and the whole value appears in
     * device load error messages.
     */
    private String prlName;
    /**
     * Lines of the old PRL text, set by importOldPrlString; every line index in PrlSystem,
     * netControllerDataLine and the IndexBlock fields points into this array.
     */
    private String [] strFileLineTokens;

    /**
     * The returned callback always goes offline and opens the root page, whatever the report says;
     * failures are only logged, once through checkResult and then again by printing each
     * exception.
     */
    public static ActionWithValue<LoadProjectReport> reportAction(){
        return new ActionWithValue<LoadProjectReport>() {
            @Override
            public void run(final LoadProjectReport report) {
                if(!report.isFullySuccessful()){
                    PrlManager.checkResult(report, "this project");

                    for (Exception e : report.exceptions) {
                        AppContext.log("=================");
                        e.printStackTrace();
                    }
                }
                ConnectionManager.forceOffline();


                MainPageDomain initialPageDomain = new MainPageDomain(false,null);
                initialPageDomain.launchRootPageClass();
            }
        };

    }




    //Constructor for the PrlManager//
    public PrlManager(String projectKey) {
        this.projectKey = projectKey;

    }


    /**
     * Each node is cleared before it is refilled, so devices or systems that no longer exist in
     * the model do not survive in the saved JSON.
     */
    public static void updateDatabaseObjectsBeforeSave(final NetworkInformation networkInformation){
        //update deviceinfo
        networkInformation.pData.devices.clear();
        for(final DeviceInformation deviceInformation : networkInformation.getCompleteDevicesList(true)){
            if(deviceInformation != null){
                // Devices are keyed by their address as a decimal string; updateFromLoadedJsonData
                // parses that key back with Integer.valueOf.
                Dev_JSON dev_json = networkInformation.pData.devices.linkNewChild(String.valueOf(deviceInformation.getAddress()));

                // Storing the ordinal ties saved data to the declaration order of DevType, so
                // reordering that enum would change the meaning of saved types.
                dev_json.type.write(deviceInformation.type.ordinal());
                final String prl_fragment = PrlManager.getPRL_fragment(deviceInformation);
                if (deviceInformation.type == DevType.VAV)
                    AppContext.log("Vav device PRL fragment: "+prl_fragment);
                dev_json.prl_fragment.write(prl_fragment);
            }
        }

        //update systems list
        LinkedList<SystemInformation> systemInfoList = new LinkedList<>();
        // The systems are copied into a list before the systems node is cleared and refilled.
        systemInfoList.addAll(networkInformation.systemsInformation.values());

        networkInformation.pData.systems.clear();

        for (SystemInformation sf : systemInfoList){
            final String sysKey = sf.systemKey;
            final Sys_JSON sysData = networkInformation.pData.systems.linkNewChild(sysKey);
            sysData.sysName.write(sf.getSystemName());
            sysData.background.write(sf.getFocusPC().backgroundFilePath);
            // Null is written when the system has no master; on load a null address skips
            // setMasterInfo.
            sysData.master_addr.write(sf.hasMaster() ? sf.getMasterInfo().getAddress() : null);


            // also saves localSystemViewdata (json)
            sf.getFocusPC().save_local(sysData);

            //link the slave addresses of this system
            LinkedList<DeviceInformation> slaves = new LinkedList<>();
            sf.getAllSlaves(slaves);
            // Slave addresses are taken in the order getAllSlaves returns them, and on load they
            // are added back in that same order.
            sysData.slavesAddrs.clear();
            for(final DeviceInformation si : slaves){
                final int s_address = si.getAddress();
                sysData.slavesAddrs.add(s_address);
            }


        }



        //write systems order
        networkInformation.pData.systemOrder.write(new ArrayList<>(networkInformation.getSystemsOrderCopy()));

        //scheduler part
        if(networkInformation.hasNetSched()){
            final NetScheduler netScheduler = (NetScheduler)networkInformation.getNetSchedInfo().getDevice();
            final ProjectDataJson.NetController_JSON netController_json = networkInformation.pData.netController.getBranch(false);
            netController_json.address.write(netScheduler.getAddress());


            // The scheduler lists are rebuilt from the holding-register buffer before they are
            // serialised; an IOException is only printed, and the save carries on with whatever
            // the lists then hold.
            try {
                netScheduler.rebuildListsFromHoldTableBuffer(null);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Every scheduler list below is cleared and then written one child per entry in list
            // order; on load each child's position becomes the entry's index, so this order must
            // be kept.
            netController_json.devsWithScheds.clear();
            for(final  DeviceWithSchedule dWs : netScheduler.deviceWithScheduleList){
                final DevWithSched_JSON dwjson = netController_json.devsWithScheds.linkNewChild();
                dwjson.prlFragment.write(dWs.savePrlData());
            }

            netController_json.routines.clear();
            for(final  WeeklyRoutine wr : netScheduler.weeklyRoutineList){
                final WeeklyRoutine_JSON wjson = netController_json.routines.linkNewChild();
                wjson.name.write(wr.getName());
                wjson.prlFragment.write(wr.savePrlData());
            }

            netController_json.annualRoutinesList.clear();
            for(final  AnnualRoutine ar : netScheduler.annualRoutineList){
                final AnnualRoutine_JSON aJson = netController_json.annualRoutinesList.linkNewChild();
                aJson.prlFragment.write(ar.savePrlData());
                aJson.name.write(ar.getName());
            }

            netController_json.alarms.clear();
            // Alarms are written in the compatibility version's format, and on load
            // AlarmEntry.loadPrlData is given the saved version so it can read that format back.
            int saved_sw_v = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;
            for(int i=0;i<netScheduler.alertsList.size();i++){
                netController_json.alarms.linkNewChild().prlFragment.write(netScheduler.alertsList.get(i).savePrlData(saved_sw_v));
            }

            netController_json.datalog.clear();
            for(final DataLog_entry log_entry : netScheduler.dataLogList){
                netController_json.datalog.linkNewChild().prlFragment.write(log_entry.savePrlData());
            }
            final ArrayList<String> emails = new ArrayList<>();
            // All MAX_NUM_EMAILS slots are written, including empty ones, so the slot positions
            // survive the round trip.
            for(int i=0;i<netScheduler.MAX_NUM_EMAILS;i++){
                emails.add(netScheduler.getEmailConfigPropTexts(i).read());
            }
            netController_json.emails.write(emails);
        }


    }


    /**
     * Builds the fragment as: address, every holding register covered by prlDataIndexBlocks,
     * system-view x and y, opened flag, offline flag, and for a version of 500 or more the
     * network-view x and y, each value followed by a space. For example, address 12 with registers
     * 7 and -1 and view 100,50, opened and online, gives "12 7 -1 100 50 1 0 ".
     */
    private static String getNetSchedDeviceData(final DeviceInformation netSched, final int netSched_hwv){
        String string_to_return ="";

        // A temporary device is built with the requested version so that its prlDataIndexBlocks
        // describe that version's register layout; the live tables and focus info are copied into
        // it and all reads below come from the copy.
        final DeviceInformation temp = new DeviceInformation(netSched.getAddress(), DevType.SCHED.ordinal(), netSched_hwv, netSched.hw_v);
        final NetScheduler netSched_dev = (NetScheduler)temp.getDevice();
        DeviceInformation.copyTables(netSched.getHoldRegTables(), temp.getHoldRegTables());

        DeviceInformation.copyFocusPcInfo(netSched, temp);
        // When the focus info reports an unknown version, the compatibility software version is
        // written into the copy's software-version register, so the fragment carries a version the
        // loader can use.
        if(temp.getFocusInfo().isUnknownVersion){
            temp.writeHoldRegTable_entry(netSched_dev.INDEX_SoftVer, (short)AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
        }

        // Runs before the register loop so the fragment reflects whatever state it leaves in the
        // temporary device.
        netSched_dev.restoreListsForSavePRL();


        string_to_return += netSched_dev.getAddress() + SPACE;

        for(int i=0;i<netSched_dev.prlDataIndexBlocks.size();i++){
            final IndexBlock ib = netSched_dev.prlDataIndexBlocks.get(i);
            for(int x=ib.startIndex;x<=ib.endIndex;x++){
                // The short register value is widened to int, so negative values stay negative in
                // the text, and the loader parses them back with Short.parseShort.
                string_to_return += (int)temp.readHoldTable_entry(x) + SPACE;
            }
        }

        //Now we add the data of the device temporary info
        string_to_return += temp.getFocusInfo().systemViewPosition.x + SPACE;
        string_to_return += temp.getFocusInfo().systemViewPosition.y + SPACE;
        string_to_return += (temp.getFocusInfo().hasBeenOpened ? "1" : "0") + SPACE;
        string_to_return += (temp.getFocusInfo().offlineMode ? "1" : "0") + SPACE;

        //v5.00+
        if(netSched_hwv >= 500) {
            string_to_return += temp.getFocusInfo().networkViewPosition.x + SPACE;
            string_to_return += temp.getFocusInfo().networkViewPosition.y + SPACE;
        }


        return string_to_return;
    }

    //Method that returns the Slave data for each slave
    private static String getSlaveDeviceData(final DeviceInformation slave, final int slave_hwv){
        String string_to_return ="";


        final DeviceInformation temporaryDevInfo = new DeviceInformation(slave.getAddress(), slave.getType().ordinal(), slave_hwv, slave.hw_v);
        final Device temporaryDev = DeviceManager.CreateDevice(temporaryDevInfo);

        DeviceInformation.copyTables(slave.getHoldRegTables(), temporaryDevInfo.getHoldRegTables());
        DeviceInformation.copyFocusPcInfo( slave, temporaryDevInfo);
        if(temporaryDevInfo.getFocusInfo().isUnknownVersion){
            // Holding register 2 receives the compatibility software version here, where the
            // scheduler uses its INDEX_SoftVer field.
            temporaryDevInfo.writeHoldRegTable_entry(2, (short)AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
        }

        //Get the Device DATA that pertain to the PRL
        string_to_return += temporaryDev.getAddress() + SPACE;

        for(final IndexBlock ib : temporaryDev.prlDataIndexBlocks)
            for(int x=ib.startIndex;x<=ib.endIndex;x++)
            {
                string_to_return += (int)temporaryDevInfo.readHoldTable_entry(x)+SPACE;
            }

        // Routine data is appended only when both routines exist; the loader always expects 144
        // weekly and 46 annual tokens for routine owners outside its version exceptions, so a
        // missing routine shows up there as a token count mismatch.
        if(temporaryDev instanceof RoutineOwner) {
            final RoutineOwner rDev = (RoutineOwner)temporaryDev;

            final WeeklyRoutine myWeeklyRoutine = rDev.getMyWeeklyRoutine();
            final AnnualRoutine myAnnualRoutine = rDev.getMyAnnualRoutine();

            if ((myWeeklyRoutine!=null) && (myAnnualRoutine!=null)) {
                string_to_return += myWeeklyRoutine.savePrlData() + myAnnualRoutine.savePrlData();
            }
        }

        //Now we add the data of the device temporary info
        string_to_return += temporaryDevInfo.getFocusInfo().systemViewPosition.x + SPACE;
        string_to_return += temporaryDevInfo.getFocusInfo().systemViewPosition.y + SPACE;
        string_to_return += (temporaryDevInfo.getFocusInfo().hasBeenOpened ? "1" : "0") + SPACE;
        string_to_return += (temporaryDevInfo.getFocusInfo().offlineMode ? "1" : "0") + SPACE;
        // This minimized flag is the fifth focus token for slaves; the loader reads it only when
        // the role is SLAVE.
        string_to_return += (temporaryDevInfo.getFocusInfo().isMinimized ? "1" : "0") + SPACE;

        //v5.00+
        if(slave_hwv >= 500) {
            string_to_return += temporaryDevInfo.getFocusInfo().networkViewPosition.x + SPACE;
            string_to_return += temporaryDevInfo.getFocusInfo().networkViewPosition.y + SPACE;
        }

        return string_to_return;
    }

    /**
     * Same layout as getSlaveDeviceData, except that the fifth focus token is mathDisplay, written
     * as an int, in place of the minimized flag; the loader reads it back as a byte for MASTER
     * devices.
     */
    private static String getMasterDeviceData(final DeviceInformation master, final int master_hwv){
        String string_to_return ="";


        final DeviceInformation temporaryDevInfo = new DeviceInformation(master.getAddress(), master.getType().ordinal(), master_hwv, master.hw_v);
        final Device temporaryDev = DeviceManager.CreateDevice(temporaryDevInfo);

        DeviceInformation.copyTables(master.getHoldRegTables(), temporaryDevInfo.getHoldRegTables());
        DeviceInformation.copyFocusPcInfo( master, temporaryDevInfo);
        if(temporaryDevInfo.getFocusInfo().isUnknownVersion){
            temporaryDevInfo.writeHoldRegTable_entry(2, (short)AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
        }

        //Get the Device DATA that pertain to the PRL
        string_to_return += temporaryDevInfo.getAddress() + SPACE;
        for(final IndexBlock ib : temporaryDev.prlDataIndexBlocks){
            for(int x=ib.startIndex;x<=ib.endIndex;x++)
            {
                string_to_return += (int)temporaryDevInfo.readHoldTable_entry(x)+SPACE;
            }
        }


        if(temporaryDev instanceof RoutineOwner) {
            final RoutineOwner rDev = (RoutineOwner)temporaryDev;

            final WeeklyRoutine myWeeklyRoutine = rDev.getMyWeeklyRoutine();
            final AnnualRoutine myAnnualRoutine = rDev.getMyAnnualRoutine();

            if((myWeeklyRoutine!=null)&&(myAnnualRoutine!=null))
                string_to_return += myWeeklyRoutine.savePrlData() + myAnnualRoutine.savePrlData();
        }

        //Now we add the data of the device temporary info
        string_to_return += temporaryDevInfo.getFocusInfo().systemViewPosition.x + SPACE;
        string_to_return += temporaryDevInfo.getFocusInfo().systemViewPosition.y + SPACE;
        string_to_return += (temporaryDevInfo.getFocusInfo().hasBeenOpened ? "1" : "0") + SPACE;
        string_to_return += (temporaryDevInfo.getFocusInfo().offlineMode ? "1" : "0") + SPACE;
        string_to_return += ((int)temporaryDevInfo.getFocusInfo().mathDisplay) + SPACE;


        //v5.00+
        if(master_hwv >= 500) {
            string_to_return += temporaryDevInfo.getFocusInfo().networkViewPosition.x + SPACE;
            string_to_return += temporaryDevInfo.getFocusInfo().networkViewPosition.y + SPACE;
        }

        return string_to_return;
    }



    /**
     * Reads the file as Windows-1252 text; readLine drops any "\n", "\r" or "\r\n" terminator and
     * a single '\n' is appended instead, so the result always uses '\n' line ends, which
     * importOldPrlString splits on.
     */
    private static String loadStringFromPRL_file(final File PRL_file) throws IOException{

        final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(PRL_file), "Cp1252"));
        final StringBuilder sb = new StringBuilder();
        String line;

        while ((line = br.readLine()) != null) {
            sb.append(line);
            sb.append('\n');//so the last line also ends with a newline
        }
        br.close();

        return sb.toString();
    }




    /**
     * Collects the outcome of an import or load: the exceptions caught, the failed device keys,
     * the failed system count, and flags for the stage that failed.
     */
    public static class LoadProjectReport {
        public final LinkedList<Exception> exceptions = new LinkedList<>();
        /**
         * Holds device addresses, except in the old PRL import, where a failed device line is
         * recorded as its line index plus 1000.
         */
        public HashSet<Integer> failedDevices = new HashSet<>();
        public int failedSysCount = 0;
        public boolean failed_READ_FILE;
        public boolean failed_PARSING_netData;
        public boolean failed_INTERPRETING_netData;
        public boolean failed_INTERPRETING_scheduler;
        public boolean failed_PARSING_systems;

        public boolean isDeprecated = false;
        public boolean cannot_read_version = false;

        /**
         * Set by the import stages; importOldPrlString runs each later stage only while this is
         * still false.
         */
        public boolean isFatal;
        /**
         * Set only by importOldPrlString, once the first line has parsed as a number.
         */
        private int savedVersion;

        /**
         * True only when no device or system failed and none of the READ_FILE,
         * INTERPRETING_netData, INTERPRETING_scheduler or PARSING_systems flags is set;
         * isDeprecated, cannot_read_version, failed_PARSING_netData and isFatal are not read here.
         */
        public boolean isFullySuccessful(){
            return failedDevices.isEmpty()
                    && failedSysCount == 0
                    && !failed_INTERPRETING_netData
                    && !failed_INTERPRETING_scheduler
                    && !failed_PARSING_systems
                    && !failed_READ_FILE;
        }

        public int getSavedVersion() {
            return savedVersion;
        }
    }

    /**
     * Line indexes into strFileLineTokens for one system block, where -1 means the line is absent.
     * Systems from files before version 500 get only devicesLines, so they import under the
     * default name and without view sizes.
     */
    private class PrlSystem {
        IndexBlock devicesLines;
        int nameLine = -1;
        int infoLine = -1;
        int backgroundLine = -1;

        public void addDeviceBlock(int startLine, int endLine) {
            // The device range is inclusive at both ends.
            devicesLines = new IndexBlock(startLine, endLine);
        }
    }

    /**
     * Returns false for a deprecated report without logging details; otherwise it logs every flag
     * and failed device and returns false whenever isFullySuccessful is false.
     */
    public static boolean checkResult(final LoadProjectReport report, final String where){
        if(report.isDeprecated){
            AppContext.log("Is DEPRECATED for: "+where);
            return false;
        }

        if(!report.isFullySuccessful()){
            AppContext.log("IsFatal for: "+where);
            for(final Exception e: report.exceptions){
                e.printStackTrace();
            }
            AppContext.log("Failed read file: " + report.failed_READ_FILE);
            AppContext.log("Failed Parsing netData: " + report.failed_PARSING_netData);
            AppContext.log("Failed Interpreting netData: " + report.failed_INTERPRETING_netData);
            AppContext.log("Failed Interpreting scheduler: " + report.failed_INTERPRETING_scheduler);
            AppContext.log("Failed Parsing Systems: "+report.failed_PARSING_systems);
            AppContext.log("Failed Systems Count: " + report.failedSysCount);
            String list = "Failed Devices Count: " + report.failedDevices.size() + " {";
            final StringBuilder sb = new StringBuilder(list);
            for(final Integer i : report.failedDevices){
                sb.append(String.valueOf(i)).append(' ');
            }
            sb.append('}');
            list = sb.toString();
            AppContext.log(list);
            return false;
        }

        return true;
    }










    //Line indexes of the focus data at the start of an old PRL file
    private final int savedVersionLine = 0;
    private final int focusDataLine = 1;
    private final int backGroundFileLine = 2;
    private final int passwordLine = 3;
    private final int advPasswordLine = 4;
    /**
     * Stays -1 until a "<NetContrData>" line is found, and is then set to the line just after it;
     * import_oldPrlNetController returns at once while it is negative.
     */
    private int netControllerDataLine = -1;

    //Converts an old PRL string into the given project data and user data json
    private LoadProjectReport importOldPrlString( String prlStringFile, final ProjectDataJson projectDataJson, final ProjectUserDataJSON userDataJson, LoadProjectReport report){
        final JNode.BranchMapNode<Sys_JSON> systems = projectDataJson.systems;
        final JNode.ArrayListNode<String>   systemOrder = projectDataJson.systemOrder;
        final JNode.BranchMapNode<Dev_JSON> devices = projectDataJson.devices;
        final JNode.SingleBranchHolder<ProjectDataJson.NetController_JSON> netController = projectDataJson.netController;

        int savedVersion = -1024;

        int intialLine = 0;

        try {
            // String.split drops trailing empty strings, so the final '\n' added by
            // loadStringFromPRL_file leaves no empty last line.
            strFileLineTokens = prlStringFile.split("\\n");

            try {
                // A first line that is not a number marks the file as deprecated and fatal; a file
                // with no lines at all fails through the outer catch instead.
                savedVersion = Integer.parseInt(strFileLineTokens[savedVersionLine]);
                report.savedVersion = savedVersion;
            }
            catch (NumberFormatException nfe) {
                report.isDeprecated = true;
                report.isFatal = true;
                return report;
            }

            // Versions are compared by their tens. For example, with a compatibility version of
            // 620, a saved 627 gives 62 against 62 and is read, while 630 gives 63 and is refused;
            // this return does not set isFatal.
            if (savedVersion/10 > AppVars.FOCUS_PC_COMPATIBILITY_SW_V/10) {
                AppContext.log("Cannot read version");
                report.cannot_read_version = true;
                return report;
            }


            // Before version 500 all devices form one system spanning from the first device line
            // to the last line of the file. For example, version 310 with 9 lines gives the block
            // 5 to 8.
            if (savedVersion < 500) {
                //Simply get the devices into a single system
                final PrlSystem prlSystem = new PrlSystem();
                intialLine = 3;
                if (savedVersion >= 300)
                    intialLine = 5;

                if ((strFileLineTokens.length-1) >= intialLine){
                    prlSystem.addDeviceBlock(intialLine, strFileLineTokens.length-1);
                    prlSystemsList.add(prlSystem);
                }

                //the net controller data is searched from the start of the file
                intialLine = 0;

            } else {

                PrlSystem prlSystem = null;
                int devicesStartLine = 0;
                int lastSystemEndLine = 0;
                boolean netContrDataFound = false;

                //the systems follow the five focus data lines
                for (int i = 5; i < strFileLineTokens.length; i++) {
                    final String line = strFileLineTokens[i];
                    switch (line) {
                        case OPEN_SYSTEM_TAG:
                            prlSystem = new PrlSystem();
                            prlSystem.nameLine = i + 1;
                            prlSystem.infoLine = i + 2;
                            prlSystem.backgroundLine = i + 3;
                            devicesStartLine = i + 4;
                            break;
                        case CLOSE_SYSTEM_TAG:
                            final int end = i - 1;
                            if (i >= devicesStartLine) {
                                prlSystemsList.add(prlSystem);
                                if (end >= devicesStartLine)
                                    prlSystem.addDeviceBlock(devicesStartLine, end);
                            }
                            lastSystemEndLine = i;
                            break;
                        case OPEN_NETCONTRDATA_TAG:
                            intialLine = i;
                            netContrDataFound = true;
                            // Setting the index to the array length ends the scan, so anything
                            // after the net-controller tag is never treated as a system.
                            i=strFileLineTokens.length;
                            break;
                    }
                }

                // Without a net-controller tag, the section searches below start from the last
                // closing system tag.
                if (!netContrDataFound)
                    intialLine = lastSystemEndLine;
            }
        }
        catch (Exception e){
            report.exceptions.add(e);
            report.isFatal = true;
            report.failed_PARSING_systems = true;
            return report;
        }



        try {
            //need to find <NetContrData> again
            for (int i = intialLine; i <strFileLineTokens.length; i++){
                if(strFileLineTokens[i].equals(OPEN_NETCONTRDATA_TAG)) {
                    netControllerDataLine = 1 + i;
                    intialLine = i+2;
                    break;
                }
            }

            int startLine = 0;
            int endLine = intialLine;
            // Each section is searched from just after the previous section's closing tag, so the
            // sections must appear in the order Week, Dev, Year, Alarms, Emails, SMTP, Polls. A
            // missing section leaves its block null, and the next search starts from the same
            // line.
            for (int i = intialLine;i <strFileLineTokens.length; i++){
                if (strFileLineTokens[i].equals(OPEN_NETCONTRWEEK_TAG))
                    startLine = i;
                else if (strFileLineTokens[i].equals(CLOSE_NETCONTRWEEK_TAG)) {
                    endLine = i;
                    netControllerWeekBlock = new IndexBlock(startLine, endLine);
                    intialLine = i+1;
                    break;
                }
            }

            for (int i = intialLine; i < strFileLineTokens.length; i++){
                if (strFileLineTokens[i].equals(OPEN_NETCONTRDEV_TAG))
                    startLine = i;
                else if (strFileLineTokens[i].equals(CLOSE_NETCONTRDEV_TAG)) {
                    endLine = i;
                    netControllerDevBlock = new IndexBlock(startLine, endLine);
                    intialLine = i+1;
                    break;
                }
            }

            for (int i = intialLine; i < strFileLineTokens.length; i++){
                if (strFileLineTokens[i].equals(OPEN_NETCONTRYEAR_TAG))
                    startLine = i;
                else if (strFileLineTokens[i].equals(CLOSE_NETCONTRYEAR_TAG)) {
                    endLine = i;
                    netControllerYearBlock = new IndexBlock(startLine, endLine);
                    intialLine = i+1;
                    break;
                }
            }

            for (int i = intialLine; i < strFileLineTokens.length; i++){
                if (strFileLineTokens[i].equals(OPEN_NETCONTRALARMS_TAG))
                    startLine = i;
                else if (strFileLineTokens[i].equals(CLOSE_NETCONTRALARMS_TAG)) {
                    endLine = i;
                    netControllerAlarmBlock = new IndexBlock(startLine, endLine);
                    intialLine = i+1;
                    break;
                }
            }

            for (int i = intialLine; i < strFileLineTokens.length; i++){
                if (strFileLineTokens[i].equals(OPEN_NETCONTREMAILS_TAG))
                    startLine = i;
                else if (strFileLineTokens[i].equals(CLOSE_NETCONTREMAILS_TAG)) {
                    endLine = i;
                    netControllerEmailsBlock = new IndexBlock(startLine, endLine);
                    intialLine = i+1;
                    break;
                }
            }

            for (int i = intialLine; i < strFileLineTokens.length; i++){
                if (strFileLineTokens[i].equals(OPEN_NETCONTRSMTP_TAG))
                    startLine = i;
                else if (strFileLineTokens[i].equals(CLOSE_NETCONTRSMTP_TAG)) {
                    endLine = i;
                    netControllerSMTPBlock = new IndexBlock(startLine, endLine);
                    intialLine = i+1;
                    break;
                }
            }


            // This section is the last to be searched, so the start line is not advanced after it.
            for (int i = intialLine; i < strFileLineTokens.length; i++){
                if (strFileLineTokens[i].equals(OPEN_NETCONTRPOLLS_TAG))
                    startLine = i;
                else if (strFileLineTokens[i].equals(CLOSE_NETCONTRPOLLS_TAG)) {
                    endLine = i;
                    netControllerPollsBlock = new IndexBlock(startLine, endLine);
                    break;
                }
            }
        }
        catch (Exception e){
            report.exceptions.add(e);
            report.isFatal = true;
            report.failed_PARSING_netData = true;
            return report;
        }

        // The focus data stage can set isFatal and stop the later stages; the system and
        // net-controller stages record their failures without setting it.
        if(!report.isFatal)
            import_oldPrlFocusData(savedVersion, report, projectDataJson, userDataJson);

        if(!report.isFatal)
            import_oldPrlSystems(report, systems, systemOrder, devices);

        if(!report.isFatal)
            import_oldPrlNetController(report, netController, devices);



        return report;
    }
    /**
     * The project name is the text before ".prl" in prlName. For example, "Plant.prl" gives
     * "Plant", and a name without ".prl" is used whole.
     */
    private void import_oldPrlFocusData(final int savedVersion, final LoadProjectReport report, final ProjectDataJson projectDataJson, final ProjectUserDataJSON userDataJson){
        userDataJson.sharedInfo.projectName.write(prlName.split("\\.prl")[0]);

        //<SysVer><IpAddr><ModPhon><PgmEdit><Password><AdvPass><AdvPortWr>
        //< BaudRate >< Parity >< StopBits >

        //< LastUsed System >< CompatibilityMode
        try {
            // Tokens used from the focus settings line: 1 is the IP address, 2 the phone number, 6
            // to 8 the baud rate, parity and stop bits, 12 the last used system, and 13 the
            // compatibility mode.
            final String[] focusSystemSettings = strFileLineTokens[focusDataLine].split(SPACE);

            ConnectionManager.forceOffline();

            // Files saved at or after CLOUD_LAUNCH_VERSION take only the project name from this
            // step.
            if(savedVersion < AppVars.CLOUD_LAUNCH_VERSION ) {
                //IP Address
                projectDataJson.info.ip1.write(focusSystemSettings[1]);

                //CommPlan (for old prl)
                projectDataJson.info.advSerialComSettings.telNo.write(focusSystemSettings[2]);

                //BaudRate
                projectDataJson.info.advSerialComSettings.baudRate.write(Integer.parseInt(focusSystemSettings[6]));

                //Parity
                projectDataJson.info.advSerialComSettings.parity.write(Integer.parseInt(focusSystemSettings[7]));

                //StopBits
                projectDataJson.info.advSerialComSettings.stopBits.write(Integer.parseInt(focusSystemSettings[8]));

                if(savedVersion >= 500){
                    //LastUsedSystem
                    userDataJson.sharedInfo.lastUsedSysIdx.write(Integer.parseInt(focusSystemSettings[12]));
                }

                // A missing token 13 is tolerated, but a missing or non-numeric token 12 for a
                // version 500 or later file falls to the outer catch and is fatal.
                if(savedVersion >= 530) {
                    try {
                        //CompatibilityMode
                        userDataJson.sharedInfo.compMode.write(Integer.parseInt(focusSystemSettings[13]));
                    }
                    catch(ArrayIndexOutOfBoundsException aioobex){
                        //compmode was not saved in the prl, not a fatal error
                    }
                }
            }
        }
        catch (Exception e){
            // Any parse or index error here marks the network data as uninterpretable and fatal,
            // so neither systems nor the net controller are imported.
            report.exceptions.add(e);
            report.isFatal = true;
            report.failed_INTERPRETING_netData = true;
            return;
        }

    }
    /**
     * Each PrlSystem gets a fresh key from Sys_JSON.newKey, and the order of prlSystemsList
     * becomes systemOrder. Failed device lines are skipped one by one; a system that fails keeps
     * its key in the order if it failed after the key was added.
     */
    private void import_oldPrlSystems(final LoadProjectReport report, final JNode.BranchMapNode<Sys_JSON> systems, final JNode.ArrayListNode<String> systemOrder, final JNode.BranchMapNode<Dev_JSON> devices){
        final ArrayList<String> systemKeys = new ArrayList<>();

        for(final PrlSystem prlSystem : prlSystemsList){
            try {
                final String name;
                // Systems from files before version 500 have nameLine -1, so they take the default
                // name.
                if(prlSystem.nameLine > 0)
                    name = strFileLineTokens[prlSystem.nameLine];
                else
                    name = "System 1";

                final String sysKey = Sys_JSON.newKey(projectKey);
                final Sys_JSON sysData = systems.linkNewChild(sysKey);
                systemKeys.add(sysKey);
                sysData.sysName.write(name);

                if(prlSystem.infoLine > 0){
                    // The view info line holds four integers: view width and height, then network
                    // view x and y.
                    final String[] data = strFileLineTokens[prlSystem.infoLine].split(" ");
                    sysData.systemViewSize.write(new Integer[]{Integer.parseInt(data[0]),Integer.parseInt(data[1])});
                    sysData.networkViewPosition.write(new Integer[]{Integer.parseInt(data[2]),Integer.parseInt(data[3])});
                }

                if(prlSystem.devicesLines != null){
                    for (int i=prlSystem.devicesLines.startIndex; i<=prlSystem.devicesLines.endIndex;i++){
                        final String line = strFileLineTokens[i];
                        try {
                            // A device line starts with its address and its type ordinal, and the
                            // whole line is kept unchanged as the device's fragment.
                            final int devAddr = extractDevAddressFromDeviceData(line);
                            final int devType = extractDevTypeFromDeviceData(line);


                            final Dev_JSON devData = devices.linkNewChild(String.valueOf(devAddr));
                            devData.prl_fragment.write(line);
                            devData.type.write(devType);
                            // The role is derived from the type ordinal; masters become the system
                            // master, and every other role is added as a slave.
                            if(DeviceInformation.RoleType.extractFromDeviceType(devType) == DeviceInformation.RoleType.MASTER){
                                sysData.master_addr.write(devAddr);
                            }
                            else{
                                sysData.slavesAddrs.add(devAddr);
                            }
                        } catch (Exception e) {
                            report.exceptions.add(e);
                            // The line index plus 1000 is recorded, not an address, because the
                            // address may be the very token that failed to parse.
                            report.failedDevices.add(i + 1000);
                        }
                    }
                }

            }
            catch (Exception e){
                report.exceptions.add(e);
                report.failedSysCount++;
            }

        }

        systemOrder.write(systemKeys);


        AppContext.log("AS importing: " + prlSystemsList.size() + " vs " + systems.size() + " vs "+systemOrder.readCopy().size());
    }
    /**
     * The line is split on single spaces, so a leading space makes token 0 empty and
     * Integer.parseInt throws; both callers catch this.
     */
    private int extractDevAddressFromDeviceData(final String deviceData) throws Exception{
        final String[] tokens = deviceData.split(" ");
        return Integer.parseInt(tokens[0]);
    }
    private int extractDevTypeFromDeviceData(final String deviceData) throws Exception{
        final String[] tokens = deviceData.split(" ");
        return Integer.parseInt(tokens[1]);
    }
    /**
     * Copies the line after "<NetContrData>" in as the scheduler's device fragment and records its
     * address, then copies the content lines of each section, strictly between the opening and
     * closing tag lines, into the matching net-controller list.
     */
    private void import_oldPrlNetController(final LoadProjectReport report, final JNode.SingleBranchHolder<ProjectDataJson.NetController_JSON> netController, final JNode.BranchMapNode<Dev_JSON> devices){
        //only import net Controller Data if existent
        if(netControllerDataLine < 0) return;

        try {
            final ProjectDataJson.NetController_JSON net_ctrlr = netController.getBranch(true);





            String line = strFileLineTokens[netControllerDataLine];
            final int devAddr = extractDevAddressFromDeviceData(line);

            final Dev_JSON dev = devices.linkNewChild(String.valueOf(devAddr));
            dev.prl_fragment.write(line);

            net_ctrlr.address.write(devAddr);


            if(netControllerWeekBlock != null){
                final JNode.BranchArrayNode<WeeklyRoutine_JSON> routines = net_ctrlr.routines;
                // Lines come in pairs of name and fragment. For example, open at 40 and close at
                // 45 read names from 41 and 43 and fragments from 42 and 44.
                for(int i=netControllerWeekBlock.startIndex+1;i<netControllerWeekBlock.endIndex;i+=2){
                    //name line followed by its prl fragment line
                    String name = strFileLineTokens[i];
                    String prlFragm = strFileLineTokens[i+1];

                    final WeeklyRoutine_JSON json = routines.linkNewChild();
                    json.name.write(name);
                    json.prlFragment.write(prlFragm);
                }

            }

            if(netControllerDevBlock != null){
                for(int i=netControllerDevBlock.startIndex+1;i<netControllerDevBlock.endIndex;i++){
                    line = strFileLineTokens[i];
                    final DevWithSched_JSON json = net_ctrlr.devsWithScheds.linkNewChild();
                    json.prlFragment.write(line);
                }
            }

            if(netControllerYearBlock != null) {
                for (int i = netControllerYearBlock.startIndex + 1; i < netControllerYearBlock.endIndex; i+=2) {
                    //name line followed by its prl fragment line
                    String name = strFileLineTokens[i];
                    String prlFragm = strFileLineTokens[i + 1];

                    final AnnualRoutine_JSON json = net_ctrlr.annualRoutinesList.linkNewChild();
                    json.name.write(name);
                    json.prlFragment.write(prlFragm);
                }
            }


            if (netControllerAlarmBlock != null) {
                for(int i=netControllerAlarmBlock.startIndex+1;i<netControllerAlarmBlock.endIndex;i++){
                    line = strFileLineTokens[i];
                    final Alarm_JSON json = net_ctrlr.alarms.linkNewChild();
                    json.prlFragment.write(line);
                }
            }

            if(netControllerPollsBlock != null){
                for(int i=netControllerPollsBlock.startIndex+1;i<netControllerPollsBlock.endIndex;i++){
                    line = strFileLineTokens[i];
                    final Datalog_JSON json = net_ctrlr.datalog.linkNewChild();
                    json.prlFragment.write(line);
                }
            }


            if(netControllerEmailsBlock != null){
                final ArrayList<String> list = new ArrayList<>();
                // subList excludes its end index, so exactly the lines between the two email tags
                // are kept.
                list.addAll(Arrays.asList(strFileLineTokens).subList(netControllerEmailsBlock.startIndex + 1, netControllerEmailsBlock.endIndex));
                net_ctrlr.emails.write(list);
            }
        }
        catch (Exception e){
            // This sets failed_INTERPRETING_scheduler without isFatal, and entries already linked
            // before the failure remain in the JSON.
            report.exceptions.add(e);
            report.failed_INTERPRETING_scheduler = true;
        }
    }
























    /**
     * Token layout is: address (ignored in favour of devAddr), then registers, then optional
     * routine tokens, then focus tokens. The register loop restarts at token 1, so the type,
     * software and hardware version tokens parsed here also fill the first registers.
     */
    private DeviceInformation loadDeviceFromPrlFragment(final LoadProjectReport report, final String prlFragment, final int devAddr, final int version) throws Exception{
        final String[] tokens = prlFragment.split(" ");
        //the address token
        int devTokenCount = 1;

        int tokenIndex = 1;


        final int deviceType = Integer.parseInt(tokens[tokenIndex++]);
        final int deviceSW_v = Integer.parseInt(tokens[tokenIndex++]);
        int deviceHW_v = Integer.parseInt(tokens[tokenIndex++]);

        try{

        // A hardware version of 0 is replaced by the default for the device type.
        if (deviceHW_v == 0)
            deviceHW_v = AppVarsHelper.getDefault_hardwareVersion_withType(DevType.values()[deviceType]);

        //now we create the device as it was when time was saved
        final DeviceInformation tempDevInfo = new DeviceInformation(devAddr, deviceType, version, deviceHW_v);
        final Device dev = DeviceManager.CreateDevice(tempDevInfo);



        // devTokenCount collects the expected fragment length: 1 for the address, plus every
        // register, plus 144 + 46 routine tokens, plus the focus tokens actually read; it must
        // equal tokens.length at the end.
        for(final IndexBlock prlDatablock : dev.prlDataIndexBlocks){
            devTokenCount += prlDatablock.length;
        }

        //the saved registers follow the address token
        tokenIndex = 1;
        for(final IndexBlock prlDatablock : dev.prlDataIndexBlocks){
            for(int x=prlDatablock.startIndex;x<=prlDatablock.endIndex;x++){
                // If the fragment runs short, the remaining registers keep their defaults, and the
                // count check below then throws.
                if(tokenIndex < tokens.length){
                    // Values outside -32768 to 32767 throw NumberFormatException here.
                    final short value = Short.parseShort(tokens[tokenIndex]);
                    dev.info.writeHoldReg_BOTH_TABLES_entry(x, value);
                    tokenIndex++;
                }
            }
        }

        // Routine tokens are read only for routine owners, except RTU and HP saved below version
        // 500 and BOI saved below 550. For example, a BOI at version 540 gives 54 < 55, so its
        // routine tokens are not read.
        if((dev instanceof RoutineOwner) && 	//is Routine Owner
                (!( ((dev.info().getType() == DevType.RTU) && (version/10 < 50)) //RTU
                        || ( (dev.info().getType() == DevType.HP) && (version/10 < 50)) //HP
                        || ( (dev.info().getType() == DevType.BOI) && (version/10 < 55)) ) //BOI
                )){
            final RoutineOwner rOwner = (RoutineOwner)dev;
            final WeeklyRoutine weeklyRoutine = rOwner.getMyWeeklyRoutine();
            final AnnualRoutine annualRoutine = rOwner.getMyAnnualRoutine();



            // Both counters advance together, including on the failing access, so tokenIndex -
            // weeklyIterCount is the token where the routine data began; the log splits the tokens
            // there, counts those equal to 127, marks the device failed and rethrows.
            final String[] weeklyRoutineTokens = new String[144];
            int weeklyIterCount = 0;
            try {
                while (weeklyIterCount < weeklyRoutineTokens.length) {
                    weeklyRoutineTokens[weeklyIterCount++] = tokens[tokenIndex++];
                }
            }
            catch (Exception e){
                AppContext.log("==========");
                AppContext.log("" +
                        "BEFORE DATA TOKENS FOR DEVICE " + devAddr + "\n" +
                        Arrays.toString(Arrays.copyOfRange(tokens, 0, tokenIndex - weeklyIterCount)));
                final String[] dataTokens = Arrays.copyOfRange(tokens, tokenIndex - weeklyIterCount, tokens.length);
                int count_127 = 0;
                for (String s : dataTokens) {
                    if (Integer.parseInt(s) == 127)
                        count_127++;
                }
                AppContext.log("" +
                        "PRL DATA TOKENS FOR DEVICE " + devAddr + "\n" +
                        Arrays.toString(dataTokens));
                AppContext.log("Count 127: " + count_127);
                AppContext.log("==========");
                report.failedDevices.add(devAddr);
                throw e;
            }

            // A weekly routine that fails to parse marks the device failed but does not stop the
            // load; the device is still returned if the token count matches.
            try {
                weeklyRoutine.loadPrlData(weeklyRoutineTokens);
            }
            catch (Exception e) {
                report.exceptions.add(e);
                report.failedDevices.add(devAddr);
            }

            String annualDaysDataString = "";
            int annualDaysDataCount = 0;

            // The 46 annual tokens are joined with a trailing space; a fragment that runs out
            // throws, and the outer catch rewraps that exception.
            while(annualDaysDataCount < 46){
                annualDaysDataString += tokens[tokenIndex++] + " ";
                annualDaysDataCount++;
            }

            annualRoutine.loadPrlData(annualDaysDataString);

            devTokenCount += 144 + 46;
        }

        // The tables read at the file's version are copied into a device created at its own
        // software version.
        final DeviceInformation returnedDev = new DeviceInformation(devAddr, deviceType, deviceSW_v, deviceHW_v);
        final Device d = DeviceManager.CreateDevice(returnedDev);
        DeviceInformation.copyTables(tempDevInfo.getHoldRegTables(), returnedDev.getHoldRegTables());

        final int focusDataStartIndex = tokenIndex;
        final DeviceInformation.FocusInfo devFocusInfo = returnedDev.getFocusInfo();
        devFocusInfo.systemViewPosition.x = Integer.parseInt(tokens[tokenIndex++]);
        devFocusInfo.systemViewPosition.y = Integer.parseInt(tokens[tokenIndex++]);
        devFocusInfo.hasBeenOpened = Integer.parseInt(tokens[tokenIndex++]) != 0;
        devFocusInfo.offlineMode = Integer.parseInt(tokens[tokenIndex++]) != 0;

        // The fifth focus token depends on the role, mirroring the save side: mathDisplay for
        // masters, the minimized flag for slaves, and none for the network controller.
        if(returnedDev.getRoleType() == DeviceInformation.RoleType.MASTER)
            devFocusInfo.mathDisplay = (byte)Integer.parseInt(tokens[tokenIndex++]);
        else if(returnedDev.getRoleType() == DeviceInformation.RoleType.SLAVE)
            devFocusInfo.isMinimized = Integer.parseInt(tokens[tokenIndex++]) == 1;

        if(version >= 500){
            //Device view position on the Network view
            d.info.getFocusInfo().networkViewPosition.x = Integer.parseInt(tokens[tokenIndex++]);
            d.info.getFocusInfo().networkViewPosition.y = Integer.parseInt(tokens[tokenIndex++]);
        }

        // For example, a slave with one block of 10 registers and no routines at version 620
        // expects 1 + 10 + 7 = 18 tokens.
        devTokenCount += tokenIndex - focusDataStartIndex;

        if(tokens.length != devTokenCount) {
            throw new Exception("Device data size mismatch @Address: "+devAddr+"\n" +
                    "Expected: " + devTokenCount + "\n" +
                    "Got: " +tokens.length);
        }

        AppContext.log("DataTokenCount OK for device: "+devAddr);
        return returnedDev;
        }
        catch (Exception e){
            // Any failure is rethrown with the type name, address and versions prepended, keeping
            // the original exception as its cause.
            final String devTypeName = DeviceTypeHelper.getTypeName_f16__withType(DevType.values()[deviceType]).longDevTypeName;
            throw new Exception(
                "Exception for project: " + prlName + "when trying to load Device: " + devTypeName + " at Address " + devAddr + " With SW-V/HW-V/PRLversion = "+deviceSW_v+ "/" +deviceHW_v+"/"+version+
                        "\n" +e.getMessage(), e
            );
        }


    }



    /**
     * Acts only for PRL version 620: a VAV fragment of exactly 179 tokens gets defaults for the
     * CO2 high-limit to CO2 calibration registers inserted at token 130, and a FLEX_IO fragment of
     * exactly 551 tokens gets registers 260 to 266 inserted at token 218. Token 3 is read as the
     * hardware version.
     */
    private static void fixKnownFragmentsErrors(final ArrayList<String> tokenList, final int PRL_version){
        final int devAddr = Integer.parseInt(tokenList.get(0));
        final int devTypeOrdinal = Integer.parseInt(tokenList.get(1));
        final int devHW_V = Integer.parseInt(tokenList.get(3));
        final int dataTokens = tokenList.size();



        if(PRL_version == 620){
            if(DevType.VAV.ordinal() == devTypeOrdinal){
                if(dataTokens == 179){
                    //Saved Data
                    final DeviceInformation fakeDeviceinfo = new DeviceInformation(devAddr,devTypeOrdinal,PRL_version,devHW_V);
                    // A throwaway device built only to supply the default value of each register.
                    final VavController fakeDevice = new VavController(fakeDeviceinfo);

                    final IndexBlock qIndexBlock = new IndexBlock(fakeDevice.INDEX_CO2_highLimit,fakeDevice.INDEX_CO2_calibration);
                    int index = 130;

                    injectDefaults(fakeDevice,qIndexBlock,tokenList,index);


                }
            }
            else if(DevType.FLEXIO.ordinal() == devTypeOrdinal){
                if(dataTokens == 551){
                    //Saved Data
                    final DeviceInformation fakeDeviceinfo = new DeviceInformation(devAddr,devTypeOrdinal,PRL_version,devHW_V);
                    final FLEX_IO fakeDevice = new FLEX_IO(fakeDeviceinfo);

                    //insert the default values of registers 260 to 266 at token 218
                    final IndexBlock qIndexBlock = new IndexBlock(260,266);
                    int index = 218;


                    injectDefaults(fakeDevice,qIndexBlock,tokenList,index);

                }
            }
            else if(DevType.SCHED.ordinal() == devTypeOrdinal){

            }

        }

    }

    /**
     * Inserts the defaults in register order, shifting later tokens right. For example, the
     * FLEX_IO case puts 7 values at tokens 218 to 224, moves the old token 218 to 225, and grows
     * 551 tokens to 558.
     */
    private static void injectDefaults(final Device device, final IndexBlock indexBlock, final ArrayList<String> tokenList, int index){
        for(int i=indexBlock.startIndex;i<=indexBlock.endIndex;i++){
            tokenList.add(index++,String.valueOf(device.getConfigValue(i)));
        }
    }

    /**
     * Every fragment is rewritten, even one with no known error, joined with single spaces and no
     * trailing space; a trailing space in the stored text is dropped because split discards
     * trailing empty strings.
     */
    public static void fixAllBrokenDevices(final Set<Map.Entry<String, Dev_JSON>> devices_treeSet, final Integer version){


        for(final Map.Entry<String, Dev_JSON> entry : devices_treeSet  ){
            final JNode.RegNode<String> prlFragment = entry.getValue().prl_fragment;
            final String original_prl_fragment = prlFragment.read();
            final ArrayList<String> tokensList = new ArrayList<>();
            tokensList.addAll(Arrays.asList(original_prl_fragment.split(SPACE)));

            fixKnownFragmentsErrors(tokensList, version);
            final StringBuilder fixedNetSchedData = new StringBuilder();

            for (int i=0;i<tokensList.size();i++){
                fixedNetSchedData.append(tokensList.get(i));
                if(i < (tokensList.size()-1)) fixedNetSchedData.append(SPACE);
            }

            prlFragment.write(fixedNetSchedData.toString());
        }

    }


    /**
     * Always serialises at the compatibility version; a role other than master, slave or network
     * controller throws RuntimeException.
     */
    public static String getPRL_fragment(final DeviceInformation deviceInformation){

        switch (deviceInformation.getRoleType()){
            case MASTER:
                return getMasterDeviceData(deviceInformation, AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
            case SLAVE:
                return getSlaveDeviceData(deviceInformation, AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
            case NETWORK_CONTROLLER:
                return getNetSchedDeviceData(deviceInformation, AppVars.FOCUS_PC_COMPATIBILITY_SW_V);
            default:throw new RuntimeException();
        }

    }
    /**
     * When a net controller node exists but the devices map has no entry at its address, a device
     * entry is added holding the fragment of a freshly created scheduler with the given version.
     */
    public static void fixIfMissingSchedulerInDevicesList(final ProjectDataJson data, final Integer version){
        //check if need fix
        if(data.netController.isEmpty())
            return;

        final int netSched_addr =  data.netController.getBranch(false).address.read();
        final JNode.BranchMapNode<Dev_JSON> devicesJsonMap = data.devices;

        if(devicesJsonMap.get(String.valueOf(netSched_addr)) == null) {

            final int netSched_type = DevType.SCHED.ordinal();
            final NetScheduler netSched = new NetScheduler(new DeviceInformation(netSched_addr, netSched_type, version, 40));
            //add the network sched device
            final Dev_JSON netSchedJson = devicesJsonMap.linkNewChild(String.valueOf(netSched_addr));
            netSchedJson.type.write(netSched_type);
            final String prl_fragment_of_netScheduler = PrlManager.getNetSchedDeviceData(netSched.info, version);
            netSchedJson.prl_fragment.write(prl_fragment_of_netScheduler);

        }
    }


    //use for both importing and loading
    public void loadFromPreloadedData(boolean reAssignKeys, final ProjectDataJson projectDataJson, final ActionWithValue<LoadProjectReport> finishAction, final ProjectUserDataJSON.SharedInfo sharedInfo, final ProjectUserDataJSON.AndroidInfo androidInfo) throws Exception {

        final NetworkInformation networkInformation = new NetworkInformation(projectKey, projectDataJson, reAssignKeys, sharedInfo, androidInfo);
        NetworkInformation.replaceActiveInstanceReg(networkInformation);

        final Integer savedVersion = projectDataJson.info.savedVersion.read();
        if(savedVersion != null) {
            final int savedV = savedVersion;
            // Rounding down to tens makes, for example, 627 and 620 equal, so only a higher tens
            // digit is refused.
            if (     (savedV - savedV%10) >       (AppVars.FOCUS_PC_COMPATIBILITY_SW_V - AppVars.FOCUS_PC_COMPATIBILITY_SW_V%10)     )
                throw new Exception("Version is too high");
        }

        finishAction.run(updateFromLoadedJsonData(networkInformation));
    }
    /**
     * Devices are loaded first into a map by address, then systems are rebuilt in systemOrder from
     * that map, then the first scheduler device found drives the rebuild of the scheduler lists. A
     * missing saved version is treated as 620.
     */
    private LoadProjectReport updateFromLoadedJsonData(final NetworkInformation networkInformation){

        final Integer jSonDataVERSION = networkInformation.pData.info.savedVersion.read();
        final int version;

        if(jSonDataVERSION != null)
            version = jSonDataVERSION;
        else version = 620;

        final LoadProjectReport loadReport = new LoadProjectReport();

        //prepare / load devices first
        final HashMap<Integer, DeviceInformation> loadedDevicesMap = new HashMap<>();
        final Set<Map.Entry<String, Dev_JSON>> entries = networkInformation.pData.devices.entrySet();
        for(final Map.Entry<String, Dev_JSON> e : entries){
            final int devAddr = Integer.valueOf(e.getKey());
            final Dev_JSON deviceInfo_json = e.getValue();

            DeviceInformation deviceInformation = null;
            try {
                // A device that fails to load is left out of the map and recorded, so systems and
                // the scheduler simply do not see it.
                deviceInformation = loadDeviceFromPrlFragment(loadReport, deviceInfo_json.prl_fragment.read(), devAddr, version);

                loadedDevicesMap.put(devAddr, deviceInformation);
            } catch (Exception e1) {
                loadReport.failedDevices.add(devAddr);
                loadReport.exceptions.add(e1);
            }

        }


        //Add the systems
        final ArrayList<String> order = networkInformation.pData.systemOrder.readCopy();
        final HashMap<String, Sys_JSON> sysDataList = networkInformation.pData.systems.nodesMap;

        if(order != null){
            // Only systems listed in systemOrder are loaded; an order key with no matching system
            // is skipped without a report entry.
            for(final String orderedSysKey : order){
                final Sys_JSON sys = sysDataList.get(orderedSysKey);

                if(sys != null){
                    final SystemInformation loadedSystem = networkInformation.createAndAddSystem(sys.sysName.read(), orderedSysKey);
                    loadedSystem.getFocusPC().load_local(sys);

                    //we look for the master in our loadedDevicesMap to add it the system
                    final Integer master_addr = sys.master_addr.read();
                    // A master that failed to load gives null here, which is passed to
                    // setMasterInfo unchanged.
                    if(master_addr != null) {
                        final DeviceInformation master = loadedDevicesMap.get(master_addr);
                        loadedSystem.setMasterInfo(master);
                    }


                    //we look for the slaves in our loaded devices map and add them as slave
                    final ArrayList<Integer> slaves = sys.slavesAddrs.readCopy();

                    for(int slaveAddr : slaves){
                        final DeviceInformation slaveInfo = loadedDevicesMap.get(slaveAddr);


                        if(loadedDevicesMap.get(slaveAddr) != null){
                            loadedSystem.addSlaveInfo(slaveInfo);
                        }else {
                            // failedDevices is a set, so a slave that already failed while loading
                            // is not counted twice.
                            loadReport.failedDevices.add(slaveAddr);
                            AppContext.log("IgnoredException: Modbus#"+slaveAddr);
                        }

                    }

                }
            }
        }




        //add netSched if exists
        NetScheduler netSched = null;

        // HashMap iteration order is unspecified, so if several scheduler devices exist, which one
        // is used is not defined.
        for(Map.Entry<Integer, DeviceInformation> e : loadedDevicesMap.entrySet()){
            DeviceInformation devInfo = e.getValue();
            if(devInfo.type == DevType.SCHED) {
                netSched = (NetScheduler) devInfo.getDevice();
                networkInformation.setNetSchedInfo(devInfo);
                break;
            }
        }

        if(netSched != null){
            final DeviceInformation netSchedDevInfo = netSched.info;
            final ProjectDataJson.NetController_JSON netController_json = networkInformation.pData.netController.getBranch(true);
            int index = 0;

            // Each list is rebuilt in node order, and index gives every entry its position,
            // matching the order written by updateDatabaseObjectsBeforeSave.
            for(final WeeklyRoutine_JSON routine_json : netController_json.routines.nodesList){
                final String name = routine_json.name.read();
                final String[] tokens;
                tokens = routine_json.prlFragment.read().split(SPACE);
                final WeeklyRoutine weeklyRoutine = new WeeklyRoutine(
                            netSchedDevInfo,
                            netSched.INDEX_WeeklyRoutineID,
                            netSched.INDEX_WeeklyRoutine,
                            netSched.INDEX_WeeklyRoutineStatus,
                            9,
                            index
                    );
                weeklyRoutine.setName(name);
                weeklyRoutine.loadPrlData(tokens);
                netSched.weeklyRoutineList.add(weeklyRoutine);
                index++;
            }

            index=0;

            for(final AnnualRoutine_JSON annualRoutine_json : netController_json.annualRoutinesList.nodesList){
                final AnnualRoutine annualRoutine = new AnnualRoutine(
                        index++,
                        netSched.info(),
                        netSched.INDEX_AnnualRoutineID,
                        netSched.INDEX_AnnualRoutineDates
                );

                annualRoutine.loadPrlData(annualRoutine_json.prlFragment.read());
                annualRoutine.setName(annualRoutine_json.name.read());
                netSched.annualRoutineList.add(annualRoutine);
            }

            index = 0;
            for(final DevWithSched_JSON devWithSched_json : netController_json.devsWithScheds.nodesList){

                AppContext.log("Found a devWithSched: "+index);

                final DeviceWithSchedule deviceWithSchedule = new DeviceWithSchedule(
                        netSched.info(),
                        index++,
                        null
                );

                deviceWithSchedule.loadPrlData(devWithSched_json.prlFragment.read());
                netSched.deviceWithScheduleList.add(deviceWithSchedule);
            }

            index = 0;
            for(final Alarm_JSON alarm_json : netController_json.alarms.nodesList){
                final AlarmEntry alarmEntry = new AlarmEntry(
                        netSched,
                        index++
                );

                // The saved version is passed so alarms written at an older version can be read in
                // their own format.
                alarmEntry.loadPrlData(version, alarm_json.prlFragment.read());
                netSched.alertsList.add(alarmEntry);
            }

            index = 0;
            for(final Datalog_JSON datalog_json : netController_json.datalog.nodesList){
                final DataLog_entry logEntry = new DataLog_entry(netSchedDevInfo, index++);
                logEntry.loadPrlData(datalog_json.prlFragment.read());
                netSched.dataLogList.add(logEntry);
            }


            final ArrayList<String> emailsStringsList = netController_json.emails.readCopy();
            if(emailsStringsList != null) {
                int count = 0;
                for (final String e : emailsStringsList) {
                    // Emails go to slots by position; a null slot is skipped.
                    final ConfigPropText ppText = netSched.getEmailConfigPropTexts(count++);
                    if (ppText != null)
                        ppText.write(e);
                }
            }

            // ApplyAll_local runs on every loaded device, but only when a scheduler was found.
            for(final DeviceInformation d : loadedDevicesMap.values()){
                d.ApplyAll_local(false);
            }
        }
        // Devices and systems that did load stay in the network model even when the report lists
        // failures.
        return loadReport;
    }
}
