/*
 * Shows and edits the settings of one Bluetooth device, identified by a UUID in the fragment
 * arguments, as a modal table of wrappers. initializeWrappers creates the PL485BTDevice and
 * activates it, and the connect callbacks fill the wrappers and received flags that the table is
 * built from. The nested enums convert between table values, device codes and localized labels.
 * onSave writes the UART parameters and the advertising interval under a DispatchGroup, then
 * finishes off the UI thread. onCancel and the button handlers for passkey change and factory
 * reset all end with disconnect, usually followed by deactivate.
 */
package com.tellebex.focus.ui.fragments

import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.bluetooth.PL485BTDevice
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.table.NumberWrapper
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedWrapper
import com.tellebex.focus.utilities.suffix
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.UUID

class BluetoothConfigurationFragment: TableFragment() {

    companion object {
        internal const val IDENTIFIER_CHANGE_PASSKEY = "ChangePasskey"
        internal const val IDENTIFIER_FACTORY_RESET = "FactoryReset"
    }

    /**
     * value is a 0-based index, while the device code is value + 1. For example, BAUD_38400 has
     * value 2 and device code 3.
     */
    internal enum class BaudRate(val value: Int, val res: Int) {
        BAUD_9600(0, R.string.bluetoothconfiguration_e_baudrate_9600),
        BAUD_19200(1, R.string.bluetoothconfiguration_e_baudrate_19200),
        BAUD_38400(2, R.string.bluetoothconfiguration_e_baudrate_38400),
        BAUD_57600(3, R.string.bluetoothconfiguration_e_baudrate_57600),
        BAUD_76800(4, R.string.bluetoothconfiguration_e_baudrate_76800),
        BAUD_115200(5, R.string.bluetoothconfiguration_e_baudrate_115200);

        companion object : DeviceMappedEnum<BaudRate> {
            /**
             * map is keyed by the 0-based value, not by the device code. So fromInt(3) gives
             * BAUD_57600, but fromDeviceValue(3) gives BAUD_38400.
             */
            internal val map = BaudRate.values().associateBy(BaudRate::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Only codes 1 to 6 are accepted. Any other code, including 0, yields null instead of
             * throwing.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = when(deviceValue) {
                1 -> BAUD_9600
                2 -> BAUD_19200
                3 -> BAUD_38400
                4 -> BAUD_57600
                5 -> BAUD_76800
                6 -> BAUD_115200
                else -> null
            }

            /**
             * The when covers every constant, so no else branch is needed, and the result is
             * always 1 to 6.
             */
            override fun toDeviceValue(
                value: BaudRate,
                linkedWrappers: Map<String, Wrapper>?
            ) = when(value) {
                BAUD_9600 -> 1
                BAUD_19200 -> 2
                BAUD_38400 -> 3
                BAUD_57600 -> 4
                BAUD_76800 -> 5
                BAUD_115200 -> 6
            }

            override fun enumValues() = BaudRate.values()
        }

        /**
         * The label is read from resources through MainApplication each time toString is called,
         * so it follows the current locale.
         */
        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    /**
     * Parity is the only enum here whose device code equals its value. Device 0 is NONE, 1 is ODD
     * and 2 is EVEN, so fromDeviceValue simply reuses fromInt.
     */
    internal enum class Parity(val value: Int, val res: Int) {
        NONE(0, R.string.bluetoothconfiguration_e_parity_none),
        ODD(1, R.string.bluetoothconfiguration_e_parity_odd),
        EVEN(2, R.string.bluetoothconfiguration_e_parity_even);

        companion object : DeviceMappedEnum<Parity> {
            internal val map = Parity.values().associateBy(Parity::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: Parity, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues() = Parity.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    /**
     * The device uses 1 for ONE and 2 for TWO. A device value of 0, or anything above 2, gives
     * null.
     */
    internal enum class StopBits(val value: Int, val res: Int) {
        ONE(0, R.string.bluetoothconfiguration_e_stopbits_1),
        TWO(1, R.string.bluetoothconfiguration_e_stopbits_2);

        companion object : DeviceMappedEnum<StopBits> {
            internal val map = StopBits.values().associateBy(StopBits::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = when(deviceValue) {
                1 -> ONE
                2 -> TWO
                else -> null
            }

            override fun toDeviceValue(value: StopBits, linkedWrappers: Map<String, Wrapper>?): Int {
                return when(value) {
                    ONE -> 1
                    TWO -> 2
                }
            }

            override fun enumValues() = StopBits.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    /**
     * Like BaudRate, the device code is value + 1. For example, MS_300 has value 4 and device code
     * 5, and only codes 1 to 9 map to a constant.
     */
    internal enum class Interval(val value: Int, val res: Int) {
        MS_100(0, R.string.bluetoothconfiguration_e_interval_100),
        MS_150(1, R.string.bluetoothconfiguration_e_interval_150),
        MS_200(2, R.string.bluetoothconfiguration_e_interval_200),
        MS_250(3, R.string.bluetoothconfiguration_e_interval_250),
        MS_300(4, R.string.bluetoothconfiguration_e_interval_300),
        MS_350(5, R.string.bluetoothconfiguration_e_interval_350),
        MS_400(6, R.string.bluetoothconfiguration_e_interval_400),
        MS_450(7, R.string.bluetoothconfiguration_e_interval_450),
        MS_500(8, R.string.bluetoothconfiguration_e_interval_500);

        companion object : DeviceMappedEnum<Interval> {
            internal val map = Interval.values().associateBy(Interval::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = when(deviceValue) {
                1 -> MS_100
                2 -> MS_150
                3 -> MS_200
                4 -> MS_250
                5 -> MS_300
                6 -> MS_350
                7 -> MS_400
                8 -> MS_450
                9 -> MS_500
                else -> null
            }

            override fun toDeviceValue(value: Interval, linkedWrappers: Map<String, Wrapper>?) = when(value) {
                MS_100 -> 1
                MS_150 -> 2
                MS_200 -> 3
                MS_250 -> 4
                MS_300 -> 5
                MS_350 -> 6
                MS_400 -> 7
                MS_450 -> 8
                MS_500 -> 9
            }

            override fun enumValues() = Interval.values()
        }

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }
    }

    init {
        modal = true
    }

    /**
     * Stays null when there are no arguments or the UUID cannot be parsed. Every later device call
     * uses ?., so in that case those calls do nothing.
     */
    internal var bluetoothDevice: PL485BTDevice? = null
    /**
     * These flags start false for each new fragment instance.
     */
    internal var receivedUart = false
    internal var receivedInterval = false
    internal var receivedBatteryChargeLevel = false
    internal var receivedModelNumber = false
    internal var receivedHardwareRevision = false
    internal var receivedSoftwareRevision = false
    internal var receivedManufacturerName = false
    /**
     * Per the note in onSave, these wrappers hold the device code, not the enum's 0-based value.
     */
    internal val baudRate = EnumSignedWrapper(BaudRate)
    internal val parity = EnumSignedWrapper(Parity)
    internal val stopBits = EnumSignedWrapper(StopBits)
    /**
     * The range is 0 to 65535 with a microsecond suffix. onSave passes numberValue.intValue
     * straight into UARTParam.
     */
    internal val timeout = NumberWrapper(0, 65535, Device.RegisterData.suffix(Register.Units.MICROSECONDS))
    internal val interval = EnumSignedWrapper(Interval)
    internal val batteryChargeLevel = StringWrapper()
    internal val modelNumber = StringWrapper()
    internal val hardwareRevision = StringWrapper()
    /**
     * The factory reset handler parses this string to pick which confirmation message to show.
     */
    internal val softwareRevision = StringWrapper()
    internal val manufacturerName = StringWrapper()

    override fun initializeWrappers() {
        super.initializeWrappers()
        arguments?.let {
            val args = BluetoothConfigurationFragmentArgs.fromBundle(it)
            // let is inline, so this return exits initializeWrappers itself. No device is created
            // and the progress indicator is not shown.
            val uuid = UUID.fromUUIDString(args.deviceIdentifier) ?: return
            bluetoothDevice = PL485BTDevice(uuid)

            (requireActivity() as? MainActivity)?.showProgress()
            // activate, then connect (ConnectResultCallback), then read every value
            // (ConnectedCallback); SectionsInitializer builds the table once they are in.
            bluetoothDevice?.activate(ConnectResultCallback(this))
        }
    }

    @Suppress("MoveLambdaOutsideParentheses")
    override fun buttonElement(identifier: String) {
        when(identifier) {
            IDENTIFIER_CHANGE_PASSKEY -> {
                val builder = AlertDialog.Builder(requireContext())
                    .setTitle(R.string.alert_title_changepasskey)
                    .setMessage(R.string.alert_message_changepasskey)
                // The field is created with the nullable context, while the dialog builder uses
                // requireContext().
                val input = EditText(context).apply {
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    hint = "000000"
                }
                builder.setView(input)
                builder.setNegativeButton(R.string.alert_button_cancel, { _, _ -> })
                builder.setPositiveButton(R.string.alert_button_ok, { _, _ ->
                    val passkey = input.text.toString()
                    // matches needs the whole input to fit, so only exactly six digits pass.
                    // Inputs like "12345" or "1234567" go to the error dialog.
                    val pattern = Regex("[0-9]{6}")

                    if(pattern.matches(passkey)) {
                        // Each digit is sent as its own byte
                        val data = passkey.map { it.minus('0').toUByte() }
                        // For "123456", data holds the bytes 1 to 6, not the character codes. The
                        // result handler always runs first, and the follow-up below depends on
                        // success.
                        bluetoothDevice?.writePasskey(Data(data)) { success ->
                            PasskeyChangeResultHandler(this)(success)
                            when(success) {
                                true -> {
                                    // deactivate is nested inside the disconnect completion so it
                                    // starts only after the disconnect finishes. The activity is
                                    // finished only after both complete. On failure nothing
                                    // further happens here.
                                    bluetoothDevice?.disconnect {
                                        bluetoothDevice?.deactivate {
                                            requireActivity().finish()
                                        }
                                    }
                                }
                                false -> {}
                            }
                        }
                    } else {
                        // A rejected passkey is never sent. The user only sees this error, and the
                        // passkey dialog has already closed.
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.alert_title_error)
                            .setMessage(R.string.alert_message_invalidvalue)
                            .setPositiveButton(R.string.alert_button_ok, { _, _ -> })
                            .create()
                            .show()
                    }
                })
                builder.create().show()
            }
            IDENTIFIER_FACTORY_RESET -> {
                val version = softwareRevision.stringValue
                var oldVersion: Boolean = false
                // For example, "V3.9.1" gives major 3 and minor 9, so the old message is used.
                // "V3.10" gives minor 10, so the newer message is used. A version not starting
                // with V does not match, so the newer message is used.
                val regPattern = Regex("^V(\\d+)\\.(\\d+).*$")

                val match = regPattern.find(version)

                // Firmware below V3.10 gets the older factory reset message
                if((match!=null)&&(match.groups.size==3)) {
                    val major = match.groups[1]!!.value.toInt()
                    val minor = match.groups[2]!!.value.toInt()

                    // Major below 3 is old regardless of minor, while major 3 is old only below
                    // minor 10. Major 4 and above are new.
                    if(major < 3) { oldVersion = true }
                    if(major == 3 && minor < 10) { oldVersion = true }
                }

                if(oldVersion) {
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_factoryreset)
                        .setMessage(R.string.alert_message_factoryresetold)
                        .setNegativeButton(R.string.alert_button_cancel, { _, _ -> })
                        .setPositiveButton(R.string.alert_button_reset, { _, _ ->
                            bluetoothDevice?.disconnect {
                                // On this path the device is disconnected and the activity
                                // finished, without calling deactivate.
                                requireActivity().finish()
                            }
                        })
                        .create()
                        .show()
                } else {
                    // Here disconnect is started without waiting for its result, and the unpair
                    // notice is shown right away. Pressing OK then runs onCancel, which
                    // disconnects again and deactivates.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_factoryreset)
                        .setMessage(R.string.alert_message_factoryreset)
                        .setNegativeButton(R.string.alert_button_cancel, { _, _ -> })
                        .setPositiveButton(R.string.alert_button_reset, { _, _ ->
                            bluetoothDevice?.disconnect(IgnoreResultListener)

                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_factoryreset)
                                .setMessage(R.string.alert_message_factoryresetunpair)
                                .setPositiveButton(R.string.alert_button_ok, { _, _ ->
                                    onCancel(EmptyCancelAction)
                                })
                                .create()
                                .show()
                        })
                        .create()
                        .show()
                }
            }
        }
    }

    /**
     * completion is not called directly. It is handed to CancelDeactivateCallback, which runs once
     * deactivate reports back after the disconnect.
     */
    override fun onCancel(completion: () -> Unit) {
        bluetoothDevice?.disconnect { _ ->
            bluetoothDevice?.deactivate(CancelDeactivateCallback(this, completion))
        }
    }

    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        // The group lets the background wait continue only after both writes have called leave.
        val group = DispatchGroup()
        // Each wrapper holds the device value; fromInt maps it back. Any null skips both
        // writes and reports false.
        val rate = PL485BTDevice.UARTParam.BaudRate.fromInt(baudRate.signedValue)
        val parity = PL485BTDevice.UARTParam.Parity.fromInt(this.parity.signedValue)
        val bits = PL485BTDevice.UARTParam.StopBits.fromInt(stopBits.signedValue)
        val interval = PL485BTDevice.AdvertisingInterval.fromInt(this.interval.signedValue)

        if (rate != null && parity != null && bits != null && interval != null) {
            // The timeout goes in unchanged from the number wrapper, within its 0 to 65535 range.
            val uart = PL485BTDevice.UARTParam(rate, parity, bits, timeout.numberValue.intValue)

            // Each write enters the group once and leaves whatever its result.
            group.enter()
            // The UART parameters and the interval are written as two separate requests, so one
            // can succeed while the other fails.
            bluetoothDevice?.writeUARTParam(uart, SaveUartParamLeaveCallback(group))
            group.enter()
            bluetoothDevice?.writeAdvertisingInterval(interval, SaveAdvertisingIntervalLeaveCallback(group))

            // Waits off the UI thread, then disconnects and deactivates before completing.
            DispatchQueue("").async(SaveWaitAction(group, this, completion))
            // Returning here keeps the completion(false, null) below from firing, because
            // SaveWaitAction reports the result.
            return
        }
        // This is reached only when a wrapper value has no matching device parameter. Nothing is
        // written, and the device stays connected.
        completion(false, null)
    }
}
