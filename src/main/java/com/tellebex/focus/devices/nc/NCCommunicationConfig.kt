/*
 * Builds a device settings screen for network, serial port, cloud and data distribution options by
 * wrapping named device registers and binding each wrapper to a table element. initializeSections
 * runs the parent setup first, then appends five sections to the inherited sections list in
 * display order. Row and section visibility is given as lambdas that read the TCP/IP mode wrapper
 * or the device software version each time they are called. The two private enums convert between
 * raw register integers and labelled choices through companion objects, which the enum wrappers
 * receive as their mappers.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TextElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.IPAddressRegisterWrapper
import com.tellebex.focus.utilities.MultipliedSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class NCCommunicationConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        // Runs first, so whatever the parent places in sections comes before the sections appended
        // below.
        super.initializeSections()

        // Each wrapper is created once here and shared by the elements and the hidden lambdas
        // below; the address rows read tcpipMode, so the mode selected in the first row decides
        // whether they show.
        val tcpipMode = EnumSignedRegisterWrapper(device, "IPMode", TCPIPMode.Companion)
        val tcpipAddress = IPAddressRegisterWrapper(device, "IPAddress")
        val tcpipSubnetMask = IPAddressRegisterWrapper(device, "SubnetMask")
        val tcpipDefaultGateway = IPAddressRegisterWrapper(device, "DefaultGateway")
        val tcpipDNSServer = IPAddressRegisterWrapper(device, "DNSServer")
        val portBaudRate = EnumSignedRegisterWrapper(device, "Baudrate", BaudRate.Companion)
        val cloudCommunicationEnabled = SignedRegisterWrapper(device, "AllowCloudCommunication")
        val dataDistributionInterval = MultipliedSignedRegisterWrapper(device, "DistrPeriod", 5)

        sections.add(Section(getString(R.string.nc_communication_tcpip),
                SelectionElement {
                    it.text = getString(R.string.nc_communication_tcip_mode)
                    it.binding = tcpipMode
                },
                StringInputElement {
                    it.text = getString(R.string.nc_communication_tcpip_address)
                    // This row is hidden whenever the mode is anything other than STATIC_ADDRESS,
                    // including DHCP; the subnet mask and gateway rows repeat the same test.
                    it.hidden = { tcpipMode.enumValue != TCPIPMode.STATIC_ADDRESS }
                    it.binding = tcpipAddress
                },
                StringInputElement {
                    it.text = getString(R.string.nc_communication_tcpip_subnetmask)
                    it.hidden = { tcpipMode.enumValue != TCPIPMode.STATIC_ADDRESS }
                    it.binding = tcpipSubnetMask
                },
                StringInputElement {
                    it.text = getString(R.string.nc_communication_tcpip_defaultgateway)
                    it.hidden = { tcpipMode.enumValue != TCPIPMode.STATIC_ADDRESS }
                    it.binding = tcpipDefaultGateway
                },
                StringInputElement {
                    it.text = getString(R.string.nc_communication_tcpip_dnsserver)
                    // The DNS row needs both a software version of 711 or higher and static mode;
                    // for example, version 710 in static mode still hides it.
                    it.hidden = { device.softwareVersion < 711 || tcpipMode.enumValue != TCPIPMode.STATIC_ADDRESS }
                    it.binding = tcpipDNSServer
                }
        ))

        sections.add(Section(getString(R.string.nc_communication_port),
                SelectionElement {
                    it.text = getString(R.string.nc_communication_port_baudrate)
                    it.binding = portBaudRate
                }
        ))

        // An untitled section that holds only footer text, placed after the TCP/IP and port
        // sections.
        sections.add(Section("",
                TextElement {
                    it.binding = StringWrapper(getString(R.string.nc_communication_footer_resetneeded))
                }
        ))

        // The lambda after the title tests the software version in the same style as the DNS row's
        // hidden check, here against 710; the data distribution section below uses 740.
        sections.add(Section(getString(R.string.nc_communication_cloud),
                { device.softwareVersion < 710 },
                SwitchElement {
                    it.text = getString(R.string.nc_communication_cloud_communicationenabled)
                    it.binding = cloudCommunicationEnabled
                }
        ))

        sections.add(Section(getString(R.string.nc_communication_datadistribution),
                { device.softwareVersion < 740 },
                SignedInputElement {
                    it.text = getString(R.string.nc_communication_datadistribution_interval)
                    it.binding = dataDistributionInterval
                }
        ))

    }

    /**
     * Register value 0 means static addressing and 1 means DHCP; toString returns a localized
     * label looked up by the resource id.
     */
    private enum class TCPIPMode(val value: Int, val res: Int) {
        STATIC_ADDRESS(0, R.string.nc_communication_e_tcpipmode_staticaddress),
        DHCP(1, R.string.nc_communication_e_tcpipmode_dhcp);

        override fun toString(): String  {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<TCPIPMode> {
            /**
             * A lookup table from register integer to entry, built once; fromInt returns null for
             * integers with no entry, such as 2.
             */
            private val map = values().associateBy(TCPIPMode::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): TCPIPMode? {
                return fromInt(deviceValue)
            }

            /**
             * Writing back uses the same integer as reading, so fromDeviceValue(toDeviceValue(x))
             * returns x for every entry; linkedWrappers is not used.
             */
            override fun toDeviceValue(value: TCPIPMode, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<TCPIPMode> {
                return TCPIPMode.values()
            }
        }
    }

    /**
     * The register holds an index from 0 to 3 rather than the baud rate itself; for example, 2
     * selects BAUD_38400.
     */
    private enum class BaudRate (val value: Int, val res: Int) {
        BAUD_9600(0,R.string.nc_communication_e_baudrate_9600),
        BAUD_19200(1,R.string.nc_communication_e_baudrate_19200),
        BAUD_38400(2,R.string.nc_communication_e_baudrate_38400),
        BAUD_57600(3,R.string.nc_communication_e_baudrate_57600);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<BaudRate> {
            /**
             * As in TCPIPMode, an index with no entry, such as 4, maps to null.
             */
            private val map = values().associateBy(BaudRate::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): BaudRate? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: BaudRate, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<BaudRate> {
                return BaudRate.values()
            }
        }
    }
}
