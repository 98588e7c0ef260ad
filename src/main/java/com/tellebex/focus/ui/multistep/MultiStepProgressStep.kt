/*
 * A step whose progress setter stores the fraction and reports each change to the delegate, if
 * that delegate implements MultiStepProgressStepDelegate.
 */
package com.tellebex.focus.ui.multistep

open class MultiStepProgressStep(title: String) : MultiStepStep(title) {

    var progress: Float = 0.0f
        set(value) {
            field = value

            if (delegate is MultiStepProgressStepDelegate) {
                (delegate as MultiStepProgressStepDelegate).multiStepStepDidUpdateProgress(this)
            }
        }

}
