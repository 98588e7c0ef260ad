/*
 * Builds the NC alerts configuration screen, made of an alert entry list, a notification type
 * selection and three email address fields, each bound to a device register through a wrapper.
 * onCreate reads the sendAlertsMode flag from the fragment arguments, and initializeSections later
 * uses it to choose which alert entries appear and how their elements behave. Sections are only
 * added when the device yields an NCDeviceAccessor.
 */
package com.tellebex.focus.devices.nc

import android.os.Bundle

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.AlertEntry
import com.tellebex.focus.focus.AlertEntryRegisterValue
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.EmailInputElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.AlertEntryInputElement
import com.tellebex.focus.utilities.AlertEntryRegisterWrapper
import com.tellebex.focus.utilities.BEStringRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * Implements the device configuration category for NC alerts.
 */
class NCAlertsConfig : DeviceConfigCategoryFragment() {

    /**
     * If true, valid alert entries are only listed when their alert type is 3,
     * and the alert elements allow sending alerts.
     */
    var sendAlertsMode = false

    /**
     * Device values 0 to 2 for the AlertType register, each paired with a string resource.
     */
    private enum class AlertType(val value: Int, val res: Int) {
        EMAIL(0, R.string.nc_alerts_e_alerttype_email),
        PUSH_NOTIFICATIONS(1, R.string.nc_alerts_e_alerttype_pushnotifications),
        EMAIL_AND_PUSH_NOTIFICATIONS(2, R.string.nc_alerts_e_alerttype_emailandpushnotifications);

        /**
         * The localized label is returned so that the selection element shows readable text rather
         * than the constant name.
         */
        override fun toString(): String = MainApplication.resources.getString(res)

        companion object : DeviceMappedEnum<AlertType> {
            // Lookup from device value to constant; fromInt returns null for any value without a
            // constant, such as 5.
            private val map = AlertType.values().associateBy(AlertType::value)
            fun fromInt(type: Int) = map[type]
            // The linked wrappers are ignored; the conversion depends only on the raw value.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>) = fromInt(deviceValue)
            override fun toDeviceValue(value: AlertType, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = AlertType.values()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This only guards against missing arguments; a missing key makes getBoolean return false.
        arguments?.getBoolean("sendAlertsMode")?.let {
            sendAlertsMode = it
        }

        // The flag is assigned first, so any work the base onCreate does already sees it.
        super.onCreate(savedInstanceState)
    }

    /** Initialize the user interface. */
    override fun initializeSections() {
        super.initializeSections()

        // With any other accessor type the cast yields null and no alert sections are added.
        val accessor = (DeviceAccessor.fromDevice(device) as? NCDeviceAccessor)
        accessor?.let {
            val nc = it.device as NCDevice

            val alertTypeWrapper = EnumSignedRegisterWrapper(device, "AlertType", AlertType)
            val e1Wrapper = BEStringRegisterWrapper(device, "EmailList1")
            val e2Wrapper = BEStringRegisterWrapper(device, "EmailList2")
            val e3Wrapper = BEStringRegisterWrapper(device, "EmailList3")

            // The array is rebuilt on each +=, which keeps the entries in index order.
            var alertListElements: Array<Element> = arrayOf()

            // Entry indices run from 1 to the maximum inclusive.
            for (n in 1.rangeTo(nc.MAXIMUM_NUMBER_OF_ALERT_ENTRIES)) {
                // The first index with no entry ends the list.
                val entry = it.alertEntry(n, false) ?: break

                val valid = entry.isValid
                // The fallback name is built from the entry's address; a project device at that
                // address replaces it with its detailed name.
                var entryName = String.format(getString(R.string.generic_device_format), entry.deviceAddress)
                ProjectManager.deviceAtAddress(entry.deviceAddress)?.let { device ->
                    entryName = DeviceAccessor.fromDevice(device).detailedName
                }

                // With entries 1 (valid, type 3), 2 (valid, type 1) and 3 (invalid), normal mode
                // lists 1, 2 and an add element, while send-alerts mode lists only 1 and the add
                // element.
                if (!valid || !sendAlertsMode || entry.alertType == 3) {
                    val wrapper = AlertEntryRegisterWrapper(device, "AlertEntry$n")
                    if (!valid) {
                        // An invalid slot is shown with a blank entry, so the add form starts
                        // empty.
                        wrapper.registerValue = AlertEntryRegisterValue(AlertEntry())
                    }
                    val item = AlertEntryInputElement {
                        it.add = !valid
                        it.allowSendAlert = sendAlertsMode
                        it.text = if (valid) entryName else getString(R.string.nc_alerts_alertlist_addalert)
                        it.binding = wrapper
                        // The entry index travels with the element as its user info.
                        it.userInfo = n
                    }
                    alertListElements += item

                    if (!valid) {
                        // Read-only views drop the trailing "add alert" element
                        if (isReadOnly) {
                            // This drops the last element; if the add element was the only one,
                            // the range 0..-1 is empty and the list becomes empty.
                            alertListElements = alertListElements.sliceArray(0..alertListElements.size - 2)
                        }
                        // Only the first invalid slot is offered, so the loop stops at a single
                        // add element.
                        break
                    }
                }
            }

            // The section is added even when no entries were collected.
            sections.add(Section(getString(R.string.nc_alerts_alertlist), alertListElements))

            // The condition compares the device software version with 730.
            val notificationSettingsSection = Section(
                getString(R.string.nc_alerts_notifications),
                { device.softwareVersion < 730 },
                arrayOf(
                    SelectionElement {
                        it.text = getString(R.string.nc_alerts_notifications_type)
                        it.binding = alertTypeWrapper
                    }
                ))

            sections.add(notificationSettingsSection)

            // This condition and the notification one can never both be true, since each requires
            // a different side of version 730.
            val emailAddressListSection = Section(
                getString(R.string.nc_alerts_emailaddresslist),
                { (device.softwareVersion >= 730 && alertTypeWrapper.enumValue == AlertType.PUSH_NOTIFICATIONS) == true },
                arrayOf(
                    EmailInputElement {
                        it.text = getString(R.string.nc_alerts_emailaddresslist_email1)
                        it.binding = e1Wrapper
                    },
                    EmailInputElement {
                        it.text = getString(R.string.nc_alerts_emailaddresslist_email2)
                        it.binding = e2Wrapper
                    },
                    EmailInputElement {
                        it.text = getString(R.string.nc_alerts_emailaddresslist_email3)
                        it.binding = e3Wrapper
                    }
                ))

            sections.add(emailAddressListSection)
        }
    }
}
