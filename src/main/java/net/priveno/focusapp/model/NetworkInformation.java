/*
 * Holds the in-memory model of one project's device network: the project data, a map from network
 * address to device info, and systems keyed by node key with a separate key set that keeps their
 * insertion order. The scheduler device is found through the project data's net-controller branch
 * and is created and cached in the address map on first request; setting it writes its address
 * back to the project data and to the connection manager. One instance can be registered as the
 * active one with replaceActiveInstanceReg and read back with get. Device searches combine the
 * scheduler, each system's master and that system's slaves.
 */
package net.priveno.focusapp.model;

import Helpers.S;
import Helpers.SimpleAccess;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;

public final class NetworkInformation {

    public final String projectKey;

    public final  ProjectDataJson pData;
    public final boolean isSnapshot;

    public final ProjectUserDataJSON.SharedInfo sharedInfo;
    public final ProjectUserDataJSON.AndroidInfo androidInfo;

    private static NetworkInformation instance;

    /**
     * Keyed by network address; in this file entries are added only by setNetSchedInfo, but the
     * live map is also handed out by __getAllDevsMap.
     */
    final HashMap<Integer, DeviceInformation> allDevsMap;
    public final HashMap<String, SystemInformation> systemsInformation;
    /**
     * Its keys must mirror systemsInformation: createAndAddSystem and removeSystem change both,
     * and ensureSystemsListsMatch drops keys whose system is gone.
     */
    private final LinkedHashSet<String> orderedSystems;//preserves systems order.

    private String password = null;//remembered password
    /**
     * The synchronized methods lock this anonymous accessor, not the NetworkInformation instance,
     * so they order password reads and writes only against each other.
     */
    public final SimpleAccess<String> access_password = new SimpleAccess<String>() {
        @Override public synchronized String read() { return password;}
        @Override public synchronized void write(String writingValue) { password = writingValue;}
    };


    public NetworkInformation(String projectKey, ProjectDataJson pData, boolean isSnapshot, ProjectUserDataJSON.SharedInfo sharedInfo_, ProjectUserDataJSON.AndroidInfo androidInfo_){
        allDevsMap = new HashMap<>();
        systemsInformation = new HashMap<>();
        orderedSystems = new LinkedHashSet<>();

        this.projectKey = projectKey;
        this.pData = pData;
        this.isSnapshot = isSnapshot;

        this.sharedInfo = sharedInfo_;
        this.androidInfo = androidInfo_;
    }

    /**
     * A copy, so callers can iterate or change it without disturbing the stored order.
     */
    public LinkedHashSet<String> getSystemsOrderCopy(){
        return new LinkedHashSet<>(orderedSystems);
    }


    public synchronized DeviceInformation getNetSchedInfo(){
        // The branch is requested without creating it; null means the project has no scheduler,
        // and null is returned.
        ProjectDataJson.NetController_JSON jsn = pData.netController.getBranch(false);
        if(jsn!=null){
            int nwAddress = jsn.address.read();
            DeviceInformation infoResult = allDevsMap.get(nwAddress);
            // On first request the info object is built with type SCHED and fixed values and
            // registered through setNetSchedInfo, so later calls return the same cached object.
            if(infoResult ==null){//means exists but not created yet. create and set it.
                infoResult =new DeviceInformation(nwAddress,DevType.SCHED.ordinal(), AppVars.FOCUS_PC_COMPATIBILITY_SW_V,40);
                this.setNetSchedInfo(infoResult);
            }
            return infoResult;
        }else{//doesn't exist.
            return null;
        }

    }
    public synchronized void setNetSchedInfo(DeviceInformation infoObject){
        // Drops the map entry at the old scheduler address first, so a new address leaves no stale
        // entry behind.
        ProjectDataJson.NetController_JSON jsn = pData.netController.getBranch(false);
        if(jsn!=null){
            allDevsMap.remove(jsn.address.read());
        }

        // A null argument only removes that map entry; the net-controller branch and its stored
        // address stay as they were.
        if(infoObject!=null){
            int nwAddress = infoObject.getAddress();

            // getBranch(true) creates the branch when absent, so setting a scheduler also records
            // it in the project data.
            pData.netController.getBranch(true).address.write(nwAddress);
            allDevsMap.put(nwAddress,infoObject);
            ConnectionManager.getInstance().reg_uncommonSchedAddress.write(nwAddress);
            // The scheduler is detached from any system; it is listed apart from system masters
            // and slaves.
            infoObject.setSystemInfo(null);
        }

    }

    //required for uniqueness test within adding/editing device
    public synchronized boolean hasDeviceAtAddress(int addr){
        // Only allDevsMap is checked, so a device counts here only if it was entered into that
        // map.
        return allDevsMap.get(addr)!=null;
    }

    //the node key is generated from the given reference
    public SystemInformation createAndAddSystem(String systemName, DatabaseReference snapshotRef){
        // Firebase push() makes a new child location with a generated unique key; only that key is
        // used here, and nothing is written under it.
        return createAndAddSystem(systemName, snapshotRef.push().getKey());
    }

    public SystemInformation createAndAddSystem(String systemName, String nodeKey){
        // A repeated nodeKey replaces the map entry while the ordered set keeps that key in its
        // first position.
        SystemInformation s = new SystemInformation(systemName,nodeKey);
        systemsInformation.put(nodeKey,s);
        s.setNetworkInfoRef(this);
        orderedSystems.add(nodeKey);
        return s;
    }

    public String getNewSystemAutomaticName(){
        // Starts at the system count plus one and steps up past any taken name; with three systems
        // named with indexes 1, 2 and 4 it tries 4, finds it used, and returns index 5.
        int i = systemsInformation.size()+1;
        while(isSystemAutoNameAlreadyUsed(i)) i++;

        return buildSysNameStringWithIdx(i);
    }

    //system name followed by the index
    private String buildSysNameStringWithIdx(int i){
        return S.getString(R.string.system, S.F.C1, S.F.AS)+i;
    }

    private boolean isSystemAutoNameAlreadyUsed(int i){
        for(SystemInformation s : systemsInformation.values() ){
            // The candidate name is rebuilt for every system compared, so cost grows with the
            // number of systems times the attempts.
            if(s.getSystemName().equals(buildSysNameStringWithIdx(i))) return true;
        }
        return false;
    }


    public static synchronized NetworkInformation get() {
        // Locks the class, the same lock as replaceActiveInstanceReg.
        return instance;                                                        //may be null
    }

    //used in devices search methods, so that these methods are reused with scan and add dialog panels.
    //gets all devices that user knows about.
    public LinkedList<DeviceInformation> getCompleteDevicesList(boolean exitOnNullElement){
        // The scheduler is added only when it exists and exitOnNullElement is true; then, per
        // system in HashMap order rather than orderedSystems order, its master if present and then
        // the slaves that getAllSlaves appends.
        LinkedList<DeviceInformation> infos = new LinkedList<DeviceInformation>();
        if(hasNetSched() && exitOnNullElement){
            infos.add(getNetSchedInfo());
        }
        for(SystemInformation s : systemsInformation.values()){
            DeviceInformation masterInfo = s.getMasterInfo();
            if(masterInfo!=null){
                infos.add(masterInfo);
            }

            s.getAllSlaves(infos);
        }
        return infos;
    }


    public boolean hasNetSched(){
        // Goes through getNetSchedInfo, so a call can create and register the scheduler info as a
        // side effect.
        return getNetSchedInfo()!=null;
    }

    //returns the Device info having given address
    //returns the NetSched Info too, if has address
    public DeviceInformation seekDevInfoWithAddress(int address){
        // Passing true puts the scheduler in the list; the scan is linear and returns the first
        // entry with a matching address, skipping null entries.
        LinkedList<DeviceInformation> infos = getCompleteDevicesList(true);

        for(DeviceInformation infoItr : infos){
            if(infoItr!=null && infoItr.getAddress() == address) return infoItr;
        }
        return null;
    }





    public static synchronized void replaceActiveInstanceReg(NetworkInformation instance_){
        // Accepts null, after which get returns null.
        instance = instance_;
    }


    public DeviceInformation getDevAtAddress(Integer integer) {
        return allDevsMap.get(integer);
    }
    public HashMap<Integer,DeviceInformation> __getAllDevsMap() {
        // Returns the live map, not a copy, without locking; changes show up in hasDeviceAtAddress
        // and getDevAtAddress.
        return allDevsMap;
    }

    public void removeSystem(String sysNodeKey) {
        // Only the two system collections change; entries in allDevsMap are left alone.
        systemsInformation.remove(sysNodeKey);
        orderedSystems.remove(sysNodeKey);
    }

    public void ensureSystemsListsMatch() {
        // Works in one direction only: ordered keys with no system are dropped, but systems absent
        // from the order are not added.
        Iterator<String> itr = orderedSystems.iterator();
        while (itr.hasNext()){
            String nodeKey = itr.next();
            if(systemsInformation.get(nodeKey)==null){
                // Iterator.remove avoids a ConcurrentModificationException while removing during
                // iteration.
                itr.remove();//remove this ordered system entry that represents a missing system reference.
            }
        }

    }



}
