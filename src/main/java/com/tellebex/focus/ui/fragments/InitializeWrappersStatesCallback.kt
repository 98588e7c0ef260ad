/*
 * Turns each country's states into selection entries and stores them in fragment.states, then
 * builds the fragment's form sections. The sections are identification, cloud connection, IP
 * connection, location, and a final untitled section holding one button. Each element gets its
 * content from a setup object made with the fragment. Once every section is added,
 * sectionsInitialized runs and then refreshData, in that order. A null map returns at once, so no
 * sections are built and neither call happens.
 */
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

internal class InitializeWrappersStatesCallback(private val fragment: ProjectInfoFragment) : Function1<Map<String, Array<CloudDataManager.State>>?, Unit> {
    override fun invoke(statesByCountry: Map<String, Array<CloudDataManager.State>>?) {
        // With a null argument, fragment.states, the sections and countryElement all stay as they
        // were.
        val data = statesByCountry ?: return

        // Build the sorted state choices of each country, led by an empty "Unspecified" entry
        for (emt in data) {
            val key = emt.key
            val values = emt.value.sortedWith(StateNameComparator())

            // Entry indices follow sorted position plus one. For states sorted as A, B the entries
            // are 0 "" "Unspecified", 1 A, 2 B.
            var newValues = arrayOf(ArrayStringWrapper.ArrayEntry(0, "", "Unspecified"))
            for ((ix, state) in values.withIndex()) {
                newValues += ArrayStringWrapper.ArrayEntry(ix + 1, state.key, state.name)
            }

            // A country key that is already present has its entry list replaced, not merged.
            fragment.states[key] = newValues
        }

        // Setup sections
        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_identification), arrayOf(
            StringInputElement { NameInputSetup(fragment)(it) },
            StringInputElement { CompanySetup(fragment)(it) }
        )))
        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_cloudconnection), FalseProvider, arrayOf(
            NetworkControllerInputElement { NetworkControllerSetup(fragment)(it) },
            SwitchElement { PushNotificationsSetup(fragment)(it) }
        )))
        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_ipconnection), arrayOf(
            StringInputElement { Ip1Setup(fragment)(it) },
            StringInputElement { Ip2Setup(fragment)(it) }
        )))

        // countryElement is stored on the fragment before the location section is built, because
        // the non-null assertion in that section relies on this assignment.
        fragment.countryElement = SelectionElement { CountrySetup(fragment)(it) }

        // LocationStateSetup receives the raw country-to-states map, while the other setups
        // receive only the fragment.
        fragment.sections.add(Section(fragment.getString(R.string.projectinfo_location), arrayOf(
            StringInputElement { AddressStreetSetup(fragment)(it) },
            StringInputElement { CityInputSetup(fragment)(it) },
            SelectionElement { LocationStateSetup(fragment, data)(it) },
            fragment.countryElement!!,
            ButtonElement { LookupAddressButton(fragment)(it) },
            MapElement { CoordinatesSetup(fragment)(it) },
            ButtonElement { ClearCoordinatesButton(fragment)(it) }
        )))

        fragment.sections.add(Section("", arrayOf(
            ButtonElement { ExpressModeButton(fragment)(it) }
        )))

        fragment.sectionsInitialized()

        // refreshData runs only after the sections exist and sectionsInitialized has run.
        fragment.refreshData()
    }
}
