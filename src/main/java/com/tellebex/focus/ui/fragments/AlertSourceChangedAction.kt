/*
 * Callback for a possible change of alert source. On a real change it stores the new source and
 * resets the condition, the value and every wrapper it was given to zero. It then rebinds the
 * fragment and reloads its elements. The fragment's oldAlertSourceValue is the state shared across
 * calls, so a repeated call with the same source does nothing and leaves the current choices in
 * place.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.*
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertConditionEqual
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertConditionNoEqual
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueBackupStatus
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueCurrentSeason
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueDamperState
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueFanCall
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueFanCallTwoSpeed
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueHeatPumpState
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueInvalid
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueLockReason
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueOccupancy
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueOnOff
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValuePipeMode
import com.tellebex.focus.ui.fragments.AlertEntryInputFragment.AlertValueReverseValve
import com.tellebex.focus.utilities.EnumSignedWrapper

/**
 * Takes the fragment, two condition wrappers and twelve value wrappers; each wrapper is zeroed
 * when the source changes.
 */
internal class AlertSourceChangedAction(private val fragment: AlertEntryInputFragment,
                               private val alertConditionEqual: EnumSignedWrapper<AlertConditionEqual>,
                               private val alertConditionNoEqual: EnumSignedWrapper<AlertConditionNoEqual>,
                               private val alertValueOnOff: EnumSignedWrapper<AlertValueOnOff>,
                               private val alertValueOccupancy: EnumSignedWrapper<AlertValueOccupancy>,
                               private val alertValueDamperState: EnumSignedWrapper<AlertValueDamperState>,
                               private val alertValueReverseValve: EnumSignedWrapper<AlertValueReverseValve>,
                               private val alertValueHeatPumpState: EnumSignedWrapper<AlertValueHeatPumpState>,
                               private val alertValueLockReason: EnumSignedWrapper<AlertValueLockReason>,
                               private val alertValueCurrentSeason: EnumSignedWrapper<AlertValueCurrentSeason>,
                               private val alertValueInvalid: EnumSignedWrapper<AlertValueInvalid>,
                               private val alertValueBackupStatus: EnumSignedWrapper<AlertValueBackupStatus>,
                               private val alertValuePipeMode: EnumSignedWrapper<AlertValuePipeMode>,
                               private val alertValueFanCall: EnumSignedWrapper<AlertValueFanCall>,
                               private val alertValueFanCallTwoSpeed: EnumSignedWrapper<AlertValueFanCallTwoSpeed>
) : () -> Unit {


    // Compares the current source with the one stored by the previous call; the first call, with
    // nothing stored yet, always counts as a change.
    override fun invoke() {
        val newSource = fragment.alertSource.signedValue
        // The !! is reached only when the stored value is non-null, because || short-circuits.
        // Example: stored 3 and new 3 skips everything; stored 3 and new 5 resets.
        if (fragment.oldAlertSourceValue == null || newSource != fragment.oldAlertSourceValue!!) {
            // Stored before the resets, so the next call with the same source is a no-op.
            fragment.oldAlertSourceValue = fragment.alertSource.signedValue
            // The condition is cleared on the fragment and in both condition wrappers, so no
            // condition from the previous source stays selected.
            fragment.alertCondition.signedValue = 0
            alertConditionEqual.value = 0
            alertConditionNoEqual.value = 0
            // The value is cleared the same way: the fragment field and each value wrapper return
            // to zero.
            fragment.alertValue.signedValue = 0
            alertValueOnOff.value = 0
            alertValueOccupancy.value = 0
            alertValueDamperState.value = 0
            alertValueReverseValve.value = 0
            alertValueHeatPumpState.value = 0
            alertValueLockReason.value = 0
            alertValueCurrentSeason.value = 0
            alertValueInvalid.value = 0
            alertValueBackupStatus.value = 0
            alertValuePipeMode.value = 0
            alertValueFanCall.value = 0
            alertValueFanCallTwoSpeed.value = 0

            // Runs after all resets so that the bindings see the zeroed condition and value; the
            // elements are then reloaded without and with the true flag.
            fragment.updateConditionAndValueBindings()
            fragment.reloadCurrentElements()
            fragment.reloadCurrentElements(true)
        }
    }

}
