/*
 * Builds the base for device override screens: it reads register names from the fragment arguments
 * and, when the user navigates back, writes two of them to the device. onCreate stores the names
 * before the base class's own creation runs, subclasses bind them to screen elements, and
 * onBackPressed writes register and valueRegister through the default connector. A failed write
 * shows a short toast. The four nested enums turn device integers into on/off values for
 * subclasses, each with its own numeric encoding.
 */
package com.tellebex.focus.ui.fragments.overrides

import android.os.Bundle
import android.widget.Toast

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum

/*
 *
 * Base class for writing registers to the device when exiting an override screen.
 * Also provides an array of override registers.
 *
 */
open class DeviceOverrideFragment() : DeviceConfigCategoryFragment() {
    /**
     * Lateinit with no default, so reading it when the argument key was absent throws
     * UninitializedPropertyAccessException; onBackPressed reads both register and valueRegister,
     * so both must be supplied.
     */
    lateinit var register: String
    lateinit var valueRegister: String
    lateinit var overrideRegisters: Array<String>

    override fun onCreate(savedInstanceState: Bundle?) {

        arguments?.apply {
            if (containsKey("register")) {
                // The !! throws if the key is present but mapped to null.
                register = getString("register")!!
            }
            if (containsKey("valueRegister")) {
                valueRegister = getString("valueRegister")!!
            }
            if (containsKey("overrideRegisters")) {
                // A present key holding a null array becomes an empty array instead of staying
                // uninitialized.
                overrideRegisters = getStringArray("overrideRegisters") ?: arrayOf()
            }
        }

        // The fields are assigned before super.onCreate, so they are already set if the base
        // class's creation path reads them.
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Writes after the base back handling has run; the callback's argument is non-null on
        // failure, which is the only case that shows a toast.
        device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(register, valueRegister), false) {
            if (it != null) {
                Toast.makeText(context, "Register write failure", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Reads any nonzero device value as ON, so 5 gives ON, and writes ON as 1.
     */
    protected enum class BoolOnOff(val value: Int, val res: Int) {
        OFF(0, R.string.generic_off), ON(1, R.string.generic_on);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<BoolOnOff> {
            /**
             * Keyed by the enum's own value field, so fromInt returns null for any other key
             * (fromInt(2) is null).
             */
            private val map = BoolOnOff.values().associateBy(BoolOnOff::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): BoolOnOff? {
                return if (deviceValue == 0) BoolOnOff.OFF else BoolOnOff.ON
            }
            override fun toDeviceValue(value: BoolOnOff, linkedWrappers: Map<String, Wrapper>): Int {
                return when (value) {
                    BoolOnOff.OFF -> 0
                    BoolOnOff.ON -> 1
                }
            }
            override fun enumValues(): Array<BoolOnOff> {
                return BoolOnOff.values()
            }
        }
    }
    /**
     * Only exactly 100 reads as ON, so 1 or 50 read as OFF; ON is written as 100. fromInt still
     * uses the value field, so fromInt(100) is null.
     */
    protected enum class Bool100OnOff(val value: Int, val res: Int) {
        OFF(0, R.string.generic_off), ON(1, R.string.generic_on);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<Bool100OnOff> {
            private val map = Bool100OnOff.values().associateBy(Bool100OnOff::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Bool100OnOff? {
                return if (deviceValue == 100) Bool100OnOff.ON else Bool100OnOff.OFF
            }
            override fun toDeviceValue(value: Bool100OnOff, linkedWrappers: Map<String, Wrapper>): Int {
                return when (value) {
                    Bool100OnOff.OFF -> 0
                    Bool100OnOff.ON -> 100
                }
            }
            override fun enumValues(): Array<Bool100OnOff> {
                return Bool100OnOff.values()
            }
        }
    }
    /**
     * Strict 0/1 mapping: fromDeviceValue goes through fromInt, so a device value of 2 yields null
     * rather than ON.
     */
    protected enum class Bool01OnOff(val value: Int, val res: Int) {
        OFF(0, R.string.generic_off), ON(1, R.string.generic_on);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<Bool01OnOff> {
            private val map = Bool01OnOff.values().associateBy(Bool01OnOff::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Bool01OnOff? {
                return fromInt(deviceValue)
            }
            override fun toDeviceValue(value: Bool01OnOff, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }
            override fun enumValues(): Array<Bool01OnOff> {
                return Bool01OnOff.values()
            }
        }
    }
    /**
     * The device encoding (1 = OFF, 2 = ON) differs from the value field (0/1), so a device value
     * of 0 or 3 yields null, and fromInt(2) is null.
     */
    protected enum class Bool12OnOff(val value: Int, val res: Int) {
        OFF(0, R.string.generic_off), ON(1, R.string.generic_on);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<Bool12OnOff> {
            private val map = Bool12OnOff.values().associateBy(Bool12OnOff::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Bool12OnOff? {
                return if (deviceValue == 1) Bool12OnOff.OFF else if (deviceValue == 2) Bool12OnOff.ON else null
            }
            override fun toDeviceValue(value: Bool12OnOff, linkedWrappers: Map<String, Wrapper>): Int {
                return when (value) {
                    Bool12OnOff.OFF -> 1
                    Bool12OnOff.ON -> 2
                }
            }
            override fun enumValues(): Array<Bool12OnOff> {
                return Bool12OnOff.values()
            }
        }
    }
}
