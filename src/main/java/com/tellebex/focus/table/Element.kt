package com.tellebex.focus.table

import android.graphics.drawable.Drawable
import java.util.UUID

/**
 * A table row.
 *
 */
open class Element(tag: String? = null): Hideable, Taggable {
    companion object {
        const val EXTRAS_ALWAYS_SELECTABLE = "alwaysSelectable"
    }

    /** A value that may be used for identifying the elements without performing content analysis */
    val uuid: UUID = java.util.UUID.randomUUID()
    /**
     * Text is read through this binding; null reads as an empty string.
     */
    var textBinding: StringBinding? = null
    /**
     * The text to display
     */
    var text: String
        get() = textBinding?.stringValue ?: ""
        set(value) {
            // Assigning text replaces any existing binding with a fixed value.
            textBinding = StringWrapper(value)
        }

    /** An integer the app can use to associate this element with other information */
    var userInfo: Int? = null
    /**
     * Is the element disabled
     *
     */
    var disabled: Boolean = false

    override var hidden: (() -> Boolean)? = null

    /** A custom icon of the element */
    var icon: Drawable? = null

    /**
     * The constructor tag is only the starting value and may be reassigned.
     */
    override var tag: String? = tag

    /**
     * A field reserved for storing code to be executed when something in the element updates
     */
    var onUpdated: (() -> Unit)?= null

    /**
     * Is the element selectable in UI.
     *
     * @return True for most elements.
     */
    open fun available(): Boolean {
        // Subclasses with a binding defer to the binding's own availability.
        return true
    }

    /**
     * A stub for setting one or more values to table elements.
     *
     * Override to implement.
     *
     * @param value The value to set.
     */
    open fun setValue(value: Any) {

    }
}
