/*
 * Integer IDs for the flow arrows, used by CPH_WLC.isBlowing to choose an arrow.
 */
package net.priveno.focusapp.ui.pages.WLC;

public class ArrowsIds {

    static final int ARROW_ID_LEFT=0;
    static final int ARROW_ID_TOP=1;
    static final int ARROW_ID_RIGHT=2;

}
