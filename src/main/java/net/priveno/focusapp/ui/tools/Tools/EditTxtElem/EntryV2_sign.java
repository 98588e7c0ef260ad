/*
 * A non-selectable cell showing the sign from a shared boolean holder. The holder is re-read on
 * every redraw.
 */
package net.priveno.focusapp.ui.tools.Tools.EditTxtElem;

import Helpers.SimpleHolder;

public class EntryV2_sign extends EntryV2 {

    private final SimpleHolder<Boolean> tbBuff_sign;

    public EntryV2_sign(SimpleHolder<Boolean> tbBuff_sign) {
        super(false);
        this.tbBuff_sign = tbBuff_sign;
    }

    @Override
    protected Type getType() {
        return Type.NOT_SELECTABLE;
    }

    @Override
    protected String getText() {
        // True shows "+". False shows "-". A null value would throw when unboxed.
        return tbBuff_sign.read() ? "+" : "-";
    }
}
