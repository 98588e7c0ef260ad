/*
 * Answers version- and configuration-dependent capability questions about device models, and maps
 * device types to register index fields and display strings. Each nested class groups checks for
 * one device family or feature, and most methods compare getSoftwareVersion or getHardwareVersion
 * against a threshold. Some methods also read applied configuration values. Type-dispatching
 * methods switch on DevType and cast the Device to its model class, throwing RuntimeException for
 * types they do not list. No static field is mutable and the methods read only the objects passed
 * in, so calls need no particular order. Helpers such as VAV.get_hwName_from_hw_v and
 * FLX.isM2000Version feed the naming and output lookups of their own classes.
 */
package net.priveno.focusapp.informer;

import net.priveno.lib.PrivenoUnit;
import CynoZa.RegistersHelper;

import Helpers.BitHelper;
import Helpers.EnumHelper;
import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;

import android.support.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.model.ConfList;
import net.priveno.focusapp.model.CopperTheft;
import net.priveno.focusapp.model.DevType;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.DeviceInformation;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.NetScheduler;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.SoloBasicRooftop;
import net.priveno.focusapp.model.SoloHeatpump;
import net.priveno.focusapp.model.SoloRooftop;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

/**
 * This is a quick way to access miscellaneous facts and conditions or even values set by multiple conditions
 * and avoids having to rewrite the same methods in multiple places.
 */
public class Wiz{

    /**
     * Turns a master's packed slave-list registers into a set of slave numbers.
     */
    public static class SlavesList {
        /** Reads the slave bits of a master's slave list registers; slave numbers start at 1. */
        public static LinkedHashSet<Integer> fromMaster(Device master) {
            // A LinkedHashSet keeps insertion order, and numbers are added in increasing order, so
            // the set iterates in ascending slave order.
            LinkedHashSet<Integer> slaves = new LinkedHashSet<>();
            // Only Rooftop instances are read; any other device yields an empty set rather than an
            // error.
            if(master instanceof Rooftop) {
                int slaveNr = 1;
                // Each register listed in INDEX_SlaveList covers eight slaves, bit 0 first; for
                // example bit 0 of the second register maps to slave 9 and bit 7 of it to slave
                // 16.
                for (int index : ((Rooftop) master).INDEX_SlaveList) {
                    ConfigProperty register = master.getConfigProperty(index);
                    for (int bit = 0; bit < 8; bit++) {
                        if(BitHelper.read(register, bit))
                            slaves.add(slaveNr);
                        // The counter advances for every bit, set or not, so a slave's number
                        // depends only on its register position and bit.
                        slaveNr++;
                    }
                }
            }
            return slaves;
        }
    }

    public static class DEV {
        /**
         * DevType BRT, SOLO_BRT, VAV, TST, SCHED, HUM, WLC and CPT never have routines. RTU,
         * SOLO_RTU, HP and SOLO_HP need software 500 and hardware 30, BOI needs software 550 and
         * hardware 30, HYD and MUA need only software 500, and FLEXIO needs info.hw_v exactly 31.
         * Any type not in the switch throws, so a new DevType must be added here.
         */
        public static boolean hasRoutines(Device device) {
            switch (device.getType()) {
                case BRT:
                case SOLO_BRT:
                case VAV:
                case TST:
                case SCHED:
                case HUM:
                case WLC:
                case CPT:
                    return false;
                case RTU:
                case SOLO_RTU:
                case HP:
                case SOLO_HP:
                    // Both limits must hold: software 520 with hardware 20 gives false.
                    return device.getSoftwareVersion() >= 500 && device.getHardwareVersion() >= 30;
                case BOI:
                    return device.getSoftwareVersion() >= 550 && device.getHardwareVersion() >= 30;
                case HYD:
                case MUA:
                    return device.getSoftwareVersion() >= 500;
                case FLEXIO:
                    // Exact match only: hardware 30 or 32 returns false.
                    return device.info.hw_v == 31;
                default:
                    throw new RuntimeException("Unhandled type");
            }
        }
    }


    /**
     * Only supports_rename_math throws on an unexpected type; the other checks here accept any
     * device.
     */
    public static class MASTERS {
        /**
         * HP, RTU and BRT need software 530, and the SOLO types always return false. Any other
         * type falls out of the switch and throws, so only these types may call it.
         */
        public static boolean supports_rename_math(Device device) {
            switch (device.getType()) {
                case HP:
                    return device.getSoftwareVersion() >= 530;
                case RTU:
                case BRT:
                    return device.getSoftwareVersion() >= 530;
                case SOLO_RTU:
                case SOLO_BRT:
                case SOLO_HP:
                    return false;
            }
            throw new RuntimeException("Illegal method caller");
        }

        /**
         * No type check: any device passed in is judged by software version alone.
         */
        public static boolean supports_DOA_minOffTime(Device device) {
            return device.getSoftwareVersion() >= 550;
        }

        public static boolean supports_preheatLowLim(Device device) {
            // Types other than RTU, BRT and HP return false before the version is read. The SOLO
            // variants are handled by SOLO_VERSIONS_OF_MASTERS.supports_preheatLowLim with the
            // same 540 threshold.
            DevType t = device.getType();
            if(!EnumHelper.isAmongst(t, DevType.RTU, DevType.BRT, DevType.HP))
                return false;
            return device.getSoftwareVersion() >= 540;
        }

        /**
         * Absolute overrides need software 510; like supports_DOA_minOffTime, the device type is
         * not checked.
         */
        public static boolean support_absolute_overrides(Device device) {
            return device.getSoftwareVersion() >= 510;
        }
    }

    public static class SOLO_VERSIONS_OF_MASTERS {
        public static boolean supports_preheatLowLim(Device device) {
            // Mirrors MASTERS.supports_preheatLowLim for SOLO_RTU, SOLO_BRT and SOLO_HP; any other
            // type returns false.
            DevType t = device.getType();
            if(!EnumHelper.isAmongst(t, DevType.SOLO_RTU, DevType.SOLO_BRT, DevType.SOLO_HP))
                return false;
            return device.getSoftwareVersion() >= 540;
        }
    }

    public static class TST {

        public static boolean supports_remoteLanguageSel(Thermostat tst) {
            return tst.getSoftwareVersion() >= 511;
        }
    }

    public static class WLC {

        public static boolean supports_input_renames(WaterLoopController wlc) {
            return wlc.getSoftwareVersion() >= 530;
        }

        /**
         * Unlike supports_input_renames, it accepts any Device and checks only that the software
         * version is 530 or above.
         */
        public static boolean supports_sequence_sel(Device d) {
            return d.getSoftwareVersion() >= 530;
        }
    }

    public static class RetroCompatibility {

        /**
         * Only BRT and VAV depend on version, needing sw_v strictly above 221, so 221 itself
         * fails. Every other listed type is compatible, and a type missing from the switch throws.
         */
        public static boolean is_retroCompatible(DeviceInformation info) {
            switch (info.getType()) {
                case BRT:
                case VAV:
                    return info.sw_v > 221;
                case RTU:
                case HP:
                case TST:
                case HUM:
                case BOI:
                case MUA:
                case WLC:
                case HYD:
                case SCHED:
                case CPT:
                case SOLO_BRT:
                case SOLO_RTU:
                case SOLO_HP:
                case FLEXIO:
                    return true;
            }

            throw new RuntimeException();
        }
    }

    public static class ConflictData {

        /**
         * Returns the conflict data or null if none
         */
        public static net.priveno.focusapp.model.ConflictData fetchConflictData_HR(DevType t) {
            // RTU and HP return their holding-register conflict tables from ConfList. Every other
            // listed type, including CPT through the fall-through, returns null, and a type not
            // listed, such as FLEXIO, throws.
            switch (t) {

                case RTU:
                    return ConfList.RTU.cd_h_regs;
                case HP:
                    return ConfList.HP.cd_h_regs;

                case SOLO_BRT:
                case SOLO_RTU:
                case SOLO_HP:
                case BRT:
                case VAV:
                case TST:
                case SCHED:
                case BOI:
                case HUM:
                case HYD:
                case WLC:
                case MUA:
                    //no conflict data
                case CPT:
                    return null;
            }

            throw new RuntimeException();
        }
    }

    /**
     * Each method switches on getType and reads a register index field from the device's model
     * class. The listed cases differ per method, so a type that works for one lookup may throw, or
     * return null or 0, in another.
     */
    public static class INDEX_FETCHER {

        /**
         * Each case casts to the model class for its type and returns that class's
         * INDEX_DeviceName. If getType does not match the object's class, the cast throws
         * ClassCastException; unlisted types reach the RuntimeException.
         */
        public static int INDEX_DeviceName(Device d) {
            switch (d.getType()) {

                case BRT:
                    return ((BasicRooftop) d).INDEX_DeviceName;
                case RTU:
                    return ((Rooftop) d).INDEX_DeviceName;
                case HP:
                    return ((Heatpump) d).INDEX_DeviceName;

                case SOLO_HP:
                    return ((SoloHeatpump) d).INDEX_DeviceName;
                case SOLO_RTU:
                    return ((SoloRooftop) d).INDEX_DeviceName;
                case SOLO_BRT:
                    return ((SoloBasicRooftop) d).INDEX_DeviceName;

                case VAV:
                    return ((VavController) d).INDEX_DeviceName;
                case TST:
                    return ((Thermostat) d).INDEX_DeviceName;
                case SCHED:
                    return ((NetScheduler) d).INDEX_DeviceName;
                case BOI:
                    return ((Boiler) d).INDEX_DeviceName;
                case HUM:
                    return ((Humidifier) d).INDEX_DeviceName;
                case HYD:
                    return ((Hydronics) d).INDEX_DeviceName;
                case WLC:
                    return ((WaterLoopController) d).INDEX_DeviceName;
                case MUA:
                    return ((AirMakeUp) d).INDEX_DeviceName;
                case CPT:
                    return ((CopperTheft) d).INDEX_DeviceName;
                case FLEXIO:
                    return ((FLEX_IO) d).INDEX_DeviceName;
            }
            throw new RuntimeException();
        }

        /**
         * Returns null for the types listed without a slave list. SOLO_RTU, SOLO_BRT, BOI and
         * FLEXIO are not in the switch and throw, so callers must handle both outcomes.
         */
        public static int[] INDEX_SlaveList(Device d) {
            switch (d.getType()) {

                case BRT:
                    return ((BasicRooftop) d).INDEX_SlaveList;
                case RTU:
                    return ((Rooftop) d).INDEX_SlaveList;
                case HP:
                    return ((Heatpump) d).INDEX_SlaveList;

                case HYD:
                    return ((Hydronics) d).INDEX_SlaveList;
                case MUA:
                    return ((AirMakeUp) d).INDEX_SlaveList;

                case SOLO_HP:
                case VAV:
                case TST:
                case SCHED:
                case HUM:
                case WLC:
                case CPT:
                    return null;
            }
            throw new RuntimeException();
        }

        /**
         * Types listed without this register return 0 instead of throwing, so for them 0 marks the
         * lack of a register rather than an index. Only a type outside the switch throws.
         */
        public static int INDEX_GetList(Device d) {
            switch (d.getType()) {

                case BRT:
                    return ((BasicRooftop) d).INDEX_GetList;
                case RTU:
                    return ((Rooftop) d).INDEX_GetList;
                case HP:
                    return ((Heatpump) d).INDEX_GetList;

                case HYD:
                    return ((Hydronics) d).INDEX_GetList;
                case MUA:
                    return ((AirMakeUp) d).INDEX_GetList;

                case FLEXIO: //it does not have this property
                case SOLO_BRT:
                case SOLO_HP:
                case SOLO_RTU:
                case HUM:
                case BOI:
                case SCHED:
                case TST:
                case VAV:
                case WLC:
                case CPT:
                    return 0;
            }
            throw new RuntimeException();
        }

        /**
         * Returns the baud rate index array of each listed type; SCHED is not listed and reaches
         * the throw, as in INDEX_Parity and INDEX_StopBits.
         */
        public static int[] INDEX_BaudRate(Device d) {
            switch (d.getType()) {

                case BRT:
                    return ((BasicRooftop) d).INDEX_BaudRate;
                case RTU:
                    return ((Rooftop) d).INDEX_BaudRate;
                case HP:
                    return ((Heatpump) d).INDEX_BaudRate;

                case SOLO_HP:
                    return ((SoloHeatpump) d).INDEX_BaudRate;
                case SOLO_RTU:
                    return ((SoloRooftop) d).INDEX_BaudRate;
                case SOLO_BRT:
                    return ((SoloBasicRooftop) d).INDEX_BaudRate;

                case FLEXIO:
                    return ((FLEX_IO) d).INDEX_BaudRate;
                case VAV:
                    return ((VavController) d).INDEX_BaudRate;
                case TST:
                    return ((Thermostat) d).INDEX_BaudRate;
                case BOI:
                    return ((Boiler) d).INDEX_BaudRate;
                case HUM:
                    return ((Humidifier) d).INDEX_BaudRate;
                case HYD:
                    return ((Hydronics) d).INDEX_BaudRate;
                case WLC:
                    return ((WaterLoopController) d).INDEX_BaudRate;
                case MUA:
                    return ((AirMakeUp) d).INDEX_BaudRate;
                case CPT:
                    return ((CopperTheft) d).INDEX_BaudRate;
            }
            throw new RuntimeException();
        }

        public static int[] INDEX_Parity(Device d) {
            switch (d.getType()) {

                case BRT:
                    return ((BasicRooftop) d).INDEX_Parity;
                case RTU:
                    return ((Rooftop) d).INDEX_Parity;
                case HP:
                    return ((Heatpump) d).INDEX_Parity;

                case SOLO_HP:
                    return ((SoloHeatpump) d).INDEX_Parity;
                case SOLO_RTU:
                    return ((SoloRooftop) d).INDEX_Parity;
                case SOLO_BRT:
                    return ((SoloBasicRooftop) d).INDEX_Parity;

                case FLEXIO:
                    return ((FLEX_IO) d).INDEX_Parity;

                case VAV:
                    return ((VavController) d).INDEX_Parity;
                case TST:
                    return ((Thermostat) d).INDEX_Parity;
                case BOI:
                    return ((Boiler) d).INDEX_Parity;
                case HUM:
                    return ((Humidifier) d).INDEX_Parity;
                case HYD:
                    return ((Hydronics) d).INDEX_Parity;
                case WLC:
                    return ((WaterLoopController) d).INDEX_Parity;
                case MUA:
                    return ((AirMakeUp) d).INDEX_Parity;
                case CPT:
                    return ((CopperTheft) d).INDEX_Parity;
            }
            throw new RuntimeException();
        }

        public static int[] INDEX_StopBits(Device d) {
            switch (d.getType()) {

                // Each SOLO type shares the branch of its non-SOLO counterpart and is cast to that
                // counterpart's class, whereas INDEX_BaudRate and INDEX_Parity cast the SOLO types
                // to their own classes.
                case BRT:
                case SOLO_BRT:
                    return ((BasicRooftop) d).INDEX_StopBits;
                case RTU:
                case SOLO_RTU:
                    return ((Rooftop) d).INDEX_StopBits;
                case HP:
                case SOLO_HP:
                    return ((Heatpump) d).INDEX_StopBits;

                case FLEXIO:
                    return ((FLEX_IO) d).INDEX_StopBits;

                case VAV:
                    return ((VavController) d).INDEX_StopBits;
                case TST:
                    return ((Thermostat) d).INDEX_StopBits;
                case BOI:
                    return ((Boiler) d).INDEX_StopBits;
                case HUM:
                    return ((Humidifier) d).INDEX_StopBits;
                case HYD:
                    return ((Hydronics) d).INDEX_StopBits;
                case WLC:
                    return ((WaterLoopController) d).INDEX_StopBits;
                case MUA:
                    return ((AirMakeUp) d).INDEX_StopBits;
                case CPT:
                    return ((CopperTheft) d).INDEX_StopBits;
            }
            throw new RuntimeException();
        }

        /**
         * Returns a single index, not an array. SOLO_BRT and SOLO_RTU go through the BasicRooftop
         * and Rooftop casts, SOLO_HP through SoloHeatpump, and FLEXIO reads its INDEX_reset field.
         */
        public static int INDEX_RESET(Device d) {
            switch (d.getType()) {

                case BRT:
                case SOLO_BRT:
                    return ((BasicRooftop) d).INDEX_RESET;
                case RTU:
                case SOLO_RTU:
                    return ((Rooftop) d).INDEX_RESET;
                case HP:
                    return ((Heatpump) d).INDEX_RESET;

                case SOLO_HP:
                    return ((SoloHeatpump) d).INDEX_RESET;

                case VAV:
                    return ((VavController) d).INDEX_RESET;
                case TST:
                    return ((Thermostat) d).INDEX_RESET;
                case SCHED:
                    return ((NetScheduler) d).INDEX_RESET;
                case BOI:
                    return ((Boiler) d).INDEX_RESET;
                case HUM:
                    return ((Humidifier) d).INDEX_RESET;
                case HYD:
                    return ((Hydronics) d).INDEX_RESET;
                case WLC:
                    return ((WaterLoopController) d).INDEX_RESET;
                case MUA:
                    return ((AirMakeUp) d).INDEX_RESET;
                case CPT:
                    return ((CopperTheft) d).INDEX_RESET;
                case FLEXIO:
                    return ((FLEX_IO) d).INDEX_reset;
            }
            throw new RuntimeException();
        }
    }

    public static class BOI {

        /**
         * The boiler checks read info.sw_v and info.hw_v directly rather than the version getters.
         */
        public static boolean supports_act_and_deact_delays(Boiler boiler) {
            return boiler.info.sw_v >= 610;
        }

        public static boolean versionAllows_4_BOILERS(Boiler boiler) {
            return boiler.info.hw_v >= 30;
        }

        public static boolean versionAllows_ALLOWS_TIME(Boiler boiler) {
            return boiler.info.hw_v >= 30;
        }

        /**
         * Either condition is enough: hardware 20 with software 610 returns true, as does hardware
         * 30 with any software.
         */
        public static boolean versionAllows_ALLOWS_MOD(Boiler boiler) {
            return boiler.info.hw_v >= 30 || boiler.info.sw_v >= 610;
        }
    }

    public static class HYD {

        /** True for the sequences that include an auxiliary heat stage */
        public static boolean seq_has_auxHeat(Hydronics hydronics) {
            // Reads the configured value of the sequence register through getConfigValue. Values
            // 0, 1, 2 and 5 return true, and any other value, such as 3, returns false.
            return NumHelper.isAmongst(hydronics.getConfigValue(hydronics.INDEX_HeatpumpSequence), 0, 1, 2, 5);
        }

    }

    public static class HUM {

        public static boolean allows_DO3(Humidifier humid) {
            // Only VC1000_LIGHT returns false; every other hard_v value reaches the default and
            // returns true.
            switch (humid.hard_v) {
                case VC1000_LIGHT:
                    return false;
                default:
                    return true;
            }
        }

    }

    public static class VAV {

        /** Maximum pressure of the flow sensor, in inches of water */
        public static double getMaxPressureH2O_inches(VavController vav){
            // Hardware 22 or above always gives 2.0, whatever the sensor type. Below that, flow
            // sensor type 1 gives 1.36612 and any other type value gives 0.196882; hardware 21
            // with sensor type 0 returns 0.196882.
            if(vav.getHardwareVersion() >= 22)
                return 2.0;
            else if(vav.getConfigValue(vav.INDEX_FlowSensType) == 1)
                return 1.36612;
            else
                return 0.196882;
        }

        /** sw version 4.00 allows to set the displays */
        public static boolean allowPage_EditDisplay(VavController vau){
            return vau.info.sw_v >= 400;
        }

        /** hw version 30 is serie 2000 */
        public static boolean isSeries_2000(VavController vau){
            return vau.info.hw_v >= 30;
        }

        /**
         * Names for the five hardware values that get_hwName_from_hw_v accepts.
         */
        enum HW_NAME { VC1000, C1000, VC1000_LIGHT, VC2000, VC2000_PI }

        /**
         * Maps exact values only: 10, 20, 21, 30 and 31. Anything else throws, including 22, which
         * getMaxPressureH2O_inches accepts, so availableOutIDSFor, getOutName and hasDuctHeater
         * also throw on such values.
         */
        static HW_NAME get_hwName_from_hw_v(int hw_v){
            if(hw_v == 10)
                return HW_NAME.VC1000;
            if(hw_v == 20)
                return HW_NAME.C1000;
            else if(hw_v == 21)
                return HW_NAME.VC1000_LIGHT;
            else if(hw_v == 30)
                return HW_NAME.VC2000;
            else if(hw_v == 31)
                return HW_NAME.VC2000_PI;
            else
                throw new RuntimeException("Unhandled version!");
        }

        /**
         * Hardware 10 and 20 expose outputs 1 to 5, while the other models expose only 4 and 5,
         * the same IDs getOutName can name for them. Insertion order keeps the IDs ascending.
         */
        public static LinkedHashSet<Integer> availableOutIDSFor(VavController vau) {

            LinkedHashSet<Integer> list = new LinkedHashSet<>();

            switch (get_hwName_from_hw_v(vau.getHardwareVersion())) {
                case VC1000:
                case C1000:
                    Collections.addAll(list, 1, 2, 3, 4, 5);
                    break;
                case VC1000_LIGHT:
                case VC2000_PI:
                case VC2000:
                    Collections.addAll(list, 4, 5);
                    break;
            }

            return list;
        }

        /**
         * An output counts as modulated when the applied value of its proportional band register
         * is non-zero. outID indexes INDEX_OutPropBand directly, so it must lie within that array.
         */
        public static boolean isOutModulated(VavController vav, int outID){
            VavController vc = vav;
            return !(vc.getAppliedCfgVal(vav.INDEX_OutPropBand[outID]) == 0);
        }

        /** Dual deadbands are introduced in software version 6 */
        public static boolean swV_allowsDualDeadbands(VavController vc) {
            return vc.info.sw_v >= 600;
        }

        public enum FPB_Mode { PARALLEL, SERIES, SERIES_WITH_FAN_PROTECTION }

        /**
         * Maps a stored box mode of 0, 1 or 2 to its enum. Any other value returns null, so
         * callers must check for null before switching on the result.
         */
        public static FPB_Mode getFanPoweredBoxMode(int box_mode_value){
            switch (box_mode_value) {
                case 0: return FPB_Mode.PARALLEL;
                case 1: return FPB_Mode.SERIES;
                case 2: return FPB_Mode.SERIES_WITH_FAN_PROTECTION;
            }
            return null;
        }

        /**
         * C1000 and VC1000 produce a generic output label followed by the number; for example,
         * outID 3 gives that label plus "3". The other models can name only output 4 (digital) and
         * output 5 (analog), and throw for any other ID.
         */
        public static String getOutName(VavController vc, int outID) {

            boolean supports_digital_outportNames;
            switch (get_hwName_from_hw_v(vc.info.hw_v)) {
                case C1000:
                case VC1000:
                    supports_digital_outportNames = false;
                    break;
                case VC1000_LIGHT:
                case VC2000_PI:
                case VC2000:
                    supports_digital_outportNames = true;
                    break;
                default:
                    throw new RuntimeException("Unhandled case");
            }

            if(supports_digital_outportNames){
                switch (outID) {
                    case 4: return S.getString(R.string.digitalOutput, S.F.C1);
                    case 5: return S.getString(R.string.analogOutput, S.F.C1);
                }
                throw new RuntimeException("Unhandled case");
            }
            else
                return S.getString(R.string.output, S.F.C1, S.F.AS) + outID;
        }

        /** The pressure page is only shown for hardware version 31 */
        public static boolean display_pressure_page(VavController vau) {
            return vau.getHardwareVersion() == 31;
        }

        /**
         * The lowest output ID that can carry a duct heater is 1 on C1000 and VC1000 and 4 on the
         * other models. The configured duct heater ID is checked with NumHelper.isWithin against
         * that lower bound and 5.
         */
        public static boolean hasDuctHeater(VavController vc){
            int id;
            switch (get_hwName_from_hw_v(vc.info.hw_v)) {
                case C1000:
                case VC1000:
                    id = 1;
                    break;
                case VC1000_LIGHT:
                case VC2000_PI:
                case VC2000:
                    id = 4;
                    break;
                default:
                    throw new RuntimeException("Unhandled case");
            }
            return NumHelper.isWithin( vc.getConfigValue(vc.INDEX_DuctHeatID), id, 5);
        }

    }

    public static class ECONO {
        /** The Econo can provide a constant suply temperature if this conditions matches */
        public static boolean supports_ctrl_mode_sup_tmp(Device d) {
            return d.getSoftwareVersion() >= 550;
        }
        /** The Econo can provide a constant mixed temperature if this conditions matches */
        public static boolean supports_ctrl_mode_mix_tmp(Device d) {
            return d.getSoftwareVersion() >= 600;
        }

        /** The Econo damper speed capabilities, introduced in sw550 */
        public static boolean supportsDamperSpeed(Device d) {
            return d.getSoftwareVersion() >= 550;
        }

        /**
         * Software 550 or above, an applied econo value of 1 and an econo control mode of 1 must
         * all hold; RTU.ConstantCooling.get_supported_type uses the same econo test.
         */
        public static boolean supports_econo_target(Heatpump heatpump) {
            return heatpump.getSoftwareVersion() >= 550
                    && heatpump.getAppliedCfgVal(heatpump.INDEX_UseEcono) == 1
                    && heatpump.getAppliedCfgVal(heatpump.INDEX_EconoCtrlMode) == 1;
        }
    }

    public static class VFD {
        /** Rooftops always support VFDs; heatpumps from software 540 */
        public static boolean hasVFD_support(Device d) {
            // RTU and SOLO_RTU qualify at any software version, and HP and SOLO_HP from 540. Every
            // other type, BRT included, returns false; HP at 535 returns false.
            DevType t = d.getType();
            int sw = d.getSoftwareVersion();
            if(t == DevType.RTU ||(t == DevType.HP && sw >= 540))
                return true;
            if(t == DevType.SOLO_RTU ||(t == DevType.SOLO_HP && sw >= 540))
                return true;
            return false;
        }

        /** From sw 550, the vfd min & max display values can be adjusted */
        public static boolean supports_min_max_ranges(Device d) {
            return d.getSoftwareVersion() >= 550;
        }

    }

    public static class RTU {

        /** The exhaust fan function was introduced in software 5.0 */
        public static boolean supports_exhaust_fan(Rooftop rtu) {
            return rtu.getSoftwareVersion() >= 500;
        }

        public static boolean supports_DOB_baseboard(Rooftop rtu) {
            return rtu.getSoftwareVersion() >= 510;
        }

        /** Pulsing was introduced in sw 500 */
        public static boolean supports_AOA_pulsing(Rooftop rtu) {
            return rtu.getSoftwareVersion() >= 500;
        }

        /** Air input dehum was introduced in softwareV 5.5 */
        public static boolean supports_dehum(Rooftop rtu) {
            return rtu.getSoftwareVersion() >= 550;
        }

        public static boolean hardware_has_realTimeClock(Device d) {
            // Throws for any device that is not a Rooftop, then judges only the hardware version.
            if(!(d instanceof Rooftop)) throw new RuntimeException("Shouldnt be called here");
            return d.getHardwareVersion() >= 30;
        }

        /**
         * Rooftop time zone support depends on software 500, while HP.hasTimeZone depends on
         * hardware 30.
         */
        public static boolean hasTimeZone(Rooftop rtu) {
            return rtu.getSoftwareVersion() >= 500;
        }

        public static boolean isApplied___exhaustFan(Rooftop rtu) {
            // The version check comes first, so an exhaust fan is reported only when the software
            // supports one and the applied DOB function value is 2.
            return supports_exhaust_fan(rtu) && rtu.getAppliedCfgVal(rtu.INDEX_DOB_func) == 2;
        }

        public static boolean isApplied___OA_damp(Rooftop rtu) {
            // True when either the econo or the CO2 register has an applied value of exactly 1.
            return rtu.getAppliedCfgVal(rtu.INDEX_UseEcono) == 1 || rtu.getAppliedCfgVal(rtu.INDEX_UseCO2) == 1;
        }

        public static class ConstantCooling {

            public enum Type {UNAVAILABLE, ECONO_ONLY, MECHANICAL_COOLING }

            public static Type get_supported_type(Rooftop rtu) {
                // Econo-only constant cooling needs software 550, econo enabled and econo control
                // mode 1. Mechanical cooling needs software 610 with its enable register at 1.
                boolean use_econo = rtu.getSoftwareVersion() >= 550 && rtu.getAppliedCfgVal(rtu.INDEX_UseEcono) == 1 && rtu.getAppliedCfgVal(rtu.INDEX_EconoCtrlMode) == 1;
                boolean use_mechnical = rtu.getSoftwareVersion() >= 610 && rtu.getAppliedCfgVal(rtu.INDEX_ConstMecanicalCoolSeqEn) == 1;

                // Mechanical cooling is tested first, so a rooftop at software 610 with both
                // enabled reports MECHANICAL_COOLING. At software 600 with econo enabled, it
                // reports ECONO_ONLY.
                if(use_mechnical) return Type.MECHANICAL_COOLING;
                if(use_econo) return Type.ECONO_ONLY;//mechanical has priority over econo
                return Type.UNAVAILABLE;
            }

        }

        /**
         * Declaration order matters: getAppliedPressureType maps the register value by ordinal, so
         * 0 is NONE, 1 is BYPASS and 2 is VFD.
         */
        public enum PressControlMode { NONE, BYPASS, VFD }
        public static PressControlMode getAppliedPressureType(Rooftop rtu) {
            int id = rtu.getAppliedCfgVal(rtu.INDEX_PressControlMode);
            // A value outside 0 to 2 throws ArrayIndexOutOfBoundsException, because values() is
            // indexed with no range check.
            return PressControlMode.values()[id];
        }
    }

    public static class SCHED {
        /**
         * Software 530 is enough; unlike supportsAlarms, no hardware version is required.
         */
        public static boolean supports_outTmpDistr(NetScheduler sched){
            return sched.getSoftwareVersion() >= 530;
        }

        /** Alarm groups require sw v5.33 */
        public static boolean alarms_support_groups(NetScheduler sched) {
            return sched.getSoftwareVersion() >= 533;
        }

        /** Configurable alarm delays require sw v5.33 */
        public static boolean alarms_support_configurable_delay(NetScheduler sched) {
            return sched.getSoftwareVersion() >= 533;
        }

        public static boolean supportsAlarms(NetScheduler sched) {
            // Alarms and the datalog both need hardware 40 or above; alarms need software 530 and
            // the datalog software 540.
            return sched.getSoftwareVersion() >= 530 && sched.getHardwareVersion() >= 40;
        }

        public static boolean supportsDatalog(NetScheduler sched) {
            return sched.getSoftwareVersion() >= 540 && sched.getHardwareVersion() >= 40;
        }

    }

    public static class HP {
        /**
         * Hardware 30 or above also gates hasTimeZone and has_pressure_input for heat pumps.
         */
        public static boolean has_fan_proof_input(Heatpump hp) {
            return hp.getHardwareVersion() >= 30;
        }

        public static boolean displayEconoOrCO2(Heatpump hp){
            // Any non-zero applied value counts as enabled here, whereas RTU.isApplied___OA_damp
            // requires exactly 1.
            boolean econo = hp.getAppliedCfgVal(hp.INDEX_UseEcono) != 0;
            boolean CO2 = hp.getAppliedCfgVal(hp.INDEX_UseCO2) != 0;
            return econo || CO2;
        }

        public static boolean hasTimeZone(Heatpump hp) {
            return hp.getHardwareVersion() >= 30;
        }

        public static boolean has_pressure_input(Heatpump hp) {
            return hp.getHardwareVersion() >= 30;
        }

        public static boolean has_zone_input(Heatpump hp) {
            // A SoloHeatpump has a zone input at any hardware version, while other Heatpump
            // objects need hardware 30.
            return hp.getHardwareVersion() >= 30 || hp instanceof SoloHeatpump;
        }

        public static boolean handles_CO2(Heatpump hp) {
            // Both limits must hold: hardware 30 with software 530 returns false.
            return hp.getHardwareVersion() >= 30 && hp.getSoftwareVersion() >= 535;
        }

    }

    public static class BRT {

        /** Basic units started to support fan proof in software 600 */
        public static boolean supports_fan_proof(BasicRooftop brt){
            return brt.getSoftwareVersion() >= 600;
        }

        /** Pulsing was introduced in sw 550 */
        public static boolean supports_DO5_pulsing(BasicRooftop brt) {
            return brt.getSoftwareVersion() >= 550;
        }

        /** Air input dehum was introduced in softwareV 5.5 */
        public static boolean supports_dehum(BasicRooftop brt) {
            return brt.getSoftwareVersion() >= 550;
        }
    }

    public static class OCCSTATE {
        /**
         * For Master and Network Controller devices, it was introduced on software 5.30
         * Slave devices are always compatible
         */
        public static boolean is_overr_supported(Device dev) {

            // Reads the role from dev.info(). MASTER and NETWORK_CONTROLLER need software 530, and
            // every other role returns true through the default.
            switch (dev.info().getRoleType()) {

                case MASTER:
                case NETWORK_CONTROLLER:
                    return dev.getSoftwareVersion() >= 530;

                default:
                    return true;
            }
        }

    }

    public static class ALL_ROOFTOPS {
        /**
         * Takes any Device and checks only that the software version is 610 or above; the type is
         * not checked.
         */
        public static boolean supportsFreezeProtection(Device dev) {
            return dev.getSoftwareVersion() >= 610;
        }
    }

    public static class FLX {
        /**
         * Hardware 31 or above selects the M2000 naming that FlexioInputs and FlexioOutputs use
         * for their uncustomized names.
         */
        private static boolean isM2000Version(FLEX_IO flx){
            return flx.info.getHw_v() >= 31;
        }

        /**
         * The MODE_* constants are values of the applied input mode register. getInputValueString
         * compares the mode with MODE_CONTACT_INDEX, and shouldHideInput compares it with
         * MODE_NONE_INDEX.
         */
        public static class FlexioInputs {
            public static final short MODE_NONE_INDEX = 0;
            public static final short MODE_TEMP_INDEX = 1;
            public static final short MODE_CONTACT_INDEX = 2;
            public static final short MODE_PERCENT_INDEX = 3;
            public static final short MODE_COUNTER_INDEX = 4;
            public static final short MODE_INH20_INDEX = 5;
            public static final short MODE_PSI_INDEX = 6;
            public static final short MODE_PPM_INDEX = 7;
            public static final short MODE_RELHUM_INDEX = 8;

            /**
             * An input whose applied mode equals MODE_NONE_INDEX (0) is hidden; input indexes
             * INDEX_InputMode directly.
             */
            public static boolean shouldHideInput(FLEX_IO flx, int input){
                //dont forget that input mode is the applied reg value
                return flx.getAppliedCfgVal(flx.INDEX_InputMode[input]) == MODE_NONE_INDEX;
            }

            /**
             * Builds a new two-by-five array from FLEX_IO.choices_contactTypes, passing each ID
             * with the given formatters to S.getString. The source table must have at least two
             * rows of five IDs, or the indexing throws.
             */
            public static final String[][] buildContactChoices(S.F... formatters){

                int[][] ids = FLEX_IO.choices_contactTypes;

                String[][] stringRes = new String[2][];
                // Row 0 and row 1 are the two contact-type tables, and getInputValueString picks
                // one by the sensor's inverted state.
                for (int type = 0; type < 2; type++) {

                    stringRes[type] = new String[5];
                    for (int i = 0; i < 5; i++) {
                        stringRes[type][i] = S.getString(ids[type][i], formatters);
                    }
                }

                return stringRes;
            }

            @Nullable
            public static String getInputValueString(FLEX_IO flx, int input) {
                // The mode and the value property are read before the hide check, so
                // INDEX_InputMode and INDEX_InputVal must both accept input.
                int inputMode = flx.getAppliedCfgVal(flx.INDEX_InputMode[input]);
                VisProperty prop = flx.getVisProperty(flx.INDEX_InputVal[input]);

                // Hidden inputs show the not-available string instead of a value.
                if(shouldHideInput(flx, input))
                    return S.getString(R.string.notAvailable__as_na);

                if(inputMode == MODE_CONTACT_INDEX){
                    SimpleAccess register = flx.getConfigProperty(flx.INDEX_InputRangeMin[input]);
                    // The range-min register is passed to RegistersHelper.ensureWithinRange with
                    // bounds 0 and 4 before its value serves as the column index into the
                    // five-entry rows.
                    RegistersHelper.ensureWithinRange(register, 0, 4, 0);

                    String[][] choices = buildContactChoices(S.F.C1);

                    // A value property reading 1 means inverted and selects row 0, and any other
                    // reading selects row 1. A property reading 0 with a register value of 2
                    // returns choices[1][2].
                    boolean sensor_inverted = prop.read() == 1;

                    //register value index here is defined always by the choices[x][idx] (give me the 1 or 0 not the Normally open or Normally closed)
                    //whereas the sensor_inverted is a boolean given outside as environmental condition
                    //adding !sensor_inverted to the index translates the regValue as the text depending on the current environmental condition
                    return choices[!sensor_inverted ? 1 : 0][(Integer) register.read()];
                }
                else {
                    // Modes other than contact are formatted by the value property with the unit
                    // FLEX_IO.extractModeUnit gives for the mode.
                    PrivenoUnit physicalType = FLEX_IO.extractModeUnit(inputMode);
                    return prop.getFormattedStringValue(physicalType);
                }
            }

            /**
             * i is zero-based. Below hardware 31, index 2 is the single digital input with no
             * number, and index 3 is labelled analog input 3, so i = 3 gives 3 and i = 4 gives 5.
             * At hardware 31 or above, every index reads analog input i + 1.
             */
            public static String getUncustomizedName(FLEX_IO flx, int i) {
                int ioNr = i + 1;
                boolean is_M2000 = isM2000Version(flx);

                if(!is_M2000 && i == 2)
                    return S.getString(R.string.digitalInput, S.F.C1);
                else if(!is_M2000 && i == 3)
                    return S.getString(R.string.analogInput, S.F.C1, S.F.AS) + "3";
                else
                    return S.getString(R.string.analogInput, S.F.C1, S.F.AS) + String.valueOf(ioNr);
                }
        }

        public static class FlexioOutputs {

            /**
             * i is zero-based and out_id is i + 1. Below hardware 31, out_id 5 is the single
             * analog output with no number and the rest are numbered digital outputs. At 31 or
             * above, outputs 1 to 5 are digital and higher ones restart at analog 1; for example,
             * i = 6 gives analog output 2.
             */
            public static String getUncustomizedName(FLEX_IO flx, int i) {
                int out_id = i + 1;
                boolean is_M2000 = isM2000Version(flx);

                if(!is_M2000) {
                    if(out_id == 5)
                        return S.getString(R.string.analogOutput, S.F.C1);
                    else
                        return S.getString(R.string.digitalOutput, S.F.C1, S.F.AS) + String.valueOf(out_id);
                }
                else
                    if(out_id <= 5)
                        return S.getString(R.string.digitalOutput, S.F.C1, S.F.AS) + String.valueOf(out_id);
                    else
                        return S.getString(R.string.analogOutput, S.F.C1, S.F.AS) + String.valueOf(out_id - 5);
                }

        }
    }

    public static class DEMAND {

        /**
         * Returns a StringUpdater_VIS bound to the device, whose getOnlineVisString reads
         * vp_demand each time it runs. The text therefore follows the current demand value rather
         * than a value captured when this method is called.
         */
        public static CharSequence getTextualDemand(VisProperty vp_demand, Device dev) {

            return new StringUpdater_VIS(dev) {
                @Override protected String getOnlineVisString() {
                    int _demand = vp_demand.read();
                    // Values below 0x0A (10) give the cooling string, values above it the heating
                    // string, and exactly 10 the ok string; for example, 7 gives cooling and 12
                    // gives heating.
                    return S.getString(_demand < 0x0A ? R.string.cooling : _demand > 0x0A ? R.string.heating : R.string.ok, S.F.C1);
                }
            };
        }
    }

}
