/*
 * Extends WeeklyRoutinesStatusRegisterWrapper with an identifier that subclasses use as the index
 * into its statuses.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.focus.Device
import com.tellebex.focus.utilities.WeeklyRoutinesStatusRegisterWrapper

open class WeeklyRoutinesStatusElementRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    val identifier: Int
) :
    WeeklyRoutinesStatusRegisterWrapper(device, linkedRegisterName)
