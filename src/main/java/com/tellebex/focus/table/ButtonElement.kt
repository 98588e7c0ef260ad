package com.tellebex.focus.table

/**
 * A button for selection.
 *
 */
class ButtonElement(tag: String? = null, initializer: ButtonElement.(item: ButtonElement) -> Unit): Element(tag), Selectable {
    /**
     * An enum of different styles of buttons.
     *
     */
    enum class Style {
        /** Style suited for regular content interaction */
        DEFAULT,
        /** Style affecting destructive changes. */
        DESTRUCTIVE,
    }
    /**
     * A custom type for tracking button actions.
     *
     * Holds an identifier for the operation performed on selection. If unneeded, leave `null`.
     *
     */
    var identifier: String? = null
    /**
     * A style for the button
     *
     * Use style to identify the function of the button to the user.
     *
     */
    var style: Style = Style.DEFAULT

    /**
     * Left null, selecting the button runs no action from this element.
     */
    override var onSelect: (() -> Unit)? = null

    /**
     * Runs after the property defaults above are set, so values the initializer assigns are kept.
     */
    init {
        initializer(this, this)
    }
}
