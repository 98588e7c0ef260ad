/*
 * Inflates a layout with dst as the parent for layout params but without attaching it, then adds
 * it explicitly and returns the new child view.
 */
package CynoZa;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LayoutInflaterTool {
    public static View inflateChildLayout(ViewGroup dst, @LayoutRes int layoutRes) {
        if (dst == null)
            throw new RuntimeException("dst cannot be null");

        View v = LayoutInflater.from(dst.getContext()).inflate(layoutRes, dst, false);
        dst.addView(v);

        return v;
    }
}
