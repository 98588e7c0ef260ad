package net.priveno.focusapp.ui.tools.Tools.Txt;

/**
 * Implemented by text elements whose color TextBlinker switches between red and black.
 */
public interface I_Text {
    /**
     * Changes font color using the int representing an Android color. ex: Color.RED
     * @param argb represents an Android ARGB color int.
     */
    void setColor(int argb);
}
