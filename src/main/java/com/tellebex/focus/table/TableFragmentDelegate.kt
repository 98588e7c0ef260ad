/*
 * Declares delegate hooks for a table fragment: fragment creation, building and refreshing a
 * Preference for each Element, deletion, updates keyed by element UUID, and buttons keyed by
 * identifier.
 */
package com.tellebex.focus.table

import androidx.appcompat.view.ContextThemeWrapper
import androidx.preference.Preference
import java.util.UUID

interface TableFragmentDelegate {

    fun fragmentCreated()

    fun createPreferenceForElement(element: Element, contextThemeWrapper: ContextThemeWrapper?): Preference?

    fun refreshPreference(preference: Preference, element: Element)

    fun deleteElement()

    fun elementUpdated(element: UUID)

    fun buttonElement(identifier: String)

}
