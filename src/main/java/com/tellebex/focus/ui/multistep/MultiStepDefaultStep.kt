/*
 * A plain step that adds nothing to MultiStepStep but can be subclassed.
 */
package com.tellebex.focus.ui.multistep

open class MultiStepDefaultStep(title: String) : MultiStepStep(title)
