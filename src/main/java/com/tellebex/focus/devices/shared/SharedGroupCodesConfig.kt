/*
 * Builds the group-codes settings page for eight device types as one section of seven signed
 * numeric inputs, each bound to a device register looked up by name. initializeSections runs the
 * base setup first, then wraps the registers and appends the section. The seven inputs form three
 * group code and weight pairs followed by one global weight.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.R
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HPSDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.RTUSDevice
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SharedGroupCodesConfig: DeviceConfigCategoryFragment() {

    /**
     * The super call comes first, so any sections the base class adds stay ahead of the
     * group-codes section appended below.
     */
    override fun initializeSections() {
        super.initializeSections()

        // This when has no else branch, so a device of any other type gets no group-codes section
        // from this method.
        when(device) {
            is VAVDevice,
            is RTUDevice,
            is RTUSDevice,
            is HPDevice,
            is HPSDevice,
            is TSTDevice,
            is FCUDevice,
            is BRTUSDevice -> {
                // Each wrapper is created from the device and a register name string; the seven
                // wrappers are built once per call and shared with the inputs below.
                val groupCode1 = SignedRegisterWrapper(device, "GroupCode1")
                val groupWeight1 = SignedRegisterWrapper(device, "GroupWeight1")
                val groupCode2 = SignedRegisterWrapper(device, "GroupCode2")
                val groupWeight2 = SignedRegisterWrapper(device, "GroupWeight2")
                val groupCode3 = SignedRegisterWrapper(device, "GroupCode3")
                val groupWeight3 = SignedRegisterWrapper(device, "GroupWeight3")
                val globalWeight = SignedRegisterWrapper(device, "GlobalWeight")

                // Inputs are passed in pairs, each group number followed by its weight, with the
                // global weight last; changing this order changes how they are grouped in the
                // section.
                sections.add(
                        Section(getString(R.string.shared_groupcodes_general),
                                SignedInputElement{
                                    it.text = getString(R.string.shared_groupcodes_general_group1number)
                                    it.binding = groupCode1
                                },
                                SignedInputElement{
                                    it.text = getString(R.string.shared_groupcodes_general_group1weight)
                                    it.binding = groupWeight1
                                },
                                SignedInputElement{
                                    it.text = getString(R.string.shared_groupcodes_general_group2number)
                                    it.binding = groupCode2
                                },
                                SignedInputElement{
                                    it.text = getString(R.string.shared_groupcodes_general_group2weight)
                                    it.binding = groupWeight2
                                },
                                SignedInputElement{
                                    it.text = getString(R.string.shared_groupcodes_general_group3number)
                                    it.binding = groupCode3
                                },
                                SignedInputElement{
                                    it.text = getString(R.string.shared_groupcodes_general_group3weight)
                                    it.binding = groupWeight3
                                },
                                SignedInputElement{
                                    it.text = getString(R.string.shared_groupcodes_general_globalweight)
                                    it.binding = globalWeight
                                }
                        )
                )
            }
        }
    }
}
