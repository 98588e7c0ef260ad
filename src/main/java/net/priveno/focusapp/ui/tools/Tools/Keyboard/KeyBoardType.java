/*
 * Names the keypad layouts that Keyboard.loadKeyboard can build, each mapped to one argument set.
 */
package net.priveno.focusapp.ui.tools.Tools.Keyboard;

public enum KeyBoardType
{
    NUM,
    NUM_WITH_CLEAR,
    NUM_WITH_CLEAR_AND_DOT,
    NUM_WITH_CLEAR_DOT_AND_BACKSPACE,
    NUM_WITH_SIGN_TOGGLE,
    NUM_WITH_DOT,
    NUM_WITH_DOT_AND_SIGN_TOGGLE,
    HEX,
}
