/*
 * Models one data-log entry as a block of 22 slots in a scheduler's holding-register table, found
 * from the entry's number. The device address, source, poll type, condition, unit and device type
 * each sit in one config slot, and the poll name and device name each take an 8-slot text area.
 * Plain getters and setters go through the scheduler's config values, while the two text registers
 * read and write chunks through the DeviceInformation given to the constructor. Every access
 * computes its address from mIndexBlock at call time, so relocating the entry moves all later
 * reads and writes with it. updateWithKnownDevice and loadPrlData copy names and units from the
 * poll map of the device found at the stored address, and savePrlData and loadPrlData exchange the
 * entry as one space-separated line.
 */
package net.priveno.focusapp.model;

import CynoZa.FormattedStringHelper;

import Helpers.S;
import Helpers.SimpleAccess;

import android.support.annotation.Nullable;

import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.registersManagement.TextReg_custom;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoStringParser;
import net.priveno.lib.PrivenoUnit;

public final class DataLog_entry { //Note: cpt = custom parameters

    /**
     * Slots per entry (22): fields at offsets 0 to 5, then the poll name at 6 to 13 and the device
     * name at 14 to 21, which is the last slot.
     */
    public final static int DATA_LOG_ENTRY_SIZE = 0x16;
    
    public  final static int
    
    NAME_SIZE_CHARS = 16,
    NAME_SIZE_SHORTS = NAME_SIZE_CHARS / 2;
    
    
    /**
     * Offsets inside an entry. OFFSET_DEV_NAME works out to 6 + 8 = 14, right after the 8 slots of
     * the poll name.
     */
    private final static int
    
    OFFSET_POLL_NAME = 6,
    OFFSET_MODBUS_REG = 1,
    OFFSET_POLL_TYPE = 2,
    OFFSET_POLL_COND = 3,
    OFFSET_POLL_UNIT = 4,
    OFFSET_DEV_TYPE = 5,
    OFFSET_DEV_ADDRESS = 0,

    OFFSET_DEV_NAME = OFFSET_POLL_NAME + NAME_SIZE_SHORTS;
     

    
    private NetScheduler sched;
    private IndexBlock mIndexBlock;
    public DataLog_entry(
            final DeviceInformation schedInfo,
            final int dataLogInstanceNumber) {

        // The cast throws ClassCastException if the device is not a NetScheduler. setIndexBlock
        // needs sched, so this line must run before it.
        sched = (NetScheduler) schedInfo.getDevice();
        setIndexBlock(dataLogInstanceNumber);

        cpt_pollName = new TextReg_custom(NAME_SIZE_CHARS) {
            @Override
            public String read() {
                final int startAddr = mIndexBlock.startIndex + OFFSET_POLL_NAME;
                // Reads NAME_SIZE_SHORTS - 1 = 7 slots starting at offset 6, while write below
                // converts up to NAME_SIZE_CHARS characters.
                short[] r = schedInfo.readChunk_holdTableBuf(startAddr, NAME_SIZE_SHORTS - 1);

                return PrivenoStringParser.convertShortsArrayToString(true, r);
            }

            @Override
            public void write(final String str) {
                final int startAddr = mIndexBlock.startIndex + OFFSET_POLL_NAME;

                short[] shorts =
                        PrivenoStringParser.convertStringToShortArray(true, str, NAME_SIZE_CHARS);

                schedInfo.writeChunk_holdTableBuf(
                        startAddr,
                        shorts);
            }
        };

        cpt_devName = new TextReg_custom(NAME_SIZE_CHARS) {
            @Override
            public String read() {
                final int startAddr = mIndexBlock.startIndex + OFFSET_DEV_NAME;
                final int length = NAME_SIZE_SHORTS - 1;
                short[] r = schedInfo.readChunk_holdTableBuf(startAddr, length);

                return PrivenoStringParser.convertShortsArrayToString(true, r);
            }

            @Override
            public void write(String str) {
                final int startAddr = mIndexBlock.startIndex + OFFSET_DEV_NAME;
                short[] sh = PrivenoStringParser.convertStringToShortArray(true, str, NAME_SIZE_CHARS);

                schedInfo.writeChunk_holdTableBuf(
                        startAddr,
                        sh);
            }
        };

    }
    private void setIndexBlock(final int dataLogInstanceNumber) {
        // Example: entry number 2 starts at INDEX_DataLogEntries + 44 and ends 21 slots later at
        // INDEX_DataLogEntries + 65.
        int startIndex = sched.INDEX_DataLogEntries + dataLogInstanceNumber * DATA_LOG_ENTRY_SIZE;
        mIndexBlock = new IndexBlock(startIndex, startIndex + DATA_LOG_ENTRY_SIZE - 1);
    }

    public IndexBlock getDataLogIndexBlock() {
        return mIndexBlock;
    }


    /**
     * Does nothing if no device answers at the stored address or if isValid fails. Otherwise it
     * copies the device's name and type ordinal into the entry, then sets the poll name and unit
     * from the device's poll map.
     */
    public void updateWithKnownDevice() { //TODO refactor such that it receives a device information as an argument

         //If type and address are determined, update associated info

            final int address = getDeviceAddress();

            DeviceInformation info = NetworkInformation.get().seekDevInfoWithAddress(address);
            
            if (info == null) {
                return;
            }
            if(!isValid()) {
                return;
            }
            
            cpt_devName.write(info.getDevice().getName());
            setDeviceType(info.type.ordinal());
            final int poll = getSource(); 
            
            HashMap<Integer,PollElementDef> pollMap = DeviceManager.getPollDataMap(sched.info.sw_v, info);
            
            // The highest key, assuming keys run from 0 to size - 1. For a map of 10 entries this
            // is 9.
            int diagPollValue = pollMap.size()-1;
            
            // Unit code 16 makes the entry point at the last poll element and take that element's
            // name. It returns before the lookup below.
            if(getUnit() == 16) {//displaying fault
                PollElementDef def = pollMap.get(diagPollValue);
                setSource(diagPollValue);
                setSourceName(def.getPollName());
                return;
            }
            else {
                PollElementDef def = pollMap.get(poll);
                if(def != null) {
                    cpt_pollName.write(def.getPollName());
                    setUnit(def.pollUnit);
                }
            }
            
            // This runs after the else branch only, using the source read before any setSource
            // call above.
            PollElementDef def = pollMap.get(poll);
            // pollMap.get returns null when the source has no entry, so def.getPollName() throws.
            // The catch logs the missing source number instead of letting the exception escape.
            try {
                cpt_pollName.write(def.getPollName());
                setUnit(def.pollUnit);
            }catch (NullPointerException e) {

                AppContext.log("Error finding the poll element for " + poll);
                e.printStackTrace();
            }

    }

    
    public int getSource() {
        // The stored value is one less than the source, so a stored 0 reads back as source 1.
        // setSource subtracts the same 1.
        return sched.getConfigValue(mIndexBlock.startIndex + OFFSET_MODBUS_REG) + 1;
    }
    public void setSource(final int reg) {
        sched.setConfigValue(mIndexBlock.startIndex + OFFSET_MODBUS_REG, reg - 1);
    }
    
    public final static short
    
    INTERVAL_MODE = 0,
    OFFSET_MODE = 1;
   
    public int getPollType() {
        return sched.getConfigValue(mIndexBlock.startIndex + OFFSET_POLL_TYPE);
    }
    
    /**
     * Poll type 0 gives the interval label and 1 the offset label. Any other stored value gives
     * the invalid-value label.
     */
    public String getPolltype_string() {
        switch (getPollType()) {

            case INTERVAL_MODE: return S.getString(R.string.interval, S.F.C1);
            case OFFSET_MODE: return S.getString(R.string.offset, S.F.C1);

            default: return S.getString(R.string.invalidValue, S.F.C1);
        }
    }
    public void setPollType(final int pollType) {
        sched.setConfigValue(mIndexBlock.startIndex + OFFSET_POLL_TYPE, pollType);
    }
    
    public int getCondition() {
        return sched.getConfigValue(mIndexBlock.startIndex + OFFSET_POLL_COND);
    }
    public void setCondition(final int poll_condition) {
        sched.setConfigValue(mIndexBlock.startIndex + OFFSET_POLL_COND, poll_condition);
    }

    public int getUnit() {
        return sched.getConfigValue(mIndexBlock.startIndex + OFFSET_POLL_UNIT);
    }
    public void setUnit(final int pollUnit) {
        sched.setConfigValue(mIndexBlock.startIndex + OFFSET_POLL_UNIT, pollUnit);
    }
    public int getDeviceType() {
        return sched.getConfigValue(mIndexBlock.startIndex + OFFSET_DEV_TYPE);
    }
    public void setDeviceType(final int devType) {
        sched.setConfigValue(mIndexBlock.startIndex + OFFSET_DEV_TYPE, devType);
    }
    
    public int getDeviceAddress() {
        return sched.getConfigValue(mIndexBlock.startIndex + OFFSET_DEV_ADDRESS);
    }
    public void setDeviceAddress(final int val) {
        sched.setConfigValue(mIndexBlock.startIndex + OFFSET_DEV_ADDRESS, val);
    }
    
    public static final int MAX_SOURCE = 6000;
    
    public String getSourceName() {
        return cpt_pollName.read();
    }
    public void setSourceName(final String newName) {
        cpt_pollName.write(newName);
    }

    private final TextReg_custom cpt_pollName;
    
    /**
     * Appends the text from S.par with the target's type and address when a device is found at the
     * stored address. Otherwise only the stored name is returned.
     */
    public String getDeviceName() {
        
        final String result = cpt_devName.read();

        final DeviceInformation targetInfo = tryGetTargetInfo();

        if(targetInfo != null) {
            return result + " " + S.par(targetInfo.getDesc_typeNameAndAddress());

        }
        else return result;
    }
    public void setDeviceName(final String newName) {
        cpt_devName.write(newName);
    }

    private final TextReg_custom cpt_devName;

    //Special getters setters

    public void loadPrlData(final String line) {

        // Expects at least four integers: address, source, poll type and condition, as written by
        // savePrlData. A short line throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException, and in both cases any fields already set stay written.
        String[] split = line.split(" ");

        setDeviceAddress(Integer.parseInt(split[0]));
        final int pollReg = Integer.parseInt(split[1]);
        setSource(pollReg);

        //Extract the type
        final DeviceInformation info = tryGetTargetInfo();

        if(info != null) {
            HashMap<Integer, PollElementDef> pollMap = DeviceManager.getPollDataMap(sched.info.sw_v, info);

            // A source past the end of the poll map is reset with setSource(0), which stores -1.
            // The lookup below still uses the parsed pollReg.
            if(pollReg >= pollMap.size()) {
                setSource(0);

            }

            PollElementDef pollDef =
                    pollMap.get(pollReg);
            if(pollDef == null) {
                AppContext.log("Problem here");
            } else {
                setUnit(pollDef.pollUnit);
                cpt_pollName.write(pollDef.getPollName());
            }
        }


        setPollType(Integer.parseInt(split[2]));
        setCondition(Integer.parseInt(split[3]));
    }
    public String savePrlData() {

        // Produces the four fields that loadPrlData reads, with a trailing space. getSource adds 1
        // here and setSource takes it off on load, so the stored value survives the round trip.
        String res = getDeviceAddress() + " " +
                getSource() + " " +
                getPollType() + " " +
                getCondition() + " ";

        return res;
    }
    
    public void makeInvalid() {
        // -1 fails the address > 0 test in isValid.
        setDeviceAddress(-1);
    }
    
    public boolean isValid() {
        //TODO fix this
        return (getDeviceAddress() > 0) && (getDeviceAddress() <= 127) && (getSource() < MAX_SOURCE);
    }
    public boolean isIntervalMode() {
        return getPollType() == INTERVAL_MODE;
    }
    public String getInterval_string() {
        if(getPollType() == INTERVAL_MODE)
            return displayPollInterval(getCondition());
        else return "-";
    }
    /**
     * Shows the condition as an offset only in offset mode. The stored unit code picks the
     * formatting unit, both 7 and 8 give PPM, and any other code gives the "any" label. The unit
     * is logged on every call.
     */
    public String getOffset_string() {
        if(getPollType() != OFFSET_MODE)
            return "-";
        
        final int off = getCondition();
        final int unit = getUnit();
        AppContext.log(S.getString(R.string.unit, S.F.C1, S.F.ACS) + unit);
        switch (unit) {
            case 1: return getFormattedStringVal(off, PrivenoUnit.DEG_REL);
            case 2: return getFormattedStringVal(off, PrivenoUnit.PERCENT);
            case 4: return getFormattedStringVal(off, PrivenoUnit.CFM);
            case 7: return getFormattedStringVal(off, PrivenoUnit.PPM);
            case 12: return getFormattedStringVal(off, PrivenoUnit.VOLTS);
            case 8: return getFormattedStringVal(off, PrivenoUnit.PPM); //ToDo check this is right
            
            default: return S.getString(R.string.any, S.F.CA);
        }
    }
    private String getFormattedStringVal(int in, PrivenoUnit type) {
        return FormattedStringHelper.getFormattedStringValue(in,
                type,
                FormattedStringHelper.extractMultiplier(type));
        
    }
    private String displayPollInterval(int arg) {
        //Returns correctly truncated value. For ex.: 5 sec, or: 20 min, or: 3 hrs

            //ToDo _make android strs

            final int sec_to_8s = 5; 

            // Keeps the low 16 bits and counts in 5-second steps starting at 1. Example: 3 becomes
            // 4 × 5 = 20 sec, and 23 becomes 24 × 5 = 120 s, then (120 + 30) / 60 = 2 min.
            int val = arg & 0xFFFF;
            val++;//0 => 1, etc
            val = val * sec_to_8s; //steps of 5 secs to secs

            if (val < 60)
                return val + " sec";

            if (val < 3600) {
                val += 60 / 2; //for rounding up, in minutes

                val = val / 60; //Secs to minutes
                return val + " min";
            } else {

                // Adding half an hour rounds to the nearest hour. Example: 719 becomes 720 × 5 =
                // 3600 s, then (3600 + 1800) / 3600 = 1 hrs.
                val += 3600 / 2; //for rounding up, in hrs

                val = val / 3600; //Secs to hours
                return val + " hrs";
            }

    }

    /**
     * The argument goes through setIndexBlock, so it is treated as an entry number and multiplied
     * by 22 from the log base. The old block is read before mIndexBlock is replaced, and the copy
     * is written at the new place. The old slots are left as they were.
     */
    public void relocateToSpotInSched(final int newStartIndex) {

        DeviceInformation info = sched.info();

        short[] elemData;
        {
            final short[] schedBuf = info.readChunk_holdTableBuf(mIndexBlock.startIndex, mIndexBlock.length); //WARNING ; Ok for now

            elemData = schedBuf;

        }
        setIndexBlock(newStartIndex);
        
        info.writeChunk_holdTableBuf(mIndexBlock.startIndex, elemData);
        
    }

    @Nullable
    public DeviceInformation tryGetTargetInfo() {

        // Any exception from the lookup is turned into a null result.
        try {
            return NetworkInformation.get().__getAllDevsMap().get(getDeviceAddress());
        }
        catch (Exception e) {
            return null;
        }
        
    }

    public SimpleAccess<Integer> access_condition() {
        // Wraps the condition getter and setter. Writing a null Integer throws
        // NullPointerException when it is unboxed for setCondition.
        return new SimpleAccess<Integer>() {
            @Override
            public Integer read() {
                return getCondition();
            }

            @Override
            public void write(Integer val) {
                setCondition(val);
            }
        };
    }

    
}
