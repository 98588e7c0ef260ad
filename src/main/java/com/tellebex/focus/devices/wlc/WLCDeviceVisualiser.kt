/*
 * Builds the table sections shown for a WLC device. The sections getter first asks DeviceAccessor
 * for an accessor of the device. Only when that accessor is a WLCDeviceAccessor does it add an
 * inputs section and an outputs section. Each row in those sections pairs an editable name
 * register with a live status, which is either on/off text generated from an input register or a
 * signed register shown directly. Editing a name writes that one name register through the default
 * connector, but only while it is online. An overrides section with no elements is appended last
 * on every read and kept in deviceOverridesSection.
 */
package com.tellebex.focus.devices.wlc

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.WLCDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.NameInputStringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.StringRegisterWrapper

/**
 * Device visualiser for the WLC series of devices.
 *
 * Shows the inputs and outputs of the device and allows naming them.
 */
class WLCDeviceVisualiser
/**
 * Returns a device visualiser that is comprised of the given device and its associated devices.
 *
 * @param[device] the primary device of the visualiser.
 * @param[associatedDevices] any associated devices of the the primary device.
 * @param[delegate] any additional modals that may be needed for user feedback or interaction.
 */
internal constructor(device: WLCDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null) : DeviceVisualiser(device, associatedDevices, delegate) {

    /**
     * The device overrides section, created on each call to [getSections].
     */
    private var deviceOverridesSection: Section? = null

    // The layout is the same for every WLC visualiser, so it is set once at construction rather
    // than in the sections getter.
    init {
        layoutResId = R.layout.wlc
    }

    // Every read rebuilds all Section and element objects and replaces deviceOverridesSection, so
    // callers should read this once per layout pass rather than compare results across reads.
    override val sections: Array<Section> get() {
        // The non-null assertion throws if the application instance is not yet set; the context is
        // needed only to look up the localised section titles and on/off/n-a strings.
        val context = MainApplication.instance!!
        // Declared as var because each += creates a new, longer array rather than growing this
        // one.
        var sections = arrayOf<Section>()

        // For any device whose accessor is not a WLCDeviceAccessor, both register-backed sections
        // are skipped and only the overrides section is returned.
        val controller = DeviceAccessor.fromDevice(device)
        if (controller is WLCDeviceAccessor) {

            // Inputs section - digital input status and auxiliary input temperature.
            sections += Section(context.getString(R.string.dev_visualiser_inputs), null, arrayOf(
                    NameInputStringElement { element ->
                        element.nameBinding = StringRegisterWrapper(device, "Input1Name")
                        // The generator is called each time the text is needed, so the status
                        // follows the latest register value rather than a copy taken when the
                        // section was built.
                        element.binding = StringGenerator ( fun(): String {
                            var result = context.getString(R.string.generic_na)
                            val inputStatus = device.inputRegister("DigitalInputStatus")
                            // The safe cast yields null when the register is absent or holds a
                            // non-signed value, which leaves the n/a text in place.
                            val value = inputStatus?.value as? SignedRegisterValue
                            // Any non-zero value counts as on: 1 and -1 both give the on string,
                            // while 0 gives off.
                            if (value != null) result = if (value.value != 0) context.getString(R.string.generic_on) else context.getString(R.string.generic_off)

                            return result
                        })
                        element.onUpdated = fun() {
                            // Only the register for this row's name is written, and the completion
                            // callback is empty, so a failed write is not reported here; when
                            // offline, nothing is sent.
                            if (ConnectorManager.defaultConnector.isOnline) device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Input1Name"), {})
                        }
                    },
                    NameInputSignedElement { element ->
                        element.nameBinding = StringRegisterWrapper(device, "Input2Name")
                        // Unlike the first input, this row shows the temperature register's signed
                        // value as it stands, with no on/off mapping.
                        element.binding = SignedRegisterWrapper(device, "AuxiliaryInputTemp", true)
                        element.onUpdated = fun() {
                            // Same write pattern as the first input, limited to Input2Name.
                            if (ConnectorManager.defaultConnector.isOnline) device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Input2Name"), {})
                        }
                    }
            ))

            // Outputs section
            sections += Section(context.getString(R.string.dev_visualiser_outputs), null, arrayOf(
                    NameInputStringElement { element ->
                        element.nameBinding = StringRegisterWrapper(device, "Output1Name")
                        // Same on/off/n-a derivation as the digital input row, read from
                        // Output1State.
                        element.binding = StringGenerator ( fun(): String {
                            var result = context.getString(R.string.generic_na)
                            val outputState = device.inputRegister("Output1State")
                            val value = outputState?.value as? SignedRegisterValue
                            if (value != null) result = if (value.value != 0) context.getString(R.string.generic_on) else context.getString(R.string.generic_off)

                            return result
                        })
                        element.onUpdated = fun() {
                            if (ConnectorManager.defaultConnector.isOnline) device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Output1Name"), {})
                        }
                    },
                    NameInputStringElement { element ->
                        element.nameBinding = StringRegisterWrapper(device, "Output2Name")
                        // Output2State uses the same mapping, for example a value of 0 shows off.
                        element.binding = StringGenerator ( fun(): String {
                            var result = context.getString(R.string.generic_na)
                            val outputState = device.inputRegister("Output2State")
                            val value = outputState?.value as? SignedRegisterValue
                            if (value != null) result = if (value.value != 0) context.getString(R.string.generic_on) else context.getString(R.string.generic_off)

                            return result
                        })
                        element.onUpdated = fun() {
                            if (ConnectorManager.defaultConnector.isOnline) device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Output2Name"), {})
                        }
                    },
                    NameInputStringElement { element ->
                        element.nameBinding = StringRegisterWrapper(device, "Output3Name")
                        // Output3State uses the same mapping.
                        element.binding = StringGenerator ( fun(): String {
                            var result = context.getString(R.string.generic_na)
                            val outputState = device.inputRegister("Output3State")
                            val value = outputState?.value as? SignedRegisterValue
                            if (value != null) result = if (value.value != 0) context.getString(R.string.generic_on) else context.getString(R.string.generic_off)

                            return result
                        })
                        element.onUpdated = fun() {
                            if (ConnectorManager.defaultConnector.isOnline) device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Output3Name"), {})
                        }
                    },
                    NameInputStringElement { element ->
                        element.nameBinding = StringRegisterWrapper(device, "Output4Name")
                        // Output4State uses the same mapping.
                        element.binding = StringGenerator ( fun(): String {
                            var result = context.getString(R.string.generic_na)
                            val outputState = device.inputRegister("Output4State")
                            val value = outputState?.value as? SignedRegisterValue
                            if (value != null) result = if (value.value != 0) context.getString(R.string.generic_on) else context.getString(R.string.generic_off)

                            return result
                        })
                        element.onUpdated = fun() {
                            if (ConnectorManager.defaultConnector.isOnline) device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Output4Name"), {})
                        }
                    },
                    NameInputSignedElement { element ->
                        element.nameBinding = StringRegisterWrapper(device, "Output5Name")
                        // Output5 differs from outputs 1 to 4: its state is shown as a signed
                        // register value rather than as on/off text.
                        element.binding = SignedRegisterWrapper(device, "Output5State", true)
                        element.onUpdated = fun() {
                            if (ConnectorManager.defaultConnector.isOnline) device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf("Output5Name"), {})
                        }
                    }
            ))

        }

        // Overrides section - starts without elements.
        deviceOverridesSection = Section(
                "Overrides",
                context.getString(R.string.dev_visualiser_deviceoverrides),
                { !ConnectorManager.defaultConnector.isOnline },
                arrayOf()
        )
        // Appending after the register sections makes overrides the final entry in both cases, so
        // the field always points at the last element of the array returned by this same read.
        sections = sections + deviceOverridesSection!!

        // For a device with a WLC accessor this returns three sections (inputs, outputs,
        // overrides); for any other device it returns one.
        return sections
    }
}
