/*
 * Lets a signed input binding also carry the bypass direction and range.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.utilities.SignedInputElementBinding

interface Signed0100VFDRegisterWrapper: SignedInputElementBinding {
    var bypassDir: Int

    var bypassRange: Int
}
