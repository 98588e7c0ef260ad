/*
 * Shows one system of the current project in a modal table where the user can edit its name and
 * see how many devices it has. initializeWrappers finds the system from the navigation index and
 * fills the two string wrappers. initializeSections binds those wrappers to a name input and a
 * read-only count row. onSave writes the edited name back to the system.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import com.tellebex.focus.R
import com.tellebex.focus.focus.System
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

class SystemInfoFragment : TableFragment() {
    private var system: System? = null
    private val numberFormatter = NumberFormatter()

    init {
        modal = true
    }

    private var name: StringWrapper = StringWrapper()
    private var numDevices: StringWrapper = StringWrapper()

    override fun initializeWrappers() {
        super.initializeWrappers()

        // With no arguments bundle the index becomes -1, so getOrNull returns null and both
        // wrappers stay unfilled.
        val index = (arguments?.let { SystemInfoFragmentArgs.fromBundle(it).systemIndex })?:-1

        this.system = ProjectManager.project?.systems?.getOrNull(index)
        this.system?.let {
            // The count is the slave devices plus one when a master exists; for example, 3 slaves
            // and a master give 4.
            var numDevices = it.slaveDevices.size
            if (it.masterDevice != null) numDevices += 1

            name.stringValue = it.name

            // If the formatter returns null, an empty string is shown.
            this.numDevices.stringValue = this.numberFormatter.stringFrom(NSNumber(numDevices)) ?: ""
        }
    }

    override fun initializeSections() {
        super.initializeSections()

        sections.add(Section(getString(R.string.systeminfo_identification), arrayOf(
                StringInputElement { it.text = getString(R.string.systeminfo_identification_name);  it.binding = name }
        )))

        sections.add(Section(getString(R.string.systeminfo_information), arrayOf(
                StringElement { it.text = getString(R.string.systeminfo_information_numberofdevices);  it.binding = numDevices }
        )))
    }

    override fun onSave(completion: (Boolean, Any?) -> Unit) {
        // When no system was found, the edited name is dropped, but completion still reports
        // success.
        this.system?.name = name.stringValue

        completion(true, null)
    }
}
