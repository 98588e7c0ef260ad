/*
 * Nine placement constants; the shown code gives them no behaviour.
 */
package net.priveno.focusapp.ui.tools.Tools.Params;

public enum Side_adv {
    TL,TR, BL,BR,
    L_CV,R_CV,
    T_CH,B_CH,
    C
}
