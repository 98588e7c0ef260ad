/*
 * Describes one system: its name, key, focus info, and the addresses of its master and slave
 * devices. The device objects themselves are stored in the network's allDevsMap, and this class
 * looks them up there through mNetwork. setNetworkInfoRef must therefore run before setting a
 * master, adding slaves or reading them back. Name and master access are synchronized; the slave
 * methods are not.
 */
package net.priveno.focusapp.model;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class SystemInformation {
    private final SystemFocusInfo focusPC = new SystemFocusInfo();
    public SystemFocusInfo getFocusPC() {return focusPC;}

    private String name;
    private Integer masterAddress = null;            // ==null if no master
    /**
     * Keeps slave addresses in insertion order and drops duplicate addresses.
     */
    public final LinkedHashSet<Integer> slavesInfo = new LinkedHashSet<>();
    private NetworkInformation mNetwork;
	public final String systemKey;

    public SystemInformation(String name,String systemKey) {
        this.name=name;
        this.systemKey=systemKey;
    }

	public synchronized String getSystemName(){
		return name;
	}
	
	public synchronized void setSystemName(String name){
		this.name=name;
    }

    public synchronized boolean hasMaster() {
        return masterAddress != null;
    }

    public synchronized void setMasterInfo(DeviceInformation info) {
        // The old master's map entry is removed first, so passing null simply clears the master. A
        // new master with the same address is removed and then put back.
        if(masterAddress!=null) {
            mNetwork.allDevsMap.remove(masterAddress);
            masterAddress= null;
        }
        if(info!=null) {
            masterAddress = info.getAddress();
            info.setSystemInfo(this);
            mNetwork.allDevsMap.put(masterAddress, info);
        }
    }

    public synchronized DeviceInformation getMasterInfo() {
        // Returns null when there is no master, and also when the map holds nothing at that
        // address.
        return masterAddress==null?null:mNetwork.allDevsMap.get(masterAddress);
    }

    public void addSlaveInfo(DeviceInformation info) {
        slavesInfo.add(info.getAddress());
        // Overwrites any device already in the map under the same address.
        mNetwork.allDevsMap.put(info.getAddress(), info);
        info.setSystemInfo(this);
    }

	public void setNetworkInfoRef(NetworkInformation networkInfo) {mNetwork =networkInfo;}

    public void getAllSlaves(Collection<DeviceInformation> slaveCollection) {
        // Appends devices in the order their slaves were added; an address absent from the map
        // adds a null entry.
        for (Integer addr : slavesInfo) {
            DeviceInformation di = mNetwork.allDevsMap.get((addr));
            slaveCollection.add(di);
        }
    }

    /**
     * Adds all slaves of the given type to the collection.
     * @param Type - type of the wanted devices
     * @param devices - receives all matching devices
     */
    public void getAllSlavesOfType(DevType Type, Collection<DeviceInformation> devices) {
        for (Integer addr : slavesInfo) {
            DeviceInformation di = mNetwork.allDevsMap.get((addr));
            if(di.type==Type){
                devices.add(di);
            }
        }
    }
}
