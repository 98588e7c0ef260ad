/*
 * Static factory and helpers for devices. ReadWhoIs reads three identity registers from an
 * address, CreateDeviceInfo wraps them in a DeviceInformation, and CreateDevice, reached lazily
 * through DeviceInformation.getDevice, picks the concrete Device class from the DevType.
 * CreateDevice then restores cached register tables. The remaining helpers build a device's poll
 * map, resolve localized type names and compare a fresh who-is reply against stored info.
 */
package net.priveno.focusapp.model;

import Helpers.S;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.PriveNo_connection;
import net.priveno.focusapp.informer.Wiz;

import org.jetbrains.annotations.NotNull;

public class DeviceManager {
    //region Constructors

    private DeviceManager() {
    }
    
    //endregion

    //region Methods

    public static short[] ReadWhoIs(PriveNo_connection con, int address) throws IOException
    {
        // A missing connection is reported as an IOException, the same way read failures are.
        if(con == null) throw new IOException(S.getString(R.string.noConnection, S.F.C1)+"!");
        // Only addresses 1 to 127 are accepted; anything else throws InvalidAddressException.
        if(address < 1 || address > 127) throw new InvalidAddressException();

        // The target address must be set before the read, because the read goes to that address.
        con.setDevAddress(address);
        // Reads three registers starting at 1, giving type, software version and hardware version
        // in that order.
        short[] forWho  = con.readHoldingRegisters(1, 3);

        if (forWho[0] > 100) throw new RuntimeException("VC1000 Version 221 are not retro-compatible!");// crude check against VC1000 V221
        return forWho;
    }

    //endregion

    public static Device CreateDevice(@NotNull DeviceInformation deviceInfo) throws RetroCompatibilityException {
        // The compatibility check runs before any constructor, so an incompatible device never
        // gets a Device object.
        if (!Wiz.RetroCompatibility.is_retroCompatible(deviceInfo)) {
            throw new RetroCompatibilityException();
        }
        Device device;
        switch (deviceInfo.getType()) {
            case VAV:
                device = new VavController(deviceInfo);
                break;
            case BRT:
                device = new BasicRooftop(deviceInfo);
                break;
            case RTU:
                device = new Rooftop(deviceInfo);
                break;
            case HP:
                device = new Heatpump(deviceInfo);
                break;
            case TST:
                device = new Thermostat(deviceInfo);
                break;
            case SCHED:
                device = new NetScheduler(deviceInfo);
                break;
            case BOI:
                device = new Boiler(deviceInfo);
                break;
            case HUM:
                device = new Humidifier(deviceInfo);
                break;
            case HYD:
                device = new Hydronics(deviceInfo);
                break;
            case MUA:
                device = new AirMakeUp(deviceInfo);
                break;
            case WLC:
                device = new WaterLoopController(deviceInfo);
                break;
            case SOLO_HP:
                device = new SoloHeatpump(deviceInfo);
                break;
            case CPT:
                device = new CopperTheft(deviceInfo);
                break;
            case SOLO_BRT:
                device = new SoloBasicRooftop(deviceInfo);
                break;
            case SOLO_RTU:
                device = new SoloRooftop(deviceInfo);
                break;
            case FLEXIO:
                device = new FLEX_IO(deviceInfo);
                break;
            default:
                throw new RuntimeException("Cannot create device of type " + deviceInfo.getType() + " yet...");
        }
        // Runs after the constructor so that any tables saved by createBothHoldRegTables are
        // copied into the current tables once the device exists.
        deviceInfo.copyCacheTablesIfAny();
        return device;
    }


    /**
     * Unchecked, so callers of CreateDevice and getDevice are not forced to handle it.
     */
    public static class RetroCompatibilityException extends RuntimeException {
    }

    /**
     * A subclass of IOException, so callers already handling IOException from ReadWhoIs also catch
     * it.
     */
    public static class InvalidAddressException extends IOException {
    }

    public static DeviceInformation CreateDeviceInfo(PriveNo_connection con, int address) throws IOException {
        short[] whoIs = ReadWhoIs(con, address);
        return new DeviceInformation(address, whoIs);
    }

    public static HashMap<Integer, PollElementDef> getPollDataMap(int connection_protocolMajV, @NotNull DeviceInformation devInfo) {
        Device device = devInfo.getDevice();
        // A LinkedHashMap keeps entries in the order the device adds them, although the declared
        // return type is HashMap.
        LinkedHashMap<Integer, PollElementDef> map = new LinkedHashMap<Integer, PollElementDef>();
        device.onGetPollDataMap(devInfo.sw_v, map);
        // The communication poll element is added only when the protocol major version is 610 or
        // more.
        if (connection_protocolMajV >= 610)
            device.createCommunicationPollElem(map);
        return map;
    }

    public static String getDeviceTypeName(DevType type) {
        switch (type) {
            case SOLO_HP:
                return S.getString(R.string.standaloneHP, S.F.C1);
            case SOLO_BRT:
            // Both standalone rooftop types share one name.
            case SOLO_RTU:
                return S.getString(R.string.standaloneRooftop, S.F.C1);
            case VAV:
                return S.getString(R.string.vavContr, S.F.C1);
            case BRT:
                return S.getString(R.string.basicRooftop, S.F.C1);
            case RTU:
                return S.getString(R.string.rooftop, S.F.C1);
            case HP:
                return S.getString(R.string.heatpump, S.F.C1);
            case TST:
                return S.getString(R.string.thermostat, S.F.C1);
            case SCHED:
                return S.getString(R.string.networkContr, S.F.C1);
            case BOI:
                return S.getString(R.string.boiler, S.F.C1);
            case HUM:
                return S.getString(R.string.humidifier, S.F.C1);
            case HYD:
                return S.getString(R.string.hydronics, S.F.C1);
            case MUA:
                return S.getString(R.string.airMakeUp, S.F.C1);
            case WLC:
                return S.getString(R.string.waterLoopCtr, S.F.C1);
            case FLEXIO:
                // Unlike every other case, this one passes no S.F.C1 argument.
                return S.getString(R.string.flexIO);
            case CPT:
                return S.getString(R.string.copperTheft, S.F.C1);
            default:
                return S.getString(R.string.error, S.F.C1);
        }
    }

    public static String getDeviceTypeName(Device device) {
        return getDeviceTypeName(device.getType());
    }

    public static boolean IsBadType(short[] whoIs, DeviceInformation deviceInfo) {
        // Compares the reported type number with the stored type's ordinal, the same numbering the
        // DeviceInformation constructor uses.
        return whoIs[0] != deviceInfo.getType().ordinal();
    }

    public static boolean IsBadVersion(short[] whoIs, DeviceInformation deviceInfo) {
        // Reports a mismatch if either the software or the hardware version differs.
        return whoIs[1] != deviceInfo.sw_v || whoIs[2] != deviceInfo.hw_v;
    }

    public static DevType getTypeFromNumber(int typeNumber)
    {
        // A number outside DevType's range throws ArrayIndexOutOfBoundsException.
        return DevType.values()[typeNumber];
    }

}
