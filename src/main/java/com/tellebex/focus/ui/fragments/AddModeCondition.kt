package com.tellebex.focus.ui.fragments

private class AddModeCondition(
    private val fragment: AlertEntryInputFragment,
) : () -> Boolean {
    /**
     * Same result as AddModeVisibleCondition; comparing add with true changes nothing.
     */
    override fun invoke(): Boolean =
        (
            fragment.add == true
        )
}
