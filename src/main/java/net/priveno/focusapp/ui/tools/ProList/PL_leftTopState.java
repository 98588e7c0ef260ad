/*
 * Four constants for the left top state, NONE among them.
 */
package net.priveno.focusapp.ui.tools.ProList;

public enum PL_leftTopState {
    BACK,
    PROFILE,
    CANCEL,
    NONE
}
