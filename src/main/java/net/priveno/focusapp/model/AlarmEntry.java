/*
 * Presents one alarm slot of a network scheduler as typed fields stored in the scheduler's
 * holding-register buffer. A slot is 24 registers whose start comes from the slot index, and each
 * getter or setter reads or writes one register at a fixed offset from that start. The two name
 * accessors convert 8-register runs to and from text. Optional target device information supplies
 * poll definitions that fill the unit and alert name. Entries also round-trip through a
 * space-separated text line whose field count depends on the software version.
 */
package net.priveno.focusapp.model;

import CynoZa.UnitsHelper;

import Helpers.S;

import java.io.IOException;
import java.util.HashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.registersManagement.TextRegAccess;
import net.priveno.focusapp.registersManagement.TextReg_custom;
import net.priveno.lib.PrivenoStringParser;

/**
 * Represents a single PriveNo alarm entry.
 * <p>
 * Each AlarmEntry is defined by a fixed number of registers:
 * <pre>
 * index         use
 * ------------------------------------------
 * +0            Dev_Address
 * +1            Source
 * +2            Condition
 * +3            Value
 * +4            Unit
 * +5            Group
 * +6            Debounce delay (s)
 * +7            Device type
 * +8>15         Alert name
 * +16>23        Device name
 * </pre>
 */
public class AlarmEntry {

    public static final short MAX_SOURCE = 6000;

    /**
     * Offsets inside the 24-register slot: the alert name covers +8 to +15 and the device name +16
     * to +23, two characters per register, giving 16 characters each.
     */
    private static final int
            OFFSET_DEV_ADDRESS = 0,
            OFFSET_ALARM_SOURCE = 1,
            OFFSET_ALERT_TYPE = 2,
            OFFSET_ALERT_VALUE = 3,
            OFFSET_ALERT_UNIT = 4,
            OFFSET_ALERT_GROUP = 5,
            OFFSET_DEBOUNCE_TIME = 6,
            OFFSET_DEVICE_TYPE = 7,
            OFFSET_ALERT_NAME = 8,
            OFFSET_DEVICE_NAME = 16,
            NAME_REGS_COUNT = 8,
            NAME_CHARS_COUNT = NAME_REGS_COUNT * 2;


    /**
     * Also the stride between consecutive slots: 8 single-value registers plus two 8-register
     * names.
     */
    public static final int ALERT_REGS_COUNT = 24;
    /**
     * The condition register is used directly as an index into this array: 0 shows "<", 1 ">", 2
     * "=".
     */
    public static final String[] conditionOptions = {"<", ">", "="};

    /**
     * Slot limits for scheduler software below 533 and from 533 on; the same threshold decides
     * whether group and debounce appear in the saved text line.
     */
    public static final int MAX_ALARMS_QTY_swV_LT_533 = 16;
    public static final int MAX_ALARMS_QTY_swV_GEQ_533 = 100;


    /**
     * Both accessors take their register position from mIndexBlock at each call, so after
     * relocateToSpotInSched they follow the new slot.
     */
    public final TextRegAccess cpt_alert_name, cpt_dev_name;

    /**
     * schedInfo owns the register buffer; targetInfo stays null unless the three-argument
     * constructor or UpdateDeviceName assigns it, and several methods skip work while it is null.
     */
    public final DeviceInformation schedInfo;
    private DeviceInformation targetInfo;
    public DeviceInformation getTargetInfo() {return targetInfo;}


    /**
     * schedInfo must be assigned first because compute_indexBlock reaches the scheduler through
     * it; this form only binds to the slot and writes nothing.
     */
    public AlarmEntry(NetScheduler netSched, int indexInSchedule) {
        schedInfo = netSched.info();
        compute_indexBlock(indexInSchedule);

        // read decodes the 8 registers at +8 into a string; write encodes the name into
        // NAME_CHARS_COUNT characters and stores it in those same buffer registers.
        cpt_alert_name = new TextReg_custom(NAME_CHARS_COUNT) {
            @Override
            public String read() {
                return PrivenoStringParser.convertShortsArrayToString(true,
                        schedInfo.readChunk_holdTableBuf(
                                mIndexBlock.startIndex + OFFSET_ALERT_NAME, NAME_REGS_COUNT));
            }

            @Override
            public void write(String alertName) {
                schedInfo.writeChunk_holdTableBuf(mIndexBlock.startIndex + OFFSET_ALERT_NAME,
                        PrivenoStringParser.convertStringToShortArray(true, alertName, NAME_CHARS_COUNT));
            }
        };

        cpt_dev_name = new TextReg_custom(NAME_CHARS_COUNT) {
            @Override
            public String read() {
                return PrivenoStringParser.convertShortsArrayToString(true,
                        schedInfo.readChunk_holdTableBuf(
                                mIndexBlock.startIndex + OFFSET_DEVICE_NAME, NAME_REGS_COUNT));
            }

            @Override
            public void write(String devName) {
                schedInfo.writeChunk_holdTableBuf(
                        mIndexBlock.startIndex + OFFSET_DEVICE_NAME,
                        PrivenoStringParser.convertStringToShortArray(true, devName, NAME_CHARS_COUNT));
            }
        };
    }

    /**
     * Creates a new alarm entry for a given device.
     *
     * @param netSched    parent scheduler
     * @param entryIndex  index in the schedule
     * @param target target
     */
    public AlarmEntry(NetScheduler netSched, int entryIndex, DeviceInformation target) {
        // Unlike the two-argument form, this one overwrites the slot with the device address, the
        // device's current name and a 120 s debounce.
        this(netSched, entryIndex);

        this.targetInfo = target;
        setDeviceAddress(target.getAddress());
        cpt_dev_name.write(target.getDevice().getName());//name
        setDebounce(120);
    }

    private void compute_indexBlock(int entryIndex) {
        // Example: entryIndex 2 gives startIndex INDEX_AlarmEntries + 48 and endIndex
        // INDEX_AlarmEntries + 71, both inclusive.
        final int startIndex = getNetSched().INDEX_AlarmEntries + entryIndex * ALERT_REGS_COUNT;
        final int endIndex = startIndex + ALERT_REGS_COUNT - 1;
        mIndexBlock = new IndexBlock(startIndex, endIndex);
    }

    /**
     * Updates the device name in the alarm entry
     */
    public void UpdateDeviceName(PriveNo_connection com) throws IOException {
        // Resolves the target in order: cached value, then a known network device with the stored
        // address, then a device query over the connection only for addresses 1 to 126. With no
        // target the stored name is left as is; if RefreshName throws, the name register is not
        // written.
        final short devaddr = getDeviceAddress();
        if (targetInfo == null) targetInfo = NetworkInformation.get().seekDevInfoWithAddress(devaddr);
        if (targetInfo == null && devaddr > 0 && devaddr < 127) targetInfo = DeviceManager.CreateDeviceInfo(com, devaddr);
        if (targetInfo == null) return;

        final Device devChk = targetInfo.getDevice();
        devChk.RefreshName(com);
        cpt_dev_name.write(devChk.getName());
    }

    /**
     * Retrieves source value definitions for the associated target.
     */
    public HashMap<Integer, PollElementDef> getTargetElementsRefsMap() {
        // Requires targetInfo to be set; definitions are looked up with the target's own software
        // version.
        return DeviceManager.getPollDataMap(targetInfo.sw_v, targetInfo);
    }


    private NetScheduler getNetSched() {return (NetScheduler) schedInfo.getDevice();}

    private IndexBlock mIndexBlock;


    public short getDeviceAddress() {return schedInfo.readHoldTableBuffer_entry(mIndexBlock.startIndex + OFFSET_DEV_ADDRESS);}
    public void setDeviceAddress(int value) {schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock.startIndex + OFFSET_DEV_ADDRESS, value);}

    public short getSource() {return schedInfo.readHoldTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALARM_SOURCE);}
    public void setSource(int value) {schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALARM_SOURCE, value);}
    public short getCondition() {return schedInfo.readHoldTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_TYPE);}
    public void setCondition(int value) {schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_TYPE, value);}
    public short getValue() {return schedInfo.readHoldTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_VALUE);}
    public void setValue(int value) {schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_VALUE, value);}
    public short getUnit() {return schedInfo.readHoldTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_UNIT);}
    public void setUnit(int value) {schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_UNIT, value);}
    public short getGroup() {return schedInfo.readHoldTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_GROUP);}
    public void setGroup(int value) {schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock.startIndex + OFFSET_ALERT_GROUP, value);}
    public short getDebounce() {return schedInfo.readHoldTableBuffer_entry(mIndexBlock.startIndex + OFFSET_DEBOUNCE_TIME);}
    public void setDebounce(int value) {schedInfo.writeHoldRegTableBuffer_entry(mIndexBlock.startIndex + OFFSET_DEBOUNCE_TIME, value);}


    /**
     * Chooses the display format by the unit code; any exception thrown while formatting is
     * printed and yields "?".
     */
    private String getStringValue() {
        try {
            final short unit = getUnit();
            switch (unit) {
                case 1: {
                    // Temperature: converted to Fahrenheit when Celsius is not in use
                    float temp = getValue();
                    if (!UnitsHelper.useCelsius()) temp = (float) (temp * 1.8);
                    // The value is in hundredths of a degree Celsius: 2150 gives 215.0 tenths,
                    // rounds to 215 and shows "21.5 °C"; for Fahrenheit 2150 * 1.8 = 3870, giving
                    // 387 tenths, plus 320 (32 degrees in tenths) is 707, shown as "70.7 °F".
                    final float tenths = temp / 10f;
                    final float rounded = Math.round(!UnitsHelper.useCelsius() ? tenths + 320f : tenths) / 10f;
                    return rounded + (UnitsHelper.useCelsius() ? " \u00b0C" : " \u00b0F");
                }
                case 2:
                    return (int)getValue() + " %";
                case 3:
                    return PollElementDef.onOffUnitOptions[getValue()];
                case 4:
                    return (int)getValue() + " pcm";
                case 5:
                    return PollElementDef.occUnoccUnitOptions[getValue()];
                case 6:
                    return PollElementDef.dampStateOptions[getValue()];
                case 7:
                    // Hundredths of an inch, so 250 shows "2.5 in".
                    return ((float)getValue() / 100f) + " in";
                case 8:
                    return (int)getValue() + " ppm";
                case 9:
                    return PollElementDef.revValveOptions[getValue()];
                case 12:
                    return (int)getValue() + " V";
                default:
                    return getValue() + "";
            }

        } catch (Exception ex) {ex.printStackTrace();}
        return "?";
    }

    /**
     * Fields follow register order, e.g. "5 3 1 250 0 120" for address 5, source 3, condition 1,
     * value 250, group 0 and debounce 120 at version 533 or later; unit and names are not saved.
     */
    public String savePrlData(int swVersion) {
        String entry =
                getDeviceAddress() + " " +
                        getSource() + " " +
                        getCondition() + " " +
                        getValue();
        if (swVersion >= 533) {
            entry += " " + getGroup();
            entry += " " + getDebounce();
        }
        return entry;
    }
    /**
     * Expects the layout savePrlData wrote for the same version; a missing field or a non-numeric
     * one throws.
     */
    public void loadPrlData(int swVersion, String s) {
        final String[] strings = s.split(" ");
        setDeviceAddress(Integer.parseInt(strings[0]));
        final int source = Integer.parseInt(strings[1]);
        setSource(source);

        // Without a target the unit and alert name keep what the slot already held; with one, a
        // source not below the definition count is reset to 0 and unit and name come from that
        // definition.
        if (targetInfo != null) {
            final HashMap<Integer, PollElementDef> refs = DeviceManager.getPollDataMap(swVersion, targetInfo);
            if (source >= refs.size()) setSource(0);
            final PollElementDef ref = refs.get((int) getSource());
            setUnit(ref.pollUnit);
            cpt_alert_name.write(ref.getPollName());
        }

        setCondition(Integer.parseInt(strings[2]));
        setValue(Integer.parseInt(strings[3]));
        if (swVersion >= 533) {
            setGroup(Integer.parseInt(strings[4]));
            setDebounce(Integer.parseInt(strings[5]));
        }
        else {
            // Older lines carry no group or debounce, so group 0 and a 120 s debounce are written.
            setGroup(0);
            setDebounce(120);
        }
    }

    public IndexBlock getAlarmIndexBlock() {return mIndexBlock;}

    /**
     * Returns the display string for a given column index.
     */
    public String getStringWithColumnIdx(int column_index) {
        // Columns: 0 device, 1 alert name, 2 condition, 3 formatted value, 4 debounce in seconds,
        // 5 group with 0 shown as none; any other index returns the column-error text.
        switch (column_index) {
            case 0: {
                String sName = cpt_dev_name.read();
                if (sName.isEmpty()) sName = S.getString(R.string.unknownDevice, S.F.C1);

                final DeviceInformation nDevInfo = getTargetInfo();
                if (nDevInfo == null) sName += " [#" + getDeviceAddress() + "]";
                else sName += " " + S.par(nDevInfo.getDesc_typeNameAndAddress());

                return sName;
            }
            case 1: {
                String sName = cpt_alert_name.read();
                if (sName.isEmpty()) sName = "?";
                return sName;
            }
            case 2:
                return " " + conditionOptions[getCondition()] + " ";
            case 3:
                return getStringValue();
            case 4:
                return getDebounce() + " s";
            case 5:
                if (getGroup() == 0) return S.getString(R.string.none__masculine, S.F.CA);
                else return String.valueOf(getGroup());
        }
        return S.getString(R.string.columnError, S.F.C1);
    }





    /**
     * Moves this entry's registers to another spot in the scheduler.
     */
    public void relocateToSpotInSched(int nSpot) {
        // Copies all 24 registers into the slot for nSpot and rebinds this entry there; the old
        // slot's registers are not cleared here.
        final short[] buf = schedInfo.readChunk_holdTableBuf(mIndexBlock.startIndex, ALERT_REGS_COUNT);
        compute_indexBlock(nSpot);
        schedInfo.writeChunk_holdTableBuf(mIndexBlock.startIndex, buf);
    }


    public void updateWithKnownDevice() {
        // Looks up by stored address each time and does not keep the result in targetInfo; with no
        // known device nothing changes.
        final DeviceInformation nDevInfo = NetworkInformation.get().seekDevInfoWithAddress(getDeviceAddress());
        if (nDevInfo == null) return;

        final String dev_name = nDevInfo.getDevice().getName();
        cpt_dev_name.write(dev_name);

        final short pollSource = getSource();
        final HashMap<Integer, PollElementDef> refs = DeviceManager.getPollDataMap(nDevInfo.sw_v, nDevInfo);
        final PollElementDef ref = refs.get((int)pollSource);
        // A source without a definition gets the generic unknown label and unit 0, so value
        // formatting falls back to the raw number.
        if (ref != null) {
            cpt_alert_name.write(ref.getPollName());
            setUnit(ref.pollUnit);
        }
        else {
            cpt_alert_name.write(S.getString(R.string.unknown, S.F.C1));
            setUnit(0);
        }
    }

    public boolean isValid() {
        final short addr = getDeviceAddress();
        // Accepts addresses 1 to 127 and sources below MAX_SOURCE, so the 999 communication-mode
        // source still passes, while the -1 written by makeInvalid fails.
        return addr > 0 && addr <= 127 &&
                getSource() < MAX_SOURCE;
    }
    public void makeInvalid() {setDeviceAddress(-1);}



    /**
     * Tries to locate the PollElementDef entry associated with this alarm.
     *
     * @return the corresponding PollElementDef, or null if not found.
     */
    public PollElementDef attemptToFetchPollEntryDef() {
        // Null both when no target is known and when the source has no definition; any exception
        // from the lookup also becomes null.
        PollElementDef res = null;

        final DeviceInformation info = getTargetInfo();
        if (info != null) {
            final HashMap<Integer, PollElementDef> refs = DeviceManager.getPollDataMap(info.sw_v, info);

            try {res = refs.get((int)getSource());}
            catch (Exception ex) {res = null;}
        }

        return res;
    }

    public boolean isCommunicationMode() {return getSource() == 999;}

}
