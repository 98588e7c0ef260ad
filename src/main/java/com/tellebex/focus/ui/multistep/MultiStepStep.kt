/*
 * Models one step of a multi-step flow whose state moves PENDING, RUNNING, FINISHED, and each
 * change is reported to the delegate. start() runs the overridable main; when main reports a
 * result, start() passes it to completionBlock, stores it in success and marks the step finished.
 */
package com.tellebex.focus.ui.multistep

open class MultiStepStep(var title: String) {
    var delegate: MultiStepStepDelegate? = null

    enum class State {
        PENDING,
        RUNNING,
        FINISHED
    }

    var state: State = State.PENDING
        set(value) {
            field = value
            delegate?.multiStepStepDidUpdate(this)
        }

    var success: Boolean = false
    var block: (step: MultiStepStep, completionBlock: (Boolean) -> Unit) -> Unit = { _, _ -> }
    var completionBlock: (Boolean) -> Unit = { }
    var isCancelled = false

    fun start() {
        state = State.RUNNING

        main { success ->
            completionBlock(success)
            // success is set only after completionBlock returns, so that callback still sees the
            // previous value.
            this@MultiStepStep.success = success

            state = State.FINISHED
        }
    }

    fun cancel() {
        isCancelled = true
    }

    // Subclasses perform the step's work here and report the result through completionBlock.
    open fun main(completionBlock: (Boolean) -> Unit) {

    }

}
