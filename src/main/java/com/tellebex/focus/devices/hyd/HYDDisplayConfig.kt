/*
 * Builds a device's display settings screen as two table sections. initializeSections runs the
 * parent setup first. It then creates register wrappers on device and uses them to build a
 * math-functions section and an overrides section. Each section is appended to sections in code
 * order. The overrides switch shows a warning dialog after any update that leaves its bound value
 * true.
 */
package com.tellebex.focus.devices.hyd

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.R
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringRegisterWrapper

class HYDDisplayConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        // The parent's setup runs before any section here is appended, and device is read right
        // after it.
        super.initializeSections()

        // Bindings.
        val displayMath1 = BitSignedRegisterWrapper(device,"DisplayMath",0)
        // All five switch wrappers share the DisplayMath register name and differ only by index,
        // which is one less than the number in the variable name: displayMath1 uses 0 and
        // displayMath5 uses 4.
        val displayMath2 = BitSignedRegisterWrapper(device,"DisplayMath",1)
        val displayMath3 = BitSignedRegisterWrapper(device,"DisplayMath",2)
        val displayMath4 = BitSignedRegisterWrapper(device,"DisplayMath",3)
        val displayMath5 = BitSignedRegisterWrapper(device,"DisplayMath",4)
        // Each name wrapper has its own register name, paired by number with the switch wrapper of
        // the same math function.
        val math1Name = StringRegisterWrapper(device,"DisplayMath1Name")
        val math2Name = StringRegisterWrapper(device,"DisplayMath2Name")
        val math3Name = StringRegisterWrapper(device,"DisplayMath3Name")
        val math4Name = StringRegisterWrapper(device,"DisplayMath4Name")
        val math5Name = StringRegisterWrapper(device,"DisplayMath5Name")
        // One signed register backs the overrides switch, and the update handler below reads its
        // boolValue.
        val enableAbsoluteOverrides = SignedRegisterWrapper(device,"EnableAbsoluteOverrides")

        // Each inner run returns a Section that also appends to sections, so math functions comes
        // before overrides.
        run {
            // Math Functions.
            run {
                // Items keep insertion order, so the section lists the five switches first and
                // then the five name inputs, in the order they are added below.
                val items = mutableListOf<Element>()

                // The element is configured by a lambda that receives it as it, then added to
                // items.
                SwitchElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_showmath1)
                    it.binding = displayMath1
                }.also { items.add(it) }

                SwitchElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_showmath2)
                    it.binding = displayMath2
                }.also { items.add(it) }

                SwitchElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_showmath3)
                    it.binding = displayMath3
                }.also { items.add(it) }

                SwitchElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_showmath4)
                    it.binding = displayMath4
                }.also { items.add(it) }

                SwitchElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_showmath5)
                    it.binding = displayMath5
                }.also { items.add(it) }

                StringInputElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_math1name)
                    it.binding = math1Name
                }.also { items.add(it) }

                StringInputElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_math2name)
                    it.binding = math2Name
                }.also { items.add(it) }

                StringInputElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_math3name)
                    it.binding = math3Name
                }.also { items.add(it) }

                StringInputElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_math4name)
                    it.binding = math4Name
                }.also { items.add(it) }

                StringInputElement {
                    it.text = getString(R.string.hyd_display_mathfunctions_math5name)
                    it.binding = math5Name
                }.also { items.add(it) }

                // The run's result is this Section, built from a copy of items as an array.
                Section(getString(R.string.hyd_display_mathfunctions),items.toTypedArray())
            }.also { sections.add(it) }

            // Overrides.
            run {
                val items = mutableListOf<Element>()

                SwitchElement {
                    it.text = getString(R.string.hyd_display_overrides_enableabsoluteoverrides)
                    // This binding must remain set, because the update handler dereferences it
                    // with !! and would throw on null.
                    it.binding = enableAbsoluteOverrides

                    // Warn the user whenever absolute overrides get enabled.
                    it.onUpdated = {
                        val binding = it.binding

                        if (binding!!.boolValue) {
                            // Turning the switch off shows nothing. The OK button has no listener
                            // and only closes the dialog, and requireContext throws if the
                            // fragment is not attached.
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_warning)
                                .setMessage(R.string.alert_message_absoluteoverrides)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create()
                                .show()
                        }
                    }
                }.also { items.add(it) }

                // Holds only the absolute-overrides switch and is appended after the
                // math-functions section.
                Section(getString(R.string.hyd_display_overrides),items.toTypedArray())
            }.also { sections.add(it) }
        }
    }
}
