/*
 * Lets the user switch participation on or off for device addresses that the reference flags mark
 * true. onCreate takes the flags and a wrapped Participation from the arguments.
 * initializeSections then makes one BoolWrapper per referenced address, in ascending address
 * order, and binds switches to them. onSave walks the addresses in that same order to copy the
 * wrappers back into the Participation array. The shared participations array ties the two methods
 * together, so they must skip exactly the same addresses.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.os.Parcelable

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.ui.viewmodels.Participation
import com.tellebex.focus.utilities.ValueWrapper

class ParticipationInputFragment : DeviceConfigCategoryFragment() {
    private lateinit var reference: Array<Boolean>
    private lateinit var value: ValueWrapper<Participation>
    internal var participations = arrayOf<BoolWrapper>()

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.run {
            // reference and value are lateinit, so if either key is missing, a later read throws
            // UninitializedPropertyAccessException.
            getBooleanArray(REFERENCE_KEY)?.let { reference = it.toTypedArray() }
            (getParcelable<Parcelable>(VALUE_KEY) as? ValueWrapper<Participation>)?.let { value = it }
        }

        // The fields are set before super.onCreate, so anything the superclass does during
        // creation already sees them.
        super.onCreate(savedInstanceState)
    }

    override fun onSave(completion: (success: Boolean, result: Any?) -> Unit) {
        value.value?.run {
            // participations only holds wrappers for referenced addresses, so it has its own index
            var index = 0
            // Address 0 is never written. For example, with reference [_, true, false, true] and
            // an array of size 4, address 1 takes participations[0], address 2 becomes false, and
            // address 3 takes participations[1].
            for (i in 1 until array.size) {
                if (!reference.getOrElse(i) { false }) {
                    array[i] = false
                } else {
                    array[i] = participations[index].boolValue
                    index++
                }
            }
        }

        // It reports success and returns the same wrapper even when value.value is null and
        // nothing changed.
        completion(true, value)
    }

    override fun initializeSections() {
        super.initializeSections()

        participations = arrayOf()
        var elements = arrayOf<Element>()

        value.value?.run {
            // The loop stops at the shorter array, so neither array is read past its end. This
            // matches onSave, where getOrElse treats addresses beyond reference as unreferenced.
            for (i in 1 until reference.size.coerceAtMost(array.size)) {
                if (reference[i]) {
                    val wrapper = BoolWrapper()
                    wrapper.boolValue = array[i]
                    // The wrapper is added before the device-type check. A referenced address
                    // whose switch is skipped still keeps a wrapper holding its stored value, so
                    // the indexes stay aligned with onSave.
                    participations += wrapper
                    // When no device is known at this address, the title falls back to the generic
                    // format filled with the address number.
                    var title = String.format(getString(R.string.generic_device_format), i)
                    val device = ProjectManager.deviceAtAddress(i)
                    if (device != null) {
                        title = DeviceAccessor.fromDevice(device).detailedName
                        // Known devices other than VAV and TST get no switch
                        if (device !is VAVDevice && device !is TSTDevice) {
                            continue
                        }
                    }

                    elements += SwitchElement {
                        it.text = title
                        it.binding = wrapper
                        // userInfo keeps the address that this switch stands for.
                        it.userInfo = i
                    }
                }
            }
        }

        // This section is added even when it has no elements.
        sections.add(Section("", elements))

        // The bulk buttons appear only when the screen is editable and at least one switch is
        // shown.
        if (!isReadOnly && elements.isNotEmpty()) {
            sections.add(Section(
                    "",
                    arrayOf(
                            ButtonElement {
                                it.text = getString(R.string.participation_checkall)
                                // This sets every wrapper, including those for addresses that show
                                // no switch, and then reloads the elements so the visible switches
                                // match.
                                it.onSelect = {
                                    participations.forEach { wrapper -> wrapper.boolValue = true }
                                    reloadCurrentElements()
                                }
                            },
                            ButtonElement {
                                it.text = getString(R.string.participation_uncheckall)
                                it.onSelect = {
                                    participations.forEach { wrapper -> wrapper.boolValue = false }
                                    reloadCurrentElements()
                                }
                            }
                    )))
        }
    }

    companion object {
        const val REFERENCE_KEY = "reference"
        const val TITLE_KEY = "title"
        const val VALUE_KEY = "value"
    }
}
