/*
 * Exposes one observable Device slot, undoDevice, to screens that share this ViewModel.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tellebex.focus.focus.Device

class DeviceConfigViewModel : ViewModel() {
    var undoDevice = MutableLiveData<Device>()
}
