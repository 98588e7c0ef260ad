package net.priveno.focusapp.ui.tools.ProList;

/**
 * States of the right control in the shared top section.
 */
public enum PL_rightTopState {
    NONE,
    SHARE,
    DONE,
    FORWARD,
    ERROR,
    DELETE,
    SAVE

    // Nothing means we're not doing anything on the right as far as the user can see right now.
}
