/*
 * Keeps an optional project string and a ValueWrapper of MACAddress in a ViewModel, so they
 * survive configuration changes.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.utilities.ValueWrapper

class NetworkControllerInputViewModel : ViewModel() {
    var project: String? = null
    var macAddress = ValueWrapper<MACAddress>()
}
