package net.priveno.focusapp.ui.Vis_NextGen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports its measured height to the owning drawer menu so the closed position can be recalculated.
 * */
public class DrawerMenuLayout extends LinearLayout{
    public DrawerMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    DrawerMenu_NG mMenu;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures that happen before the menu links itself are skipped. Once linked, each
        // measured height becomes that side's closed offset.
        if(mMenu==null)return;
        mMenu.onDrawerMenuContentMeasured(this,getMeasuredHeight());
    }
}
