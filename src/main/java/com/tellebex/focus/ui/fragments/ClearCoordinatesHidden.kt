/*
 * Predicate that returns true when the fragment's location has no locationValue.
 */
package com.tellebex.focus.ui.fragments

    internal class ClearCoordinatesHidden(private val fragment: ProjectInfoFragment): () -> Boolean {
        override fun invoke() = fragment.location.locationValue == null
    }
