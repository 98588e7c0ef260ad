package com.tellebex.focus.devices.vav

// Write errors are ignored
object VAVOutputSection3WriteError : (Error) -> Unit {

    /**
     * Empty body, so a failed write triggers nothing from here.
     */
    override fun invoke(p1: Error) {
    }

}
