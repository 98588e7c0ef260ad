/*
 * Lays out the water loop schematic on a plan measuring 922 by 882 units. The constructor places
 * every part once, at fixed coordinates in that plan space: static and switchable images, three
 * moving arrows and six dynamic text slots. The switchable parts, arrows and text slots are kept
 * in final fields. The water tower image is created but not kept in a field. Only the fan and
 * boiler fields are public, and the rest are visible within the package.
 */
package net.priveno.focusapp.ui.pages.WLC;

import Helpers.UiUpdater;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Params.Side_adv;

public class Schem_WLC extends NativeDrawPlan {

    /**
     * The same Point is passed to the superclass and returned by getPlanDimens_raw, so every
     * coordinate below is relative to this size.
     */
    private static final Point dimens=new Point(922,882);

    @Override
    @NonNull
    protected Point getPlanDimens_raw() {
        return dimens;
    }

    @Nullable
    @Override
    protected Rect getMyMargins() {
        return null;
    }

    Schem_WLC(SuperLayout layout, HashSet<UiUpdater> _list) {
        super(_list,layout,dimens.x,dimens.y);

        new ImgPartStatic(R.drawable.watertower,0,16);
        waterBypass=new ImgPart(R.drawable.waterbypass_app,63,314);
        damper=new ImgPart(R.drawable.damperclose,114,81);
        fan=new ImgPartWithPadding(R.drawable.wlcfan1,145,0);
        waterSpray=new ImgPart(R.drawable.waterspray1,171,53);
        pump=new ImgPart(R.drawable.pump1_app,287,256);
        boilerOn=new ImgPartWithPadding(R.drawable.wlcboileron,308,370);
        // Each arrow moves 40 units between two points. The left and bottom arrows move right
        // along x (13 to 53 and 166 to 206), and the up arrow moves from y 303 to y 263 at a fixed
        // x of 344.
        flow_left=new MovingPart(R.drawable.arrowright1,new Point(13,335),new Point(53,335));
        flow_bot=new MovingPart(R.drawable.arrowright1,new Point(166,371),new Point(206,371));
        flow_up=new MovingPart(R.drawable.arrowup1,new Point(344,303),new Point(344,263));

        // The text slots receive only a position and a Side_adv value here, with no text.
        txt_ret=new TxtPart_dyn(32, 310, Side_adv.B_CH);
        txt_valve=new TxtPart_dyn(116, 337, Side_adv.L_CV);
        txt_boiler=new TxtPart_dyn(295, 405, Side_adv.R_CV);
        txt_supp=new TxtPart_dyn(419, 284, Side_adv.B_CH);
        txt_damper=new TxtPart_dyn(97, 155, Side_adv.R_CV);
        txt_pump=new TxtPart_dyn(317, 309, Side_adv.TR);

    }


    final ImgPart waterBypass;
    final ImgPart damper;
    public final ImgPartWithPadding fan;
    final ImgPart waterSpray;
    final ImgPart pump;
    public final ImgPartWithPadding boilerOn;

    final MovingPart flow_left;
    final MovingPart flow_bot;
    final MovingPart flow_up;

    final TxtPart_dyn txt_ret;
    final TxtPart_dyn txt_valve;
    final TxtPart_dyn txt_boiler;
    final TxtPart_dyn txt_supp;
    final TxtPart_dyn txt_damper;
    final TxtPart_dyn txt_pump;
}
