package com.tellebex.focus.ui.fragments

    /**
     * Visibility predicate that always returns false, keeping a row visible.
     */
    internal object NeverHidden: () -> Boolean {
        override fun invoke() = false
    }
