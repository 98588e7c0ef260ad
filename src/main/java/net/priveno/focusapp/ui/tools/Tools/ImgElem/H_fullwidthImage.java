/*
 * Supplies a node for the scrolling list that shows one drawable as the background of a full-width
 * image view in a custom cell layout. It carries no value: the constructor passes null to the
 * parent node, and both the value string and the current value are null.
 */
package net.priveno.focusapp.ui.tools.Tools.ImgElem;

import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.ScrollViewPL;

public class H_fullwidthImage extends H_node<Void>
{
    @DrawableRes
    private final int img;

    public H_fullwidthImage(@DrawableRes int img)
    {
        super(null);
        this.img = img;
    }

    @Override
    protected ScrollViewPL.CellType getCellType(boolean visible, boolean selected, boolean clickable){ return ScrollViewPL.CellType.custom; }
    @Override
    protected Integer onGetCustomLayout(){return R.layout.simple_full_width_image;}
    @Override
    protected void onDecorateCustomLayout(LinearLayout listElemLayout, View custom)
    {
        ImageView iv = (ImageView) custom.findViewById(R.id.simple_full_width_image);
        // A background drawable is drawn to fill the view's bounds, so the image stretches to
        // whatever size the layout gives the view.
        iv.setBackgroundResource(img);
    }
    @Override
    public String getValueString(){ return null; }
    @Override
    protected Void onGetCurrentVal()
    {
        return null;
    }
}
