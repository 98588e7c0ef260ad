package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.MapElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.ArrayStringWrapper

/**
 * Builds each country's state choices and the fragment's sections once the state map arrives. A
 * null map returns at once, so no sections are added.
 */
internal class InitializeWrappersStatesCallback(private val fragment: ProjectInfoFragment) : Function1<Map<String, Array<CloudDataManager.State>>?, Unit> {
    override fun invoke(p1: Map<String, Array<CloudDataManager.State>>?) {
        val data = p1 ?: return

        // Build the sorted state choices of each country, led by an empty "Unspecified" entry
        for (emt in data) {
            val key = emt.key
            val values = emt.value.sortedWith(StateComparator())

            // Index 0 is always the "Unspecified" entry with an empty key. Sorted states follow
            // from index 1, so three states get indexes 1, 2 and 3.
            var newValues = arrayOf(ArrayStringWrapper.ArrayEntry(0, "", "Unspecified"))
            for ((ix, state) in values.withIndex()) {
                newValues += ArrayStringWrapper.ArrayEntry(ix + 1, state.key, state.name)
            }

            fragment.states[key] = newValues
        }

        // Setup sections
        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_identification), arrayOf(
            StringInputElement(wrapper = IdentificationFieldOne(fragment)),
            StringInputElement(wrapper = IdentificationFieldTwo(fragment))
        )))
        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_cloudconnection), ::CloudConnectionVisibility, arrayOf(
            NetworkControllerInputElement(wrapper = NetworkControllerField(fragment)),
            SwitchElement(wrapper = CloudSwitch(fragment))
        )))
        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_ipconnection), arrayOf(
            StringInputElement(wrapper = IpField1(fragment)),
            StringInputElement(wrapper = IpField2(fragment))
        )))

        // Stored on the fragment before the location section is built, because that section lists
        // this same instance through the non-null assertion.
        fragment.countryElement = SelectionElement(wrapper = CountryChange(fragment))

        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_location), arrayOf(
            StringInputElement(wrapper = AddressStreetField(fragment)),
            StringInputElement(wrapper = AddressCityField(fragment)),
            SelectionElement(wrapper = StateChange(fragment, p1)),
            fragment.countryElement!!,
            ButtonElement(wrapper = LocationButton(fragment)),
            MapElement(wrapper = MapAction(fragment)),
            ButtonElement(wrapper = LocationAction(fragment))
        )))

        fragment.sections.add(Section("", arrayOf(
            ButtonElement(wrapper = SectionAction(fragment))
        )))

        // Every section is added before this call. refreshData runs afterwards, so loaded values
        // land in elements that already exist.
        fragment.sectionsInitialized()

        fragment.refreshData()
    }
}
