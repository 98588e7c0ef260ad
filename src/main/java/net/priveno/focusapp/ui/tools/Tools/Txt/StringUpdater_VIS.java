/*
 * Shows the subclass's live value only while the device reports a successful connection. Otherwise
 * it shows a localized not-available text, and either way the text follows an optional prefix.
 */
package net.priveno.focusapp.ui.tools.Tools.Txt;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Device;

public abstract class StringUpdater_VIS extends StringUpdater {

    private final Device dev;
    private final String prefix;

    protected StringUpdater_VIS(String prefix, Device dev){
        this.dev                = dev;
        this.prefix             = prefix;
    }

    protected StringUpdater_VIS(Device dev){
        this(null, dev);
    }

    @Override
    public final String toString() {
        // A null prefix adds nothing.
        final String prefixToUse = prefix!=null ? prefix :"";
        return dev.isConnectionSuccessful() ? prefixToUse + getOnlineVisString() : prefixToUse + S.getString(R.string.notAvailable__as_na);
    }

    protected abstract String getOnlineVisString();
}
