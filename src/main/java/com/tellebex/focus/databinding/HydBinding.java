/*
 * Turns one inflated view tree into an object whose final fields point at its image and text
 * views, so callers can update the diagram without doing their own id lookups. A caller either
 * uses one of the two inflate overloads, which build the tree and pass it to bind, or passes an
 * existing tree straight to bind. bind looks up each required child id in a fixed order, stops at
 * the first one it cannot find and reports that id, and only when every lookup succeeds hands the
 * views to the private constructor, which stores them. An instance holds nothing but these
 * references, and getRoot returns the tree's top view.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;
import com.tellebex.focus.devices.hyd.HYDDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

/**
 * ViewBinding for {@code R.layout.hyd}, rooted at a {@link HYDDeviceVisualiserView}.
 */
public final class HydBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind stores here the same View object it was given, after casting it,
   * so getRoot hands back that object and not a new one.
   */
  @NonNull
  private final HYDDeviceVisualiserView rootView;

  /**
   * Shares its name with the class. It is filled from the id _hyd_binding, which is the first id
   * bind checks, so a tree that lacks it is reported under that name before any other view.
   */
  @NonNull
  public final ImageView HydBinding;

  /**
   * Fields starting with s0 form the first group that bind fills after HydBinding. auxheat, compr
   * and the pumps are OverridableImageView, while background and the circ views are plain
   * ImageView, so the layout must declare a view of the matching type under each id or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final OverridableImageView s0auxheat;

  @NonNull
  public final ImageView s0background;

  /**
   * The s0 circ and pump views are numbered 1 to 4, as in group s2; groups s1 and s3 stop at 3.
   */
  @NonNull
  public final ImageView s0circ1;

  @NonNull
  public final ImageView s0circ2;

  @NonNull
  public final ImageView s0circ3;

  @NonNull
  public final ImageView s0circ4;

  @NonNull
  public final OverridableImageView s0compr;

  @NonNull
  public final OverridableImageView s0pump1;

  @NonNull
  public final OverridableImageView s0pump2;

  @NonNull
  public final OverridableImageView s0pump3;

  @NonNull
  public final OverridableImageView s0pump4;

  /**
   * Each label field is filled from the id with an underscore before label, so s0txt10Label comes
   * from s0txt10_label. The s0 numbers run 1 to 5 and 8 to 13 with no 6 or 7, so code that builds
   * names or walks ids by number cannot assume an unbroken run.
   */
  @NonNull
  public final TextView s0txt10Label;

  @NonNull
  public final TextView s0txt11Label;

  @NonNull
  public final TextView s0txt12Label;

  @NonNull
  public final TextView s0txt13Label;

  @NonNull
  public final TextView s0txt1Label;

  @NonNull
  public final TextView s0txt2Label;

  @NonNull
  public final TextView s0txt3Label;

  @NonNull
  public final TextView s0txt4Label;

  @NonNull
  public final TextView s0txt5Label;

  @NonNull
  public final TextView s0txt8Label;

  @NonNull
  public final TextView s0txt9Label;

  /**
   * The in and out labels come in pairs numbered 1 and 2 in groups s0 to s3; groups s4 and s5 have
   * no in or out labels.
   */
  @NonNull
  public final TextView s0txtin1Label;

  @NonNull
  public final TextView s0txtin2Label;

  @NonNull
  public final TextView s0txtout1Label;

  @NonNull
  public final TextView s0txtout2Label;

  /**
   * Group s1 has the same kinds of view as s0 but only three circ and three pump views, and adds
   * s1smallboi. Its auxheat, compr and pump views are again OverridableImageView.
   */
  @NonNull
  public final OverridableImageView s1auxheat;

  @NonNull
  public final ImageView s1background;

  @NonNull
  public final ImageView s1circ1;

  @NonNull
  public final ImageView s1circ2;

  @NonNull
  public final ImageView s1circ3;

  @NonNull
  public final OverridableImageView s1compr;

  @NonNull
  public final OverridableImageView s1pump1;

  @NonNull
  public final OverridableImageView s1pump2;

  @NonNull
  public final OverridableImageView s1pump3;

  /**
   * Plain ImageView found under the id s1smallboi; bind checks it after s1pump3 and before the s1
   * labels, because 'p' sorts before 's' and 's' before 't'.
   */
  @NonNull
  public final ImageView s1smallboi;

  /**
   * The s1 labels are numbered 1 to 7 with no gaps, unlike the s0 labels.
   */
  @NonNull
  public final TextView s1txt1Label;

  @NonNull
  public final TextView s1txt2Label;

  @NonNull
  public final TextView s1txt3Label;

  @NonNull
  public final TextView s1txt4Label;

  @NonNull
  public final TextView s1txt5Label;

  @NonNull
  public final TextView s1txt6Label;

  @NonNull
  public final TextView s1txt7Label;

  @NonNull
  public final TextView s1txtin1Label;

  @NonNull
  public final TextView s1txtin2Label;

  @NonNull
  public final TextView s1txtout1Label;

  @NonNull
  public final TextView s1txtout2Label;

  /**
   * Group s2 has four circ and four pump views like s0, plus auxheat, compr and background, with
   * the same split between OverridableImageView and plain ImageView.
   */
  @NonNull
  public final OverridableImageView s2auxheat;

  @NonNull
  public final ImageView s2background;

  @NonNull
  public final ImageView s2circ1;

  @NonNull
  public final ImageView s2circ2;

  @NonNull
  public final ImageView s2circ3;

  @NonNull
  public final ImageView s2circ4;

  @NonNull
  public final OverridableImageView s2compr;

  @NonNull
  public final OverridableImageView s2pump1;

  @NonNull
  public final OverridableImageView s2pump2;

  @NonNull
  public final OverridableImageView s2pump3;

  @NonNull
  public final OverridableImageView s2pump4;

  /**
   * The s2 labels run 1 to 8 with no gaps, followed by the two in and two out labels.
   */
  @NonNull
  public final TextView s2txt1Label;

  @NonNull
  public final TextView s2txt2Label;

  @NonNull
  public final TextView s2txt3Label;

  @NonNull
  public final TextView s2txt4Label;

  @NonNull
  public final TextView s2txt5Label;

  @NonNull
  public final TextView s2txt6Label;

  @NonNull
  public final TextView s2txt7Label;

  @NonNull
  public final TextView s2txt8Label;

  @NonNull
  public final TextView s2txtin1Label;

  @NonNull
  public final TextView s2txtin2Label;

  @NonNull
  public final TextView s2txtout1Label;

  @NonNull
  public final TextView s2txtout2Label;

  /**
   * Group s3 has no auxheat view. Its extra view s3tank is a plain ImageView, while compr and the
   * three pumps remain OverridableImageView.
   */
  @NonNull
  public final ImageView s3background;

  @NonNull
  public final ImageView s3circ1;

  @NonNull
  public final ImageView s3circ2;

  @NonNull
  public final ImageView s3circ3;

  @NonNull
  public final OverridableImageView s3compr;

  @NonNull
  public final OverridableImageView s3pump1;

  @NonNull
  public final OverridableImageView s3pump2;

  @NonNull
  public final OverridableImageView s3pump3;

  @NonNull
  public final ImageView s3tank;

  /**
   * The s3 labels run 1 to 6, followed by the two in and two out labels.
   */
  @NonNull
  public final TextView s3txt1Label;

  @NonNull
  public final TextView s3txt2Label;

  @NonNull
  public final TextView s3txt3Label;

  @NonNull
  public final TextView s3txt4Label;

  @NonNull
  public final TextView s3txt5Label;

  @NonNull
  public final TextView s3txt6Label;

  @NonNull
  public final TextView s3txtin1Label;

  @NonNull
  public final TextView s3txtin2Label;

  @NonNull
  public final TextView s3txtout1Label;

  @NonNull
  public final TextView s3txtout2Label;

  /**
   * In group s4, circ1, circ2, pump1 and pump2 are each split into a and b views. The group has
   * two compr views plus a plain ImageView s4compr2background, and an OverridableImageView
   * s4divertingvalve.
   */
  @NonNull
  public final ImageView s4background;

  @NonNull
  public final ImageView s4circ1a;

  @NonNull
  public final ImageView s4circ1b;

  @NonNull
  public final ImageView s4circ2a;

  @NonNull
  public final ImageView s4circ2b;

  @NonNull
  public final ImageView s4circ3;

  @NonNull
  public final ImageView s4circ4;

  @NonNull
  public final ImageView s4circ5;

  /**
   * s4 is the only group with two numbered compr views. Both are OverridableImageView, whereas
   * s4compr2background beside them is a plain ImageView.
   */
  @NonNull
  public final OverridableImageView s4compr1;

  @NonNull
  public final OverridableImageView s4compr2;

  /**
   * bind checks this id right after s4compr2, because s4compr2 is a prefix of s4compr2background
   * and the shorter name sorts first.
   */
  @NonNull
  public final ImageView s4compr2background;

  /**
   * Typed OverridableImageView like the pumps, so the layout must declare that type under
   * s4divertingvalve.
   */
  @NonNull
  public final OverridableImageView s4divertingvalve;

  @NonNull
  public final OverridableImageView s4pump1a;

  @NonNull
  public final OverridableImageView s4pump1b;

  @NonNull
  public final OverridableImageView s4pump2a;

  @NonNull
  public final OverridableImageView s4pump2b;

  @NonNull
  public final OverridableImageView s4pump3;

  @NonNull
  public final OverridableImageView s4pump4;

  @NonNull
  public final OverridableImageView s4pump5;

  /**
   * The s4 labels are 1, 3 and 5 to 12; 2 and 4 are absent, so this numbering does not match the
   * gaps in s0 either.
   */
  @NonNull
  public final TextView s4txt10Label;

  @NonNull
  public final TextView s4txt11Label;

  @NonNull
  public final TextView s4txt12Label;

  @NonNull
  public final TextView s4txt1Label;

  @NonNull
  public final TextView s4txt3Label;

  @NonNull
  public final TextView s4txt5Label;

  @NonNull
  public final TextView s4txt6Label;

  @NonNull
  public final TextView s4txt7Label;

  @NonNull
  public final TextView s4txt8Label;

  @NonNull
  public final TextView s4txt9Label;

  /**
   * Group s5 has no compr or auxheat view. It holds two boilers, two circ views, two pumps and two
   * valves, and only the background and circ views are plain ImageView.
   */
  @NonNull
  public final ImageView s5background;

  /**
   * Both boiler views are OverridableImageView and are checked right after s5background, in name
   * order.
   */
  @NonNull
  public final OverridableImageView s5boiler1;

  @NonNull
  public final OverridableImageView s5boiler2;

  @NonNull
  public final ImageView s5circ1;

  @NonNull
  public final ImageView s5circ2;

  @NonNull
  public final OverridableImageView s5pump1;

  @NonNull
  public final OverridableImageView s5pump2;

  /**
   * The s5 labels run 1 to 10 with no gaps. s5txt10Label is declared first because its id
   * s5txt10_label sorts before s5txt1_label, since '0' comes before '_'.
   */
  @NonNull
  public final TextView s5txt10Label;

  @NonNull
  public final TextView s5txt1Label;

  @NonNull
  public final TextView s5txt2Label;

  @NonNull
  public final TextView s5txt3Label;

  @NonNull
  public final TextView s5txt4Label;

  @NonNull
  public final TextView s5txt5Label;

  @NonNull
  public final TextView s5txt6Label;

  @NonNull
  public final TextView s5txt7Label;

  @NonNull
  public final TextView s5txt8Label;

  @NonNull
  public final TextView s5txt9Label;

  /**
   * The two valve fields hold the last ids bind checks, so a tree that lacks only these passes
   * every other lookup before it fails.
   */
  @NonNull
  public final OverridableImageView s5valve1;

  @NonNull
  public final OverridableImageView s5valve2;

  private HydBinding(@NonNull HYDDeviceVisualiserView rootView, @NonNull ImageView HydBinding, @NonNull OverridableImageView s0auxheat, @NonNull ImageView s0background, @NonNull ImageView s0circ1, @NonNull ImageView s0circ2, @NonNull ImageView s0circ3, @NonNull ImageView s0circ4, @NonNull OverridableImageView s0compr, @NonNull OverridableImageView s0pump1, @NonNull OverridableImageView s0pump2, @NonNull OverridableImageView s0pump3, @NonNull OverridableImageView s0pump4, @NonNull TextView s0txt10Label, @NonNull TextView s0txt11Label, @NonNull TextView s0txt12Label, @NonNull TextView s0txt13Label, @NonNull TextView s0txt1Label, @NonNull TextView s0txt2Label, @NonNull TextView s0txt3Label, @NonNull TextView s0txt4Label, @NonNull TextView s0txt5Label, @NonNull TextView s0txt8Label, @NonNull TextView s0txt9Label, @NonNull TextView s0txtin1Label, @NonNull TextView s0txtin2Label, @NonNull TextView s0txtout1Label, @NonNull TextView s0txtout2Label, @NonNull OverridableImageView s1auxheat, @NonNull ImageView s1background, @NonNull ImageView s1circ1, @NonNull ImageView s1circ2, @NonNull ImageView s1circ3, @NonNull OverridableImageView s1compr, @NonNull OverridableImageView s1pump1, @NonNull OverridableImageView s1pump2, @NonNull OverridableImageView s1pump3, @NonNull ImageView s1smallboi, @NonNull TextView s1txt1Label, @NonNull TextView s1txt2Label, @NonNull TextView s1txt3Label, @NonNull TextView s1txt4Label, @NonNull TextView s1txt5Label, @NonNull TextView s1txt6Label, @NonNull TextView s1txt7Label, @NonNull TextView s1txtin1Label, @NonNull TextView s1txtin2Label, @NonNull TextView s1txtout1Label, @NonNull TextView s1txtout2Label, @NonNull OverridableImageView s2auxheat, @NonNull ImageView s2background, @NonNull ImageView s2circ1, @NonNull ImageView s2circ2, @NonNull ImageView s2circ3, @NonNull ImageView s2circ4, @NonNull OverridableImageView s2compr, @NonNull OverridableImageView s2pump1, @NonNull OverridableImageView s2pump2, @NonNull OverridableImageView s2pump3, @NonNull OverridableImageView s2pump4, @NonNull TextView s2txt1Label, @NonNull TextView s2txt2Label, @NonNull TextView s2txt3Label, @NonNull TextView s2txt4Label, @NonNull TextView s2txt5Label, @NonNull TextView s2txt6Label, @NonNull TextView s2txt7Label, @NonNull TextView s2txt8Label, @NonNull TextView s2txtin1Label, @NonNull TextView s2txtin2Label, @NonNull TextView s2txtout1Label, @NonNull TextView s2txtout2Label, @NonNull ImageView s3background, @NonNull ImageView s3circ1, @NonNull ImageView s3circ2, @NonNull ImageView s3circ3, @NonNull OverridableImageView s3compr, @NonNull OverridableImageView s3pump1, @NonNull OverridableImageView s3pump2, @NonNull OverridableImageView s3pump3, @NonNull ImageView s3tank, @NonNull TextView s3txt1Label, @NonNull TextView s3txt2Label, @NonNull TextView s3txt3Label, @NonNull TextView s3txt4Label, @NonNull TextView s3txt5Label, @NonNull TextView s3txt6Label, @NonNull TextView s3txtin1Label, @NonNull TextView s3txtin2Label, @NonNull TextView s3txtout1Label, @NonNull TextView s3txtout2Label, @NonNull ImageView s4background, @NonNull ImageView s4circ1a, @NonNull ImageView s4circ1b, @NonNull ImageView s4circ2a, @NonNull ImageView s4circ2b, @NonNull ImageView s4circ3, @NonNull ImageView s4circ4, @NonNull ImageView s4circ5, @NonNull OverridableImageView s4compr1, @NonNull OverridableImageView s4compr2, @NonNull ImageView s4compr2background, @NonNull OverridableImageView s4divertingvalve, @NonNull OverridableImageView s4pump1a, @NonNull OverridableImageView s4pump1b, @NonNull OverridableImageView s4pump2a, @NonNull OverridableImageView s4pump2b, @NonNull OverridableImageView s4pump3, @NonNull OverridableImageView s4pump4, @NonNull OverridableImageView s4pump5, @NonNull TextView s4txt10Label, @NonNull TextView s4txt11Label, @NonNull TextView s4txt12Label, @NonNull TextView s4txt1Label, @NonNull TextView s4txt3Label, @NonNull TextView s4txt5Label, @NonNull TextView s4txt6Label, @NonNull TextView s4txt7Label, @NonNull TextView s4txt8Label, @NonNull TextView s4txt9Label, @NonNull ImageView s5background, @NonNull OverridableImageView s5boiler1, @NonNull OverridableImageView s5boiler2, @NonNull ImageView s5circ1, @NonNull ImageView s5circ2, @NonNull OverridableImageView s5pump1, @NonNull OverridableImageView s5pump2, @NonNull TextView s5txt10Label, @NonNull TextView s5txt1Label, @NonNull TextView s5txt2Label, @NonNull TextView s5txt3Label, @NonNull TextView s5txt4Label, @NonNull TextView s5txt5Label, @NonNull TextView s5txt6Label, @NonNull TextView s5txt7Label, @NonNull TextView s5txt8Label, @NonNull TextView s5txt9Label, @NonNull OverridableImageView s5valve1, @NonNull OverridableImageView s5valve2) {
    // Stores the tree as given; nothing here creates, copies or re-parents a view.
    this.rootView = rootView;
    // Every parameter has the same name as its field, so each store needs this.; without it the
    // parameter would be assigned to itself, the final field would stay unassigned, and the class
    // would not compile.
    this.HydBinding = HydBinding;
    this.s0auxheat = s0auxheat;
    this.s0background = s0background;
    this.s0circ1 = s0circ1;
    this.s0circ2 = s0circ2;
    this.s0circ3 = s0circ3;
    this.s0circ4 = s0circ4;
    this.s0compr = s0compr;
    this.s0pump1 = s0pump1;
    this.s0pump2 = s0pump2;
    this.s0pump3 = s0pump3;
    this.s0pump4 = s0pump4;
    this.s0txt10Label = s0txt10Label;
    this.s0txt11Label = s0txt11Label;
    this.s0txt12Label = s0txt12Label;
    this.s0txt13Label = s0txt13Label;
    this.s0txt1Label = s0txt1Label;
    this.s0txt2Label = s0txt2Label;
    this.s0txt3Label = s0txt3Label;
    this.s0txt4Label = s0txt4Label;
    this.s0txt5Label = s0txt5Label;
    this.s0txt8Label = s0txt8Label;
    this.s0txt9Label = s0txt9Label;
    this.s0txtin1Label = s0txtin1Label;
    this.s0txtin2Label = s0txtin2Label;
    this.s0txtout1Label = s0txtout1Label;
    this.s0txtout2Label = s0txtout2Label;
    this.s1auxheat = s1auxheat;
    this.s1background = s1background;
    this.s1circ1 = s1circ1;
    this.s1circ2 = s1circ2;
    this.s1circ3 = s1circ3;
    this.s1compr = s1compr;
    this.s1pump1 = s1pump1;
    this.s1pump2 = s1pump2;
    this.s1pump3 = s1pump3;
    this.s1smallboi = s1smallboi;
    this.s1txt1Label = s1txt1Label;
    this.s1txt2Label = s1txt2Label;
    this.s1txt3Label = s1txt3Label;
    this.s1txt4Label = s1txt4Label;
    this.s1txt5Label = s1txt5Label;
    this.s1txt6Label = s1txt6Label;
    this.s1txt7Label = s1txt7Label;
    this.s1txtin1Label = s1txtin1Label;
    this.s1txtin2Label = s1txtin2Label;
    this.s1txtout1Label = s1txtout1Label;
    this.s1txtout2Label = s1txtout2Label;
    this.s2auxheat = s2auxheat;
    this.s2background = s2background;
    this.s2circ1 = s2circ1;
    this.s2circ2 = s2circ2;
    this.s2circ3 = s2circ3;
    this.s2circ4 = s2circ4;
    this.s2compr = s2compr;
    this.s2pump1 = s2pump1;
    this.s2pump2 = s2pump2;
    this.s2pump3 = s2pump3;
    this.s2pump4 = s2pump4;
    this.s2txt1Label = s2txt1Label;
    this.s2txt2Label = s2txt2Label;
    this.s2txt3Label = s2txt3Label;
    this.s2txt4Label = s2txt4Label;
    this.s2txt5Label = s2txt5Label;
    this.s2txt6Label = s2txt6Label;
    this.s2txt7Label = s2txt7Label;
    this.s2txt8Label = s2txt8Label;
    this.s2txtin1Label = s2txtin1Label;
    this.s2txtin2Label = s2txtin2Label;
    this.s2txtout1Label = s2txtout1Label;
    this.s2txtout2Label = s2txtout2Label;
    this.s3background = s3background;
    this.s3circ1 = s3circ1;
    this.s3circ2 = s3circ2;
    this.s3circ3 = s3circ3;
    this.s3compr = s3compr;
    this.s3pump1 = s3pump1;
    this.s3pump2 = s3pump2;
    this.s3pump3 = s3pump3;
    this.s3tank = s3tank;
    this.s3txt1Label = s3txt1Label;
    this.s3txt2Label = s3txt2Label;
    this.s3txt3Label = s3txt3Label;
    this.s3txt4Label = s3txt4Label;
    this.s3txt5Label = s3txt5Label;
    this.s3txt6Label = s3txt6Label;
    this.s3txtin1Label = s3txtin1Label;
    this.s3txtin2Label = s3txtin2Label;
    this.s3txtout1Label = s3txtout1Label;
    this.s3txtout2Label = s3txtout2Label;
    this.s4background = s4background;
    this.s4circ1a = s4circ1a;
    this.s4circ1b = s4circ1b;
    this.s4circ2a = s4circ2a;
    this.s4circ2b = s4circ2b;
    this.s4circ3 = s4circ3;
    this.s4circ4 = s4circ4;
    this.s4circ5 = s4circ5;
    this.s4compr1 = s4compr1;
    this.s4compr2 = s4compr2;
    this.s4compr2background = s4compr2background;
    this.s4divertingvalve = s4divertingvalve;
    this.s4pump1a = s4pump1a;
    this.s4pump1b = s4pump1b;
    this.s4pump2a = s4pump2a;
    this.s4pump2b = s4pump2b;
    this.s4pump3 = s4pump3;
    this.s4pump4 = s4pump4;
    this.s4pump5 = s4pump5;
    this.s4txt10Label = s4txt10Label;
    this.s4txt11Label = s4txt11Label;
    this.s4txt12Label = s4txt12Label;
    this.s4txt1Label = s4txt1Label;
    this.s4txt3Label = s4txt3Label;
    this.s4txt5Label = s4txt5Label;
    this.s4txt6Label = s4txt6Label;
    this.s4txt7Label = s4txt7Label;
    this.s4txt8Label = s4txt8Label;
    this.s4txt9Label = s4txt9Label;
    this.s5background = s5background;
    this.s5boiler1 = s5boiler1;
    this.s5boiler2 = s5boiler2;
    this.s5circ1 = s5circ1;
    this.s5circ2 = s5circ2;
    this.s5pump1 = s5pump1;
    this.s5pump2 = s5pump2;
    this.s5txt10Label = s5txt10Label;
    this.s5txt1Label = s5txt1Label;
    this.s5txt2Label = s5txt2Label;
    this.s5txt3Label = s5txt3Label;
    this.s5txt4Label = s5txt4Label;
    this.s5txt5Label = s5txt5Label;
    this.s5txt6Label = s5txt6Label;
    this.s5txt7Label = s5txt7Label;
    this.s5txt8Label = s5txt8Label;
    this.s5txt9Label = s5txt9Label;
    this.s5valve1 = s5valve1;
    this.s5valve2 = s5valve2;
  }

  /**
   * Implements ViewBinding's getRoot. The narrower return type is allowed as a covariant override,
   * so a caller holding a HydBinding gets the visualiser view without a cast.
   */
  @Override
  @NonNull
  public HYDDeviceVisualiserView getRoot() {
    // Returns the same object on every call: the view that bind received and cast.
    return rootView;
  }

  /**
   * Overload for a tree with no parent. No layout params are taken from a parent and nothing is
   * attached, so the caller must add getRoot() to a container itself before the tree can be shown.
   */
  @NonNull
  public static HydBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the one combination in which the null
    // parent never reaches parent.addView.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, attaches the root if asked, then binds it. When attachToParent is true,
   * parent must be non-null, because the attach step calls parent.addView directly.
   */
  @NonNull
  public static HydBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when the caller wants attaching. LayoutInflater still uses a
    // non-null parent to build the root's layout params, but it returns the inflated root itself;
    // attaching at this step would return the parent instead, and bind would then receive the
    // wrong view.
    View root = inflater.inflate(R.layout.hyd, parent, false);
    // Attaching happens after inflation and before bind. So if the layout lacks, say, s3tank and
    // attachToParent is true, the root is already in the parent when bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // The result comes from bind, so both inflate overloads share all of bind's failure cases.
    return bind(root);
  }

  /**
   * rootView must be the top of a hyd tree. ViewBindings.findChildViewById searches each child of
   * rootView and that child's descendants, and returns null when rootView is not a ViewGroup; in
   * that case the very first lookup fails and the error names _hyd_binding.
   */
  @NonNull
  public static HydBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the id whose lookup
    // came back null, and the code after the block turns that id into a resource name.
    int id;
    // The label missingId and the String missingId after the block live in Java's separate
    // namespaces for labels and variables, so they do not clash. Any break jumps to the end of the
    // block and on to the throw; the only normal way out is the return inside the block.
    missingId: {
      // Each step sets id before its lookup, so a failed lookup leaves id naming that view.
      // Lookups run in the order of the resource names compared character by character;
      // _hyd_binding comes first because '_' sorts before 's'.
      id = R.id._hyd_binding;
      // From here on, this local hides the class name wherever HydBinding appears in an
      // expression; new HydBinding(...) at the end still names the class because new expects a
      // type. The lookup's return type is inferred from the variable, so a view of another type
      // raises ClassCastException at this assignment and does not produce null.
      ImageView HydBinding = ViewBindings.findChildViewById(rootView, id);
      // A null ends every remaining lookup, so only the first missing id is ever reported, even if
      // several are absent.
      if (HydBinding == null) {
        break missingId;
      }

      // The layout must declare an OverridableImageView, or a subtype, under s0auxheat. A plain
      // ImageView under this id causes ClassCastException and not the missing-view error.
      id = R.id.s0auxheat;
      OverridableImageView s0auxheat = ViewBindings.findChildViewById(rootView, id);
      if (s0auxheat == null) {
        break missingId;
      }

      id = R.id.s0background;
      ImageView s0background = ViewBindings.findChildViewById(rootView, id);
      if (s0background == null) {
        break missingId;
      }

      id = R.id.s0circ1;
      ImageView s0circ1 = ViewBindings.findChildViewById(rootView, id);
      if (s0circ1 == null) {
        break missingId;
      }

      id = R.id.s0circ2;
      ImageView s0circ2 = ViewBindings.findChildViewById(rootView, id);
      if (s0circ2 == null) {
        break missingId;
      }

      id = R.id.s0circ3;
      ImageView s0circ3 = ViewBindings.findChildViewById(rootView, id);
      if (s0circ3 == null) {
        break missingId;
      }

      id = R.id.s0circ4;
      ImageView s0circ4 = ViewBindings.findChildViewById(rootView, id);
      if (s0circ4 == null) {
        break missingId;
      }

      id = R.id.s0compr;
      OverridableImageView s0compr = ViewBindings.findChildViewById(rootView, id);
      if (s0compr == null) {
        break missingId;
      }

      id = R.id.s0pump1;
      OverridableImageView s0pump1 = ViewBindings.findChildViewById(rootView, id);
      if (s0pump1 == null) {
        break missingId;
      }

      id = R.id.s0pump2;
      OverridableImageView s0pump2 = ViewBindings.findChildViewById(rootView, id);
      if (s0pump2 == null) {
        break missingId;
      }

      id = R.id.s0pump3;
      OverridableImageView s0pump3 = ViewBindings.findChildViewById(rootView, id);
      if (s0pump3 == null) {
        break missingId;
      }

      id = R.id.s0pump4;
      OverridableImageView s0pump4 = ViewBindings.findChildViewById(rootView, id);
      if (s0pump4 == null) {
        break missingId;
      }

      // Layout ids keep the underscore (s0txt10_label) while the local and the field drop it and
      // capitalize Label, so renaming only one side breaks the match. This id is checked before
      // s0txt1_label because '0' sorts before '_'.
      id = R.id.s0txt10_label;
      TextView s0txt10Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt10Label == null) {
        break missingId;
      }

      id = R.id.s0txt11_label;
      TextView s0txt11Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt11Label == null) {
        break missingId;
      }

      id = R.id.s0txt12_label;
      TextView s0txt12Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt12Label == null) {
        break missingId;
      }

      id = R.id.s0txt13_label;
      TextView s0txt13Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt13Label == null) {
        break missingId;
      }

      // After s0txt13_label the order returns to s0txt1_label, then 2 to 5, 8 and 9; no id
      // numbered 6 or 7 is looked up for s0.
      id = R.id.s0txt1_label;
      TextView s0txt1Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt1Label == null) {
        break missingId;
      }

      id = R.id.s0txt2_label;
      TextView s0txt2Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt2Label == null) {
        break missingId;
      }

      id = R.id.s0txt3_label;
      TextView s0txt3Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt3Label == null) {
        break missingId;
      }

      id = R.id.s0txt4_label;
      TextView s0txt4Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt4Label == null) {
        break missingId;
      }

      id = R.id.s0txt5_label;
      TextView s0txt5Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt5Label == null) {
        break missingId;
      }

      id = R.id.s0txt8_label;
      TextView s0txt8Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt8Label == null) {
        break missingId;
      }

      id = R.id.s0txt9_label;
      TextView s0txt9Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txt9Label == null) {
        break missingId;
      }

      id = R.id.s0txtin1_label;
      TextView s0txtin1Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txtin1Label == null) {
        break missingId;
      }

      id = R.id.s0txtin2_label;
      TextView s0txtin2Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txtin2Label == null) {
        break missingId;
      }

      id = R.id.s0txtout1_label;
      TextView s0txtout1Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txtout1Label == null) {
        break missingId;
      }

      id = R.id.s0txtout2_label;
      TextView s0txtout2Label = ViewBindings.findChildViewById(rootView, id);
      if (s0txtout2Label == null) {
        break missingId;
      }

      // Group s1 begins here. A failure from this point on means that HydBinding and every s0 view
      // were found.
      id = R.id.s1auxheat;
      OverridableImageView s1auxheat = ViewBindings.findChildViewById(rootView, id);
      if (s1auxheat == null) {
        break missingId;
      }

      id = R.id.s1background;
      ImageView s1background = ViewBindings.findChildViewById(rootView, id);
      if (s1background == null) {
        break missingId;
      }

      id = R.id.s1circ1;
      ImageView s1circ1 = ViewBindings.findChildViewById(rootView, id);
      if (s1circ1 == null) {
        break missingId;
      }

      id = R.id.s1circ2;
      ImageView s1circ2 = ViewBindings.findChildViewById(rootView, id);
      if (s1circ2 == null) {
        break missingId;
      }

      id = R.id.s1circ3;
      ImageView s1circ3 = ViewBindings.findChildViewById(rootView, id);
      if (s1circ3 == null) {
        break missingId;
      }

      id = R.id.s1compr;
      OverridableImageView s1compr = ViewBindings.findChildViewById(rootView, id);
      if (s1compr == null) {
        break missingId;
      }

      id = R.id.s1pump1;
      OverridableImageView s1pump1 = ViewBindings.findChildViewById(rootView, id);
      if (s1pump1 == null) {
        break missingId;
      }

      id = R.id.s1pump2;
      OverridableImageView s1pump2 = ViewBindings.findChildViewById(rootView, id);
      if (s1pump2 == null) {
        break missingId;
      }

      id = R.id.s1pump3;
      OverridableImageView s1pump3 = ViewBindings.findChildViewById(rootView, id);
      if (s1pump3 == null) {
        break missingId;
      }

      id = R.id.s1smallboi;
      ImageView s1smallboi = ViewBindings.findChildViewById(rootView, id);
      if (s1smallboi == null) {
        break missingId;
      }

      id = R.id.s1txt1_label;
      TextView s1txt1Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txt1Label == null) {
        break missingId;
      }

      id = R.id.s1txt2_label;
      TextView s1txt2Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txt2Label == null) {
        break missingId;
      }

      id = R.id.s1txt3_label;
      TextView s1txt3Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txt3Label == null) {
        break missingId;
      }

      id = R.id.s1txt4_label;
      TextView s1txt4Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txt4Label == null) {
        break missingId;
      }

      id = R.id.s1txt5_label;
      TextView s1txt5Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txt5Label == null) {
        break missingId;
      }

      id = R.id.s1txt6_label;
      TextView s1txt6Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txt6Label == null) {
        break missingId;
      }

      id = R.id.s1txt7_label;
      TextView s1txt7Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txt7Label == null) {
        break missingId;
      }

      id = R.id.s1txtin1_label;
      TextView s1txtin1Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txtin1Label == null) {
        break missingId;
      }

      id = R.id.s1txtin2_label;
      TextView s1txtin2Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txtin2Label == null) {
        break missingId;
      }

      id = R.id.s1txtout1_label;
      TextView s1txtout1Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txtout1Label == null) {
        break missingId;
      }

      id = R.id.s1txtout2_label;
      TextView s1txtout2Label = ViewBindings.findChildViewById(rootView, id);
      if (s1txtout2Label == null) {
        break missingId;
      }

      // The s2 lookups start here and follow the same layout as s0, with four circ ids and four
      // pump ids.
      id = R.id.s2auxheat;
      OverridableImageView s2auxheat = ViewBindings.findChildViewById(rootView, id);
      if (s2auxheat == null) {
        break missingId;
      }

      id = R.id.s2background;
      ImageView s2background = ViewBindings.findChildViewById(rootView, id);
      if (s2background == null) {
        break missingId;
      }

      id = R.id.s2circ1;
      ImageView s2circ1 = ViewBindings.findChildViewById(rootView, id);
      if (s2circ1 == null) {
        break missingId;
      }

      id = R.id.s2circ2;
      ImageView s2circ2 = ViewBindings.findChildViewById(rootView, id);
      if (s2circ2 == null) {
        break missingId;
      }

      id = R.id.s2circ3;
      ImageView s2circ3 = ViewBindings.findChildViewById(rootView, id);
      if (s2circ3 == null) {
        break missingId;
      }

      id = R.id.s2circ4;
      ImageView s2circ4 = ViewBindings.findChildViewById(rootView, id);
      if (s2circ4 == null) {
        break missingId;
      }

      id = R.id.s2compr;
      OverridableImageView s2compr = ViewBindings.findChildViewById(rootView, id);
      if (s2compr == null) {
        break missingId;
      }

      id = R.id.s2pump1;
      OverridableImageView s2pump1 = ViewBindings.findChildViewById(rootView, id);
      if (s2pump1 == null) {
        break missingId;
      }

      id = R.id.s2pump2;
      OverridableImageView s2pump2 = ViewBindings.findChildViewById(rootView, id);
      if (s2pump2 == null) {
        break missingId;
      }

      id = R.id.s2pump3;
      OverridableImageView s2pump3 = ViewBindings.findChildViewById(rootView, id);
      if (s2pump3 == null) {
        break missingId;
      }

      id = R.id.s2pump4;
      OverridableImageView s2pump4 = ViewBindings.findChildViewById(rootView, id);
      if (s2pump4 == null) {
        break missingId;
      }

      id = R.id.s2txt1_label;
      TextView s2txt1Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt1Label == null) {
        break missingId;
      }

      id = R.id.s2txt2_label;
      TextView s2txt2Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt2Label == null) {
        break missingId;
      }

      id = R.id.s2txt3_label;
      TextView s2txt3Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt3Label == null) {
        break missingId;
      }

      id = R.id.s2txt4_label;
      TextView s2txt4Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt4Label == null) {
        break missingId;
      }

      id = R.id.s2txt5_label;
      TextView s2txt5Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt5Label == null) {
        break missingId;
      }

      id = R.id.s2txt6_label;
      TextView s2txt6Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt6Label == null) {
        break missingId;
      }

      id = R.id.s2txt7_label;
      TextView s2txt7Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt7Label == null) {
        break missingId;
      }

      id = R.id.s2txt8_label;
      TextView s2txt8Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txt8Label == null) {
        break missingId;
      }

      id = R.id.s2txtin1_label;
      TextView s2txtin1Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txtin1Label == null) {
        break missingId;
      }

      id = R.id.s2txtin2_label;
      TextView s2txtin2Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txtin2Label == null) {
        break missingId;
      }

      id = R.id.s2txtout1_label;
      TextView s2txtout1Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txtout1Label == null) {
        break missingId;
      }

      id = R.id.s2txtout2_label;
      TextView s2txtout2Label = ViewBindings.findChildViewById(rootView, id);
      if (s2txtout2Label == null) {
        break missingId;
      }

      // The s3 lookups start at s3background, because group s3 has no auxheat id.
      id = R.id.s3background;
      ImageView s3background = ViewBindings.findChildViewById(rootView, id);
      if (s3background == null) {
        break missingId;
      }

      id = R.id.s3circ1;
      ImageView s3circ1 = ViewBindings.findChildViewById(rootView, id);
      if (s3circ1 == null) {
        break missingId;
      }

      id = R.id.s3circ2;
      ImageView s3circ2 = ViewBindings.findChildViewById(rootView, id);
      if (s3circ2 == null) {
        break missingId;
      }

      id = R.id.s3circ3;
      ImageView s3circ3 = ViewBindings.findChildViewById(rootView, id);
      if (s3circ3 == null) {
        break missingId;
      }

      id = R.id.s3compr;
      OverridableImageView s3compr = ViewBindings.findChildViewById(rootView, id);
      if (s3compr == null) {
        break missingId;
      }

      id = R.id.s3pump1;
      OverridableImageView s3pump1 = ViewBindings.findChildViewById(rootView, id);
      if (s3pump1 == null) {
        break missingId;
      }

      id = R.id.s3pump2;
      OverridableImageView s3pump2 = ViewBindings.findChildViewById(rootView, id);
      if (s3pump2 == null) {
        break missingId;
      }

      id = R.id.s3pump3;
      OverridableImageView s3pump3 = ViewBindings.findChildViewById(rootView, id);
      if (s3pump3 == null) {
        break missingId;
      }

      // s3tank falls between s3pump3 and the s3 labels in name order.
      id = R.id.s3tank;
      ImageView s3tank = ViewBindings.findChildViewById(rootView, id);
      if (s3tank == null) {
        break missingId;
      }

      id = R.id.s3txt1_label;
      TextView s3txt1Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txt1Label == null) {
        break missingId;
      }

      id = R.id.s3txt2_label;
      TextView s3txt2Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txt2Label == null) {
        break missingId;
      }

      id = R.id.s3txt3_label;
      TextView s3txt3Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txt3Label == null) {
        break missingId;
      }

      id = R.id.s3txt4_label;
      TextView s3txt4Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txt4Label == null) {
        break missingId;
      }

      id = R.id.s3txt5_label;
      TextView s3txt5Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txt5Label == null) {
        break missingId;
      }

      id = R.id.s3txt6_label;
      TextView s3txt6Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txt6Label == null) {
        break missingId;
      }

      id = R.id.s3txtin1_label;
      TextView s3txtin1Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txtin1Label == null) {
        break missingId;
      }

      id = R.id.s3txtin2_label;
      TextView s3txtin2Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txtin2Label == null) {
        break missingId;
      }

      id = R.id.s3txtout1_label;
      TextView s3txtout1Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txtout1Label == null) {
        break missingId;
      }

      id = R.id.s3txtout2_label;
      TextView s3txtout2Label = ViewBindings.findChildViewById(rootView, id);
      if (s3txtout2Label == null) {
        break missingId;
      }

      // The s4 lookups start here. Each a and b id follows its base number, so the order runs
      // s4circ1a, s4circ1b, s4circ2a, s4circ2b and then s4circ3.
      id = R.id.s4background;
      ImageView s4background = ViewBindings.findChildViewById(rootView, id);
      if (s4background == null) {
        break missingId;
      }

      id = R.id.s4circ1a;
      ImageView s4circ1a = ViewBindings.findChildViewById(rootView, id);
      if (s4circ1a == null) {
        break missingId;
      }

      id = R.id.s4circ1b;
      ImageView s4circ1b = ViewBindings.findChildViewById(rootView, id);
      if (s4circ1b == null) {
        break missingId;
      }

      id = R.id.s4circ2a;
      ImageView s4circ2a = ViewBindings.findChildViewById(rootView, id);
      if (s4circ2a == null) {
        break missingId;
      }

      id = R.id.s4circ2b;
      ImageView s4circ2b = ViewBindings.findChildViewById(rootView, id);
      if (s4circ2b == null) {
        break missingId;
      }

      id = R.id.s4circ3;
      ImageView s4circ3 = ViewBindings.findChildViewById(rootView, id);
      if (s4circ3 == null) {
        break missingId;
      }

      id = R.id.s4circ4;
      ImageView s4circ4 = ViewBindings.findChildViewById(rootView, id);
      if (s4circ4 == null) {
        break missingId;
      }

      id = R.id.s4circ5;
      ImageView s4circ5 = ViewBindings.findChildViewById(rootView, id);
      if (s4circ5 == null) {
        break missingId;
      }

      id = R.id.s4compr1;
      OverridableImageView s4compr1 = ViewBindings.findChildViewById(rootView, id);
      if (s4compr1 == null) {
        break missingId;
      }

      id = R.id.s4compr2;
      OverridableImageView s4compr2 = ViewBindings.findChildViewById(rootView, id);
      if (s4compr2 == null) {
        break missingId;
      }

      // Checked after s4compr2 because that name is a prefix of this one.
      id = R.id.s4compr2background;
      ImageView s4compr2background = ViewBindings.findChildViewById(rootView, id);
      if (s4compr2background == null) {
        break missingId;
      }

      id = R.id.s4divertingvalve;
      OverridableImageView s4divertingvalve = ViewBindings.findChildViewById(rootView, id);
      if (s4divertingvalve == null) {
        break missingId;
      }

      id = R.id.s4pump1a;
      OverridableImageView s4pump1a = ViewBindings.findChildViewById(rootView, id);
      if (s4pump1a == null) {
        break missingId;
      }

      id = R.id.s4pump1b;
      OverridableImageView s4pump1b = ViewBindings.findChildViewById(rootView, id);
      if (s4pump1b == null) {
        break missingId;
      }

      id = R.id.s4pump2a;
      OverridableImageView s4pump2a = ViewBindings.findChildViewById(rootView, id);
      if (s4pump2a == null) {
        break missingId;
      }

      id = R.id.s4pump2b;
      OverridableImageView s4pump2b = ViewBindings.findChildViewById(rootView, id);
      if (s4pump2b == null) {
        break missingId;
      }

      id = R.id.s4pump3;
      OverridableImageView s4pump3 = ViewBindings.findChildViewById(rootView, id);
      if (s4pump3 == null) {
        break missingId;
      }

      id = R.id.s4pump4;
      OverridableImageView s4pump4 = ViewBindings.findChildViewById(rootView, id);
      if (s4pump4 == null) {
        break missingId;
      }

      id = R.id.s4pump5;
      OverridableImageView s4pump5 = ViewBindings.findChildViewById(rootView, id);
      if (s4pump5 == null) {
        break missingId;
      }

      // The s4 labels are checked as 10, 11 and 12, then 1, 3 and 5 to 9; there are no lookups for
      // s4txt2_label or s4txt4_label.
      id = R.id.s4txt10_label;
      TextView s4txt10Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt10Label == null) {
        break missingId;
      }

      id = R.id.s4txt11_label;
      TextView s4txt11Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt11Label == null) {
        break missingId;
      }

      id = R.id.s4txt12_label;
      TextView s4txt12Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt12Label == null) {
        break missingId;
      }

      id = R.id.s4txt1_label;
      TextView s4txt1Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt1Label == null) {
        break missingId;
      }

      id = R.id.s4txt3_label;
      TextView s4txt3Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt3Label == null) {
        break missingId;
      }

      id = R.id.s4txt5_label;
      TextView s4txt5Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt5Label == null) {
        break missingId;
      }

      id = R.id.s4txt6_label;
      TextView s4txt6Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt6Label == null) {
        break missingId;
      }

      id = R.id.s4txt7_label;
      TextView s4txt7Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt7Label == null) {
        break missingId;
      }

      id = R.id.s4txt8_label;
      TextView s4txt8Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt8Label == null) {
        break missingId;
      }

      id = R.id.s4txt9_label;
      TextView s4txt9Label = ViewBindings.findChildViewById(rootView, id);
      if (s4txt9Label == null) {
        break missingId;
      }

      // The s5 lookups cover the background, both boilers, both circ views and both pumps, then
      // the labels, then the valves.
      id = R.id.s5background;
      ImageView s5background = ViewBindings.findChildViewById(rootView, id);
      if (s5background == null) {
        break missingId;
      }

      id = R.id.s5boiler1;
      OverridableImageView s5boiler1 = ViewBindings.findChildViewById(rootView, id);
      if (s5boiler1 == null) {
        break missingId;
      }

      id = R.id.s5boiler2;
      OverridableImageView s5boiler2 = ViewBindings.findChildViewById(rootView, id);
      if (s5boiler2 == null) {
        break missingId;
      }

      id = R.id.s5circ1;
      ImageView s5circ1 = ViewBindings.findChildViewById(rootView, id);
      if (s5circ1 == null) {
        break missingId;
      }

      id = R.id.s5circ2;
      ImageView s5circ2 = ViewBindings.findChildViewById(rootView, id);
      if (s5circ2 == null) {
        break missingId;
      }

      id = R.id.s5pump1;
      OverridableImageView s5pump1 = ViewBindings.findChildViewById(rootView, id);
      if (s5pump1 == null) {
        break missingId;
      }

      id = R.id.s5pump2;
      OverridableImageView s5pump2 = ViewBindings.findChildViewById(rootView, id);
      if (s5pump2 == null) {
        break missingId;
      }

      // s5txt10_label is checked before s5txt1_label because '0' sorts before '_'.
      id = R.id.s5txt10_label;
      TextView s5txt10Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt10Label == null) {
        break missingId;
      }

      id = R.id.s5txt1_label;
      TextView s5txt1Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt1Label == null) {
        break missingId;
      }

      id = R.id.s5txt2_label;
      TextView s5txt2Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt2Label == null) {
        break missingId;
      }

      id = R.id.s5txt3_label;
      TextView s5txt3Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt3Label == null) {
        break missingId;
      }

      id = R.id.s5txt4_label;
      TextView s5txt4Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt4Label == null) {
        break missingId;
      }

      id = R.id.s5txt5_label;
      TextView s5txt5Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt5Label == null) {
        break missingId;
      }

      id = R.id.s5txt6_label;
      TextView s5txt6Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt6Label == null) {
        break missingId;
      }

      id = R.id.s5txt7_label;
      TextView s5txt7Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt7Label == null) {
        break missingId;
      }

      id = R.id.s5txt8_label;
      TextView s5txt8Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt8Label == null) {
        break missingId;
      }

      id = R.id.s5txt9_label;
      TextView s5txt9Label = ViewBindings.findChildViewById(rootView, id);
      if (s5txt9Label == null) {
        break missingId;
      }

      // An OverridableImageView must be declared under s5valve1, and likewise under s5valve2.
      id = R.id.s5valve1;
      OverridableImageView s5valve1 = ViewBindings.findChildViewById(rootView, id);
      if (s5valve1 == null) {
        break missingId;
      }

      // Last lookup. If it succeeds, every local is non-null and control reaches the constructor.
      id = R.id.s5valve2;
      OverridableImageView s5valve2 = ViewBindings.findChildViewById(rootView, id);
      if (s5valve2 == null) {
        break missingId;
      }

      // rootView is cast only here, after every child has been found, so a root of another type
      // passes all lookups and then throws ClassCastException at this point. The arguments follow
      // the constructor's parameter order exactly.
      return new HydBinding((HYDDeviceVisualiserView) rootView, HydBinding, s0auxheat, s0background, s0circ1, s0circ2, s0circ3, s0circ4, s0compr, s0pump1, s0pump2, s0pump3, s0pump4, s0txt10Label, s0txt11Label, s0txt12Label, s0txt13Label, s0txt1Label, s0txt2Label, s0txt3Label, s0txt4Label, s0txt5Label, s0txt8Label, s0txt9Label, s0txtin1Label, s0txtin2Label, s0txtout1Label, s0txtout2Label, s1auxheat, s1background, s1circ1, s1circ2, s1circ3, s1compr, s1pump1, s1pump2, s1pump3, s1smallboi, s1txt1Label, s1txt2Label, s1txt3Label, s1txt4Label, s1txt5Label, s1txt6Label, s1txt7Label, s1txtin1Label, s1txtin2Label, s1txtout1Label, s1txtout2Label, s2auxheat, s2background, s2circ1, s2circ2, s2circ3, s2circ4, s2compr, s2pump1, s2pump2, s2pump3, s2pump4, s2txt1Label, s2txt2Label, s2txt3Label, s2txt4Label, s2txt5Label, s2txt6Label, s2txt7Label, s2txt8Label, s2txtin1Label, s2txtin2Label, s2txtout1Label, s2txtout2Label, s3background, s3circ1, s3circ2, s3circ3, s3compr, s3pump1, s3pump2, s3pump3, s3tank, s3txt1Label, s3txt2Label, s3txt3Label, s3txt4Label, s3txt5Label, s3txt6Label, s3txtin1Label, s3txtin2Label, s3txtout1Label, s3txtout2Label, s4background, s4circ1a, s4circ1b, s4circ2a, s4circ2b, s4circ3, s4circ4, s4circ5, s4compr1, s4compr2, s4compr2background, s4divertingvalve, s4pump1a, s4pump1b, s4pump2a, s4pump2b, s4pump3, s4pump4, s4pump5, s4txt10Label, s4txt11Label, s4txt12Label, s4txt1Label, s4txt3Label, s4txt5Label, s4txt6Label, s4txt7Label, s4txt8Label, s4txt9Label, s5background, s5boiler1, s5boiler2, s5circ1, s5circ2, s5pump1, s5pump2, s5txt10Label, s5txt1Label, s5txt2Label, s5txt3Label, s5txt4Label, s5txt5Label, s5txt6Label, s5txt7Label, s5txt8Label, s5txt9Label, s5valve1, s5valve2);
    }
    // Reached only through a break. getResourceName uses the root's resources to turn the failed
    // id into its full resource name in package:type/entry form; for example, a layout lacking
    // s3tank gives a name ending in id/s3tank.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException with the resource name appended. Callers of bind or
    // inflate get this for a missing view and ClassCastException for a view of the wrong type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
