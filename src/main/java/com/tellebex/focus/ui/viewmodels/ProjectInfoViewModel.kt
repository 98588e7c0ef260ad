/*
 * Keeps a ValueWrapper of MACAddress in a ViewModel, so the value survives configuration changes.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.utilities.ValueWrapper

class ProjectInfoViewModel : ViewModel() {
    var networkController = ValueWrapper<MACAddress>()
}
