/*
 * Builds the settings screen for a device's two serial ports. It picks the device's register names
 * by device family and wraps each register in an EnumSignedRegisterWrapper. Each wrapper is paired
 * with one of three private enums, which convert the register's integer code to a constant with a
 * label and back. Three sections are then appended: the port 1 rows, the port 2 rows and a footer
 * text.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.CPTDevice
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.focus.WLCDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TextElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * Uses the inherited device and sections; initializeSections only appends to sections and never
 * removes anything.
 */
class SharedCOMPortsConfig : DeviceConfigCategoryFragment() {


    /**
     * The value is the code held in the register, not the baud itself: codes 0 to 5 run from the
     * lowest to the highest rate, so code 2 is BAUD_38400.
     */
    private enum class BaudRate(val value: Int, val res: Int) {

        BAUD_9600(0, R.string.cpt_setup_e_baudrate_9600),
        BAUD_19200(1, R.string.cpt_setup_e_baudrate_19200),
        BAUD_38400(2, R.string.cpt_setup_e_baudrate_38400),
        BAUD_57600(3, R.string.cpt_setup_e_baudrate_57600),
        BAUD_76800(4, R.string.cpt_setup_e_baudrate_76800),
        BAUD_115200(5, R.string.cpt_setup_e_baudrate_115200),

        ;

        /**
         * The label is read from string resources on every call, so MainApplication must be able
         * to return resources before any choice is shown.
         */
        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<BaudRate> {
            /**
             * Built once, when the companion is first used; the codes are distinct, so associateBy
             * keeps all six constants.
             */
            private val map = BaudRate.values().associateBy(BaudRate::value)
            /**
             * Returns null for any code outside the table, for example 6 or -1.
             */
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored: decoding depends only on the raw register value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): BaudRate? {
                return fromInt(deviceValue)
            }

            /**
             * The inverse of fromDeviceValue, so BAUD_115200 is written as 5.
             */
            override fun toDeviceValue(value: BaudRate, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            /**
             * Gives every constant in declaration order, from 9600 first to 115200 last.
             */
            override fun enumValues(): Array<BaudRate> {
                return BaudRate.values()
            }
        }

    }

    /**
     * Uses the same lookup scheme as BaudRate: 0 is none, 1 is odd and 2 is even, and a code such
     * as 3 decodes to null.
     */
    private enum class Parity(val value: Int, val res: Int) {
        NONE(0, R.string.cpt_setup_e_parity_none),
        ODD(1, R.string.cpt_setup_e_parity_odd),
        EVEN(2, R.string.cpt_setup_e_parity_even)
        ;

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }


        companion object : DeviceMappedEnum<Parity> {
            private val map = Parity.values().associateBy(Parity::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Parity? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: Parity, linkedWrappers: Map<String, Wrapper>): Int {
               return value.value
            }

            override fun enumValues(): Array<Parity> {
                return Parity.values()
            }
        }

    }

    /**
     * Code 0 means one stop bit and code 1 means two, so the code is the stop bit count minus one.
     */
    private enum class StopBits(val value: Int, val res: Int) {
        ONE(0, R.string.cpt_setup_e_stopbits_1),
        TWO(1, R.string.cpt_setup_e_stopbits_2)
        ;

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<StopBits> {
            private val map = StopBits.values().associateBy(StopBits::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): StopBits? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: StopBits, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<StopBits> {
                return StopBits.values()
            }
        }

    }

    /**
     * super runs first, so anything the base class adds to sections comes before the port
     * sections.
     */
    override fun initializeSections() {
        super.initializeSections()
        // These six names have no initial value; every branch below either sets all six or
        // returns, which Kotlin's definite assignment check needs before the wrappers are built.
        var portBaudRate: String
        var portParity: String
        var portStopBits: String
        var port2BaudRate: String
        var portParity2: String
        var portStopBits2: String

        // Register names differ between device families
        if (device is BaseHPDevice) {
            // The is-checks are tried in order and the first match wins, so a device that matches
            // several of these types takes the earliest branch's names.
            portBaudRate = "NetBaud"
            portParity = "NetParity"
            portStopBits = "NetStopBits"
            port2BaudRate = "RJ45Baud"
            portParity2 = "RJ45Parity"
            portStopBits2 = "RJ45StopBits"
        } else if (device is VAVDevice) {
            portBaudRate = "NetPortBaudRate"
            portParity = "NetPortParity"
            portStopBits = "NetPortStopBits"
            port2BaudRate = "RJ45PortBaudRate"
            portParity2 = "RJ45PortParity"
            portStopBits2 = "RJ45PortStopBits"
        } else if (device is BaseBRTUDevice || device is BaseRTUDevice) {
            portBaudRate = "NetBaud"
            portParity = "NetParity"
            portStopBits = "NetStopBits"
            port2BaudRate = "RJ45Baud"
            portParity2 = "RJ45Parity"
            portStopBits2 = "RJ45StopBits"
        } else if (device is TSTDevice) {
            portBaudRate = "BaudRate"
            portParity = "Parity"
            portStopBits = "StopBits"
            port2BaudRate = ""
            portParity2 = ""
            portStopBits2 = ""
        } else if (device is BLRDevice || device is HUMDevice || device is HYDDevice || device is WLCDevice || device is MUADevice
            || device is CPTDevice || device is FLXDevice || device is CHLDevice
        ) {
            portBaudRate = "NetBaud"
            portParity = "NetParity"
            portStopBits = "NetStopBits"
            port2BaudRate = "RJ45Baud"
            portParity2 = "RJ45Parity"
            portStopBits2 = "RJ45StopBits"
        } else if (device is FCUDevice) {
            portBaudRate = "NetBaud"
            portParity = "NetParity"
            portStopBits = "NetStopBits"
            // For this family the second port's registers use the Int prefix rather than RJ45.
            port2BaudRate = "IntBaud"
            portParity2 = "IntParity"
            portStopBits2 = "IntStopBits"
        } else {
            // Any other device type keeps only what super added: it gets no port sections and no
            // footer.
            return
        }

        // Each wrapper pairs a register name with an enum companion, and that companion converts
        // between the raw int and the constant.
        val port1BaudRate = EnumSignedRegisterWrapper(device, portBaudRate, BaudRate)
        val port1Parity = EnumSignedRegisterWrapper(device, portParity, Parity)
        val port1StopBits = EnumSignedRegisterWrapper(device, portStopBits, StopBits)

        // The port 2 wrappers are built for every family that reaches this point, including the
        // TSTDevice branch, before the Section below evaluates anything.
        val port2BaudRateWrapper = EnumSignedRegisterWrapper(device, port2BaudRate, BaudRate)
        val port2Parity = EnumSignedRegisterWrapper(device, portParity2, Parity)
        val port2StopBits = EnumSignedRegisterWrapper(device, portStopBits2, StopBits)

        // The rows are baud rate, parity and stop bits, in that order; port 2 uses the same row
        // titles, so only the section title tells the two ports apart.
        sections.add(
            Section(
                getString(R.string.shared_comports_port1), // section title
                SelectionElement {
                    it.text = getString(R.string.shared_comports_portx_baudrate) // row title
                    it.binding = port1BaudRate as SelectionBinding
                },
                SelectionElement {
                    it.text = getString(R.string.shared_comports_portx_parity) // row title
                    it.binding = port1Parity as SelectionBinding
                },
                SelectionElement {
                    it.text = getString(R.string.shared_comports_portx_stopbits) // row title
                    it.binding = port1StopBits as SelectionBinding
                }
            )

        )

        // The lambda tests device each time it is invoked and is true only for a TSTDevice; what
        // Section does with that result is decided inside Section.
        sections.add(
            Section(
                getString(R.string.shared_comports_port2),  // section title
                // Thermostats have no second port
                { device is TSTDevice },
                SelectionElement {
                    it.text = getString(R.string.shared_comports_portx_baudrate) // row title
                    it.binding = port2BaudRateWrapper as SelectionBinding
                },
                SelectionElement {
                    it.text = getString(R.string.shared_comports_portx_parity) // row title
                    it.binding = port2Parity as SelectionBinding
                },
                SelectionElement {
                    it.text = getString(R.string.shared_comports_portx_stopbits) // row title
                    it.binding = port2StopBits as SelectionBinding
                }
            )
        )

        // The footer has an empty title and holds fixed text from resources; it comes after both
        // port sections.
        sections.add(
            Section(
                "", // section title
                TextElement {
                    // StringWrapper holds a fixed string, so unlike the rows above this element
                    // reads and writes no register.
                    it.binding = StringWrapper(getString(R.string.shared_comports_footer_resetneeded))
                }
            )
        )
    }

}
