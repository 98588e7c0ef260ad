/*
 * An abstract selectable choice. It has a required display name, a click action supplied by
 * subclasses, and an optional colour resource and typeface flags set through chainable setters.
 * Instances sort by the text of their names.
 */
package net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno;

import android.support.annotation.ColorRes;

public abstract class SelInfo implements Comparable<SelInfo> {
    public Integer mSuggestedColor = null;
    public int typefaceFlags = 0;
    public final CharSequence cs_name;

    @Override
    public int compareTo(SelInfo another) {
        // Compares the name strings, so "Apple" sorts before "Banana". A null argument makes the
        // comparison throw, and that is caught and reported as equal (0).
        try {
            return cs_name.toString().compareTo(another.cs_name.toString());
        } catch (NullPointerException e) {
            return 0;
        }
    }

    protected SelInfo(final CharSequence cs_name) {
        // A null name is rejected at construction, so cs_name is never null afterwards.
        if (cs_name == null) throw new RuntimeException();
        this.cs_name = cs_name;
    }

    /**
     * Each call returns a new Runnable that calls onClicked only when run.
     */
    public final Runnable getOnClickedRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                onClicked();
            }
        };
    }

    public abstract void onClicked();

    public SelInfo setColor(final @ColorRes int resId_color) {
        this.mSuggestedColor = resId_color;
        return this;
    }

    public SelInfo setTypefaceFlags(int typefaceFlags) {
        this.typefaceFlags = typefaceFlags;
        return this;
    }
}
