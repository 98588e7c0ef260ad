/*
 * Holds three Participation values, each in its own ValueWrapper, in one ViewModel, so screens
 * sharing it read and change the same arrays.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.ViewModel
import com.tellebex.focus.utilities.ValueWrapper

class SharedOtherConfigViewModel : ViewModel() {
    var morningWarmUpSequenceParticipation = ValueWrapper<Participation>()
    var outsideTempOverride1Participation = ValueWrapper<Participation>()
    var outsideTempOverride2Participation = ValueWrapper<Participation>()
}
