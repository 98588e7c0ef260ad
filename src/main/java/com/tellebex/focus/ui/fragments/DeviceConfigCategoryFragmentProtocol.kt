/*
 * Contract for table fragments that adds a title and the device being configured.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.TableProtocol

interface DeviceConfigCategoryFragmentProtocol: TableProtocol {
    var title: String
    var device: Device
}
