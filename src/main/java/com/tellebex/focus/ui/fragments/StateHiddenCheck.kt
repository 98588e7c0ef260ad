package com.tellebex.focus.ui.fragments

class StateHiddenCheck constructor (private val fragment: AccountFragment) : () -> Boolean {
    // Hide the state selection when there are no states, or none known for the selected country
    override fun invoke(): Boolean {
        // Evaluated on every call, so it follows the current country selection.
        return fragment.state.array.isEmpty() || fragment.states[fragment.country.key] == null
    }
}
