/*
 * Fills a localized string template by replacing the placeholders #VAR1 through #VARn with texts
 * from the subclass. The count n is given at construction, and the text is rebuilt on each
 * toString call.
 */
package net.priveno.focusapp.ui.tools.Tools.Txt;

import Helpers.S;

import android.support.annotation.StringRes;

public abstract class StringUpdater_dynResource extends StringUpdater{

    @StringRes
    private final int mRes;
    private final S.F[] mFlags;
    private final int varQty;

    public StringUpdater_dynResource(@StringRes int resourceId, int nVar, S.F... flags){
        mRes    = resourceId;
        varQty  = nVar;
        mFlags  = flags;
    }

    @Override
    public String toString() {
        String s = S.getString(mRes, mFlags);
        for(int i=1;i<=varQty;i++){
            // The index is 1-based. With varQty 2, every #VAR1 is replaced by
            // getReplacementString(1) first, then every #VAR2 by getReplacementString(2).
            s = s.replace("#VAR" + String.valueOf(i), getReplacementString(i).toString());
        }
        return s;
    }

    protected abstract CharSequence getReplacementString(int m);
}
