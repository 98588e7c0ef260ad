/*
 * Delegate that also receives progress changes from MultiStepProgressStep, in addition to
 * MultiStepStepDelegate's updates.
 */
package com.tellebex.focus.ui.multistep

interface MultiStepProgressStepDelegate : MultiStepStepDelegate {
    fun multiStepStepDidUpdateProgress(multiStepStep: MultiStepProgressStep)
}
