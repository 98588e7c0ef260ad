/*
 * Shows the relinquish button only when allowRelinquish is true, the state is CLAIMED and a
 * project is selected; failing any one of these hides it.
 */
package com.tellebex.focus.ui.fragments

class RelinquishNcHidden(

    private val fragment: NetworkControllerInputFragment

) : () -> Boolean {

    override fun invoke(): Boolean {

        return !fragment.allowRelinquish ||
                fragment.state != NetworkControllerInputFragment.ClaimingState.CLAIMED ||
                fragment.viewModel.project == null
    }
}
