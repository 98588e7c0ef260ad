/*
 * Callback that a MultiStepStep invokes every time its state is assigned.
 */
package com.tellebex.focus.ui.multistep

interface MultiStepStepDelegate {
    fun multiStepStepDidUpdate(multiStepStep: MultiStepStep)
}
