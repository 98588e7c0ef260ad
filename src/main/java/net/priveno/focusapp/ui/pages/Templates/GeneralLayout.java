/*
 * Inflates a layout resource into the descendant view with id central_layout, sizes it to fill
 * that view and returns it. A view with that id must already be present in this layout's hierarchy
 * before inflateInCenter is called.
 */
package net.priveno.focusapp.ui.pages.Templates;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.priveno.focusapp.R;

public class GeneralLayout extends FrameLayout {
    public GeneralLayout(Context context) { super(context); }
    public GeneralLayout(Context context, @Nullable AttributeSet attrs) {super(context, attrs);}

    public View inflateInCenter(@LayoutRes int layres) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup centralLayout = getCentralLayout();
        // The inflation is done without attaching, so the view is added to the parent exactly
        // once, in the addView call below.
        @SuppressLint("InflateParams") View result = inflater.inflate(layres, centralLayout, false);
        // A value of -1 is MATCH_PARENT for both width and height, and it replaces the params the
        // inflation derived from the parent.
        result.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        centralLayout.addView(result);
        return result;
    }

    /**
     * The lookup runs on every call rather than being cached.
     */
    private ViewGroup getCentralLayout() { return (ViewGroup) this.findViewById(R.id.central_layout); }
}
