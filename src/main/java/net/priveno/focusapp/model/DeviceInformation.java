/*
 * Holds one addressed device's identity (type, software and hardware versions) and two parallel
 * short tables of holding registers. holdRegTableBuffer takes working edits such as single writes
 * and bit masks, while holdRegTable keeps committed values. Commit methods copy buffer to table,
 * refresh methods copy table to buffer, and any index where the two differ counts as a
 * modification. The Device is built lazily through DeviceManager.CreateDevice, which then calls
 * copyCacheTablesIfAny to restore values saved when the tables were recreated.
 */
package net.priveno.focusapp.model;

import CynoZa.DeviceTypeHelper;

import Helpers.ComparatorHelper;
import Helpers.SimpleExtractor;
import Helpers.SyncedHolder;

import android.graphics.Point;
import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

/**
 * Natural ordering is by address, the same order addressComparator gives.
 */
public final class DeviceInformation implements java.lang.Comparable<DeviceInformation> {
    public final SyncedHolder<Boolean> isBadType = new SyncedHolder<>(false);
    /**
     * Reset to 0 by setConnectionSuccessful(true).
     */
    public final SyncedHolder<Integer> successiveCommFailCount = new SyncedHolder<>(0);
    /**
     * Stays null until updateLastRefreshTimeStamp is first called.
     */
    private final SyncedHolder<java.lang.Long> lastRefreshTimeStamp = new SyncedHolder<>(null);
    private final FocusInfo focusInfo;
    private final int address;
    private final String typeName_f16, typeAcronym;
    public final int hw_v;
    public final int sw_v;
    public final net.priveno.focusapp.model.DevType type;
    public final  RoleType roleType;
    private boolean offlineModifFlag;//modif of value on a device, but not yet sent, signals that there might be a need to write to device
    private transient Device device;
    private transient boolean isConnectionSuccessful = false;
    private SystemInformation mParentSys;
    private short[] holdRegTableBuffer;//working values
    private short[] holdRegTable;//DO NOT MODIFY the holdRegTable arrays directly outside of the write methods
    /**
     * Holds the previous {buffer, table} pair when createBothHoldRegTables replaces existing
     * tables; copyCacheTablesIfAny consumes it and sets it back to null.
     */
    private short[][] cacheTables = null;

    public DeviceInformation(int address, int type, int sw_v, int hw_v) {
        this.focusInfo = new FocusInfo();
        this.offlineModifFlag = false;
        this.address = address;
        this.hw_v = hw_v;
        // A software version of 0 is treated as not reported, so the compatibility version is used
        // instead and the version is flagged unknown.
        if(sw_v == 0)
        {
            this.sw_v = AppVars.FOCUS_PC_COMPATIBILITY_SW_V;
            focusInfo.isUnknownVersion = true;
        }
        else
            this.sw_v = sw_v;
        // type is an ordinal into DevType; a number outside its range throws
        // ArrayIndexOutOfBoundsException.
        this.type = DevType.values()[type];
        // Names and role come from DeviceTypeHelper, not from RoleType.extractFromDeviceType.
        final DeviceTypeHelper.DeviceInfoFiller f = DeviceTypeHelper.getTypeName_f16__withType(this.type);
        this.typeName_f16 = f.longDevTypeName;
        this.typeAcronym = f.devAcronym;
        this.roleType = f.roleType;

    }

    public DeviceInformation(int address, short[] whoIs)
    {
        // whoIs is laid out as [type, software version, hardware version], matching the three
        // registers DeviceManager.ReadWhoIs reads.
        this(address, whoIs[0], whoIs[1], whoIs[2]);
        // Runs after the delegated constructor, so even a who-is reply with software version 0
        // leaves isUnknownVersion false while sw_v still holds the compatibility value.
        getFocusInfo().isUnknownVersion = false;
    }

    public int getHw_v() {
        return hw_v;
    }

    public FocusInfo getFocusInfo() {
        return focusInfo;
    }

      public  synchronized DevType getType() {
        return type;
    }

    public synchronized String getTypeName_f16() {
        return typeName_f16;
    }

    public synchronized String getTypeAcronym() {
        return typeAcronym;
    }

    public synchronized  RoleType getRoleType() {
        return roleType;
    }

    @NonNull
    public final synchronized Device getDevice() {
        // If CreateDevice throws, device stays null and the next call tries again.
        if (device == null) {
            //lazily created on first access
            device = DeviceManager.CreateDevice(this);
        }
        return device;
    }

    synchronized void setDeviceName(String name) {
        getDevice().devName.write(name);
    }

    final synchronized void setDeviceRef(Device device) {
        // Replaces the cached Device without going through CreateDevice, so later getDevice calls
        // return this one.
        this.device = device;
    }

    public synchronized short readHoldTable_entry(int index) {
        return holdRegTable[index];
    }

    public synchronized short readHoldTableBuffer_entry(int index) {
        try {
            return holdRegTableBuffer[index];
        } catch (Exception e) {
            AppContext.log("Size of the holding reg tableBuffer: " + holdRegTableBuffer.length + " and index requested is : " + index);
            throw new RuntimeException();
        }
    }

    public synchronized int getHoldRegTablesLength() {
        return holdRegTableBuffer.length;
    }

    /**
     * Size must exceed 3, because updateTablesWithVersions writes indexes 2 and 3. With size 100,
     * both new tables hold sw_v at 2, hw_v at 3 and zeros elsewhere.
     */
    public synchronized void createBothHoldRegTables(int size) {
        AppContext.log("Creating both hold reg tables with size: " + size);
        // The old pair is kept only when tables already exist; a second call before
        // copyCacheTablesIfAny overwrites the earlier saved pair.
        if(holdRegTable != null ) // we need to store those values until they are later applied by the device constructor
            cacheTables = new short[][]{holdRegTableBuffer, holdRegTable};

        holdRegTableBuffer = new short[size];
        holdRegTable = new short[size];
        updateTablesWithVersions();
    }

    /**
     * Drops any buffered edit at this index by restoring the committed value.
     */
    public synchronized void refreshSingleEntry(int index)
    {
        holdRegTableBuffer[index] = holdRegTable[index];
    }

    public synchronized void refreshBlock(IndexBlock block)
    {
        // Copies via a fresh array; startIndex 10 with length 4 refreshes buffer entries 10 to 13.
        short[] valuesRead = readChunk_holdTable(block.startIndex, block.length);
        writeChunk_holdTableBuf(block.startIndex, valuesRead);
    }

    public synchronized void commitSingleEntry(int index) {
        holdRegTable[index] = holdRegTableBuffer[index];
    }

    public synchronized void writeHoldReg_BOTH_TABLES_entry(int index, short value) {
        short[] tempHoldTable = holdRegTable;
        holdRegTableBuffer[index] = value;
        // Both tables get the value, so this index no longer counts as modified.
        tempHoldTable[index] = value;
    }

    public synchronized void orEqOnTableBufferAt(int index, short value) {
        //will only set/make 1 bits
        holdRegTableBuffer[index] |= value;
    }

    public synchronized void andEqOnTableBufferAt(int index, short value) {
        // Clears every bit that is 0 in value; for example, value (short) 0xFFFD clears only bit
        // 1.
        holdRegTableBuffer[index] &= value;
    }

    /**
     * Commits the whole buffer. The optional flag records that the committed values still have to
     * be written to the device.
     */
    synchronized void ApplyAll_local(boolean alsoSetOfflineChanges) {
        if (alsoSetOfflineChanges) raiseOfflineModifFlag();
        int tblLength = holdRegTable.length;
        System.arraycopy(holdRegTableBuffer, 0, holdRegTable, 0, tblLength);
    }

    /**
     * Writes data into both tables starting at index; index + data.length must not exceed the
     * table length.
     */
    synchronized void writeAndCommitChunkHoldTables(int index, short[] data)
{
    int len2 = data.length;
    for (int i = 0; i < len2; i++) {
        holdRegTable[i + index] = data[i];
        holdRegTableBuffer[i + index] = data[i];
    }
}

    // SYNCHRONIZED METHODS ---------------------------------

    public synchronized short[] readChunk_holdTableBuf(int index, int len) {
        // Arrays.copyOfRange pads with zeros past the end: with length 10, index 8 and len 4 it
        // returns entries 8 and 9 followed by two zeros. An index beyond the length throws.
        return Arrays.copyOfRange(holdRegTableBuffer, index, index + len);
    }

    public synchronized short[] readChunk_holdTable(int index, int len) {
        return Arrays.copyOfRange(holdRegTable, index, index + len);
    }

    public synchronized void writeChunk_holdTableBuf(int index,  short[] arrayToCopy) {
        // System.arraycopy checks bounds before copying, so a chunk that does not fit throws
        // without changing the buffer.
        System.arraycopy(arrayToCopy, 0 ,holdRegTableBuffer, index, arrayToCopy.length);
    }

    public synchronized void writeChunk_holdTable(int index, short[] arrayToCopy) {
        // Entries are written one by one, so a chunk running past the end fills the table up to
        // its end before the exception.
        for(short e : arrayToCopy)
            holdRegTable[index++]=e;
    }

    public synchronized void writeChunk_bothTables(int index, short[] arrayToCopy) {
        // The buffer is written before the committed table.
        writeChunk_holdTableBuf(index, arrayToCopy);
        writeChunk_holdTable(index, arrayToCopy);
    }

    /**
     * Commits entries st through st + len - 1 only.
     */
    public synchronized void commitMultipleEntries(int st, int len) {
        System.arraycopy(holdRegTableBuffer, st, holdRegTable, st, len);
    }

    public synchronized boolean isConnectionSuccessful() {
        // True only when this device's own flag and the global connection state both report
        // success.
        return isConnectionSuccessful && ConnectionManager.get_connectionSuccessState().isSuccess();
    }

    public synchronized void setConnectionSuccessful(boolean isConnectionSuccessful)
    {
        // The reset goes through device.info, the DeviceInformation the Device refers to, so the
        // Device must already exist.
        if(isConnectionSuccessful)  device.info.successiveCommFailCount.write(0);
        this.isConnectionSuccessful = isConnectionSuccessful;
    }

    public synchronized int getAddress() {
        return address;
    }

    public final synchronized void setSystemInfo(SystemInformation mParentSys) {
        this.mParentSys = mParentSys;
    }

    public final synchronized SystemInformation getParentSystemRef() {
        return mParentSys;
    }

   /**
    * Locks this object, then replacee.
    */
   public synchronized void copyImportantData_fromDeviceToReplace(DeviceInformation replacee)
    {
        synchronized (replacee) {
            this.mParentSys = replacee.mParentSys;
            // The table references are shared rather than copied, so after this both objects read
            // and write the same arrays.
            this.holdRegTable = replacee.holdRegTable;
            this.holdRegTableBuffer = replacee.holdRegTableBuffer;
            this.offlineModifFlag = replacee.offlineModifFlag;
            this.focusInfo.copyFrom(replacee.focusInfo);
            // Writes this object's versions into indexes 2 and 3 of the shared tables.
            updateTablesWithVersions();
        }
    }

    private void updateTablesWithVersions() {
        writeHoldReg_BOTH_TABLES_entry(2, (short) this.sw_v);
        writeHoldReg_BOTH_TABLES_entry(3, (short) this.hw_v);
    }

    /**
     * Takes only one lock at a time. It reads the source reference under two's lock, then copies
     * its fields under target's lock.
     */
    public static void copyFocusPcInfo(DeviceInformation two, DeviceInformation target) {
        final DeviceInformation.FocusInfo otherInfo;
        synchronized (two) {
            otherInfo = two.focusInfo;
        }
        synchronized (target) {
            target.focusInfo.copyFrom(otherInfo);
        }
    }

    public synchronized void lowerOfflineModifFlag() {
        this.offlineModifFlag = false;
    }

    public synchronized void raiseOfflineModifFlag() {
        this.offlineModifFlag = true;
    }

    public synchronized boolean getOfflineModifFlag() {
        return this.offlineModifFlag;
    }

    /**
     * Compares every index of the two tables and stops at the first difference.
     */
    final synchronized boolean seekForHoldRegModif() {
        for (int i = 0; i < getHoldRegTablesLength(); i++) {
            if (holdRegTable[i] != this.holdRegTableBuffer[i]) return true;
        }
        return false;
    }

    // SYNCHRONIZED METHODS ----------------------------------------------------------------------

    public class FocusInfo implements Serializable {
        public boolean hasBeenOpened = false;
        public boolean isUnknownVersion = false;
        /**
         * Both points start at (-1, -1).
         */
        public final android.graphics.Point systemViewPosition = new Point(-1, -1);
        public final android.graphics.Point networkViewPosition = new Point(-1, -1);
        public boolean offlineMode = true;
        public boolean isMinimized = false;
        public byte mathDisplay = 0;

        FocusInfo() {
        }

        /**
         * The Point fields are final, so coordinates are copied into this object's own points
         * rather than sharing the source's.
         */
        public void copyFrom(FocusInfo focusInfo) {
            networkViewPosition.set(focusInfo.networkViewPosition.x, focusInfo.networkViewPosition.y);
            systemViewPosition.set(focusInfo.systemViewPosition.x, focusInfo.systemViewPosition.y);
            hasBeenOpened = focusInfo.hasBeenOpened;
            isUnknownVersion = focusInfo.isUnknownVersion;
            offlineMode = focusInfo.offlineMode;
            isMinimized = focusInfo.isMinimized;
            mathDisplay = focusInfo.mathDisplay;
        }


    }

    public enum RoleType {
        MASTER, SLAVE, NETWORK_CONTROLLER;

        /**
         * Accepts raw type numbers 0 to 12; any other value throws.
         */
        public static RoleType extractFromDeviceType(int type)
        {
            switch (type)
            {
                case 0: return SLAVE;//BasicRoof controller
                case 1: return MASTER;//vavCtr
                case 2: return MASTER;//Rtu
                case 3: return MASTER;//heatpump
                case 4: return SLAVE;//Thermos
                case 5: return NETWORK_CONTROLLER;//netContr
                case 6: return SLAVE;//Boiler
                case 7: return SLAVE;//Humidifier
                case 8: return MASTER;//Hydronics
                case 9: return SLAVE;//MakeUp air
                case 10: return MASTER;//Water Loop Controller
                case 11: return SLAVE;//Standalone HP
                case 12: return SLAVE;//Copper theft
                default: throw new RuntimeException("Unknown type "+type);

            }
        }
    }

    @NonNull
    public String getDesc_typeNameAndAddress()
    {
        return getTypeName_f16()+" #"+getAddress();
    }

    public String getDesc_complete2Lines()
    {
        StringBuilder retval  = new StringBuilder( getDesc_typeAndAddress() );
        final String name = getDevice().getName();
        // The quoted name follows the address with no separator, so the result is one line such as
        // typeName #5"Lobby".
        if(name!= null && !name.isEmpty()) {retval.append("\"").append(name).append('"');}
        return  retval.toString();
    }

    public String getDesc_typeAndAddress()
    {
        return getTypeName_f16()+" #"+getAddress();
    }

    public synchronized void copyCacheTablesIfAny() {
        // Copies the overlapping prefix of the saved tables into the current ones, then drops the
        // cache so it is applied once.
        if (cacheTables != null) {
            copyTables(cacheTables, getHoldRegTables());
            cacheTables = null;
        }
    }

    public final synchronized short[][] getHoldRegTables() {
        return new short[][]{holdRegTableBuffer, holdRegTable};
    }

    /**
     * Index 0 is the buffer and index 1 the committed table. Copying stops at the shorter length:
     * saved tables of 80 entries filling new tables of 100 overwrite entries 0 to 79 and leave 80
     * to 99 unchanged.
     */
    public static final synchronized void copyTables(short[][] sourceTables, short[][] destTables) {
        // both arrays hold the buffer table and the hold reg table
        for (int tableIndex = 0; tableIndex < 2; tableIndex++) {
            final int minLength = Math.min(sourceTables[tableIndex].length, destTables[tableIndex].length);
            for (int i = 0; i < minLength; i++) {
                destTables[tableIndex][i] = sourceTables[tableIndex][i];
            }
        }
    }

    public static Comparator<DeviceInformation> alphabeticComparator() {
        return ComparatorHelper.fromSrcAndExtractor(
                ComparatorHelper.alphabetic,
                new SimpleExtractor<String, DeviceInformation>() {
                    @Override
                    public String extract(DeviceInformation obj) {
                        // getDevice creates the Device if it does not exist yet.
                        return obj.getDevice().getName();
                    }
                });
    }

    public static Comparator<DeviceInformation> addressComparator() {
        return ComparatorHelper.fromSrcAndExtractor(
                ComparatorHelper.ascending,
                new SimpleExtractor<Integer, DeviceInformation>() {
                    @Override
                    public Integer extract(DeviceInformation obj) {
                        return obj.getAddress();
                    }
                });
    }

    @Override
    public int compareTo(@NonNull DeviceInformation o) {
        // The ordering is by the difference of addresses; DeviceManager.ReadWhoIs accepts only
        // addresses 1 to 127.
        return this.address - o.address;
    }

    public java.lang.Long getLastRefreshTimeStamp() {
        return lastRefreshTimeStamp.read();
    }

    public void updateLastRefreshTimeStamp(long value) {
        lastRefreshTimeStamp.write(value);
    }

    /**
     * Overload that reads the block described by an IndexBlock.
     */
    public short[] readChunk_holdTableBuf(IndexBlock iblk) {
        return readChunk_holdTableBuf(iblk.startIndex, iblk.length);
    }

    public boolean hasAnyModification() {
        // Reads both table references once and compares entry by entry up to the committed table's
        // length.
        final short[] table = this.holdRegTable;
        final short[] bufferTable = this.holdRegTableBuffer;
        final int tablesLength = table.length;
        for (int i = 0; i < tablesLength; i++) {
            if (bufferTable[i] != table[i]) return true;
        }
        return false;
    }

    public final synchronized void writeHoldRegTable_entry(int index, int value) {
        // The int is truncated to 16 bits, so 70000 is stored as 4464.
        holdRegTable[index] = (short) value;
    }

    public final synchronized void writeHoldRegTableBuffer_entry(int index, int value) {
        holdRegTableBuffer[index] = (short) value;
    }
}// END DeviceInformation class
