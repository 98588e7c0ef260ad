/*
 * Wraps the inflated setpoints_fragment tree and exposes its thirteen named children as final
 * fields fixed at construction: text views, guidelines, image views and two nested
 * ConstraintLayouts. Both inflate overloads end in bind. bind looks up each child by id in a fixed
 * order inside a labeled block. The first lookup that returns null breaks out of the block, and
 * that id is turned into a resource name for the exception. Only when every child is found does
 * bind build the instance, casting the root to ConstraintLayout.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

/**
 * View binding for the setpoints_fragment layout.
 */
public final class SetpointsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView coolTextview;

  @NonNull
  public final Guideline guidelineX1a;

  @NonNull
  public final Guideline guidelineX1b;

  @NonNull
  public final Guideline guidelineX2a;

  @NonNull
  public final Guideline guidelineX2b;

  @NonNull
  public final Guideline guidelineY;

  @NonNull
  public final TextView heatTextview;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout layoutButtons;

  @NonNull
  public final ConstraintLayout layoutImage;

  @NonNull
  public final ImageView minusImageview;

  @NonNull
  public final ImageView plusImageview;

  @NonNull
  public final TextView unitTextview;

  /**
   * Private, so instances come only from bind, which passes a constructor argument only after its
   * lookup returned non-null.
   */
  private SetpointsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView coolTextview, @NonNull Guideline guidelineX1a,
      @NonNull Guideline guidelineX1b, @NonNull Guideline guidelineX2a,
      @NonNull Guideline guidelineX2b, @NonNull Guideline guidelineY,
      @NonNull TextView heatTextview, @NonNull ImageView imageView,
      @NonNull ConstraintLayout layoutButtons, @NonNull ConstraintLayout layoutImage,
      @NonNull ImageView minusImageview, @NonNull ImageView plusImageview,
      @NonNull TextView unitTextview) {
    this.rootView = rootView;
    this.coolTextview = coolTextview;
    this.guidelineX1a = guidelineX1a;
    this.guidelineX1b = guidelineX1b;
    this.guidelineX2a = guidelineX2a;
    this.guidelineX2b = guidelineX2b;
    this.guidelineY = guidelineY;
    this.heatTextview = heatTextview;
    this.imageView = imageView;
    this.layoutButtons = layoutButtons;
    this.layoutImage = layoutImage;
    this.minusImageview = minusImageview;
    this.plusImageview = plusImageview;
    this.unitTextview = unitTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SetpointsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build layout params from, so the root's
    // layout_ attributes from the XML are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SetpointsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout root instead of parent, so bind gets the
    // right view. Attaching happens by hand afterwards, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.setpoints_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SetpointsFragmentBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the id of the lookup that
    // failed.
    int id;
    missingId: {
      // The order does not affect success, only which id is reported when several are absent. For
      // example, if guideline_x2a and unit_textview are both missing, the first four lookups pass,
      // the break happens at guideline_x2a, and only that name appears in the message.
      id = R.id.cool_textview;
      TextView coolTextview = ViewBindings.findChildViewById(rootView, id);
      if (coolTextview == null) {
        break missingId;
      }

      id = R.id.guideline_x1a;
      Guideline guidelineX1a = ViewBindings.findChildViewById(rootView, id);
      if (guidelineX1a == null) {
        break missingId;
      }

      id = R.id.guideline_x1b;
      Guideline guidelineX1b = ViewBindings.findChildViewById(rootView, id);
      if (guidelineX1b == null) {
        break missingId;
      }

      id = R.id.guideline_x2a;
      Guideline guidelineX2a = ViewBindings.findChildViewById(rootView, id);
      if (guidelineX2a == null) {
        break missingId;
      }

      id = R.id.guideline_x2b;
      Guideline guidelineX2b = ViewBindings.findChildViewById(rootView, id);
      if (guidelineX2b == null) {
        break missingId;
      }

      id = R.id.guideline_y;
      Guideline guidelineY = ViewBindings.findChildViewById(rootView, id);
      if (guidelineY == null) {
        break missingId;
      }

      id = R.id.heat_textview;
      TextView heatTextview = ViewBindings.findChildViewById(rootView, id);
      if (heatTextview == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      ConstraintLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_image;
      ConstraintLayout layoutImage = ViewBindings.findChildViewById(rootView, id);
      if (layoutImage == null) {
        break missingId;
      }

      id = R.id.minus_imageview;
      ImageView minusImageview = ViewBindings.findChildViewById(rootView, id);
      if (minusImageview == null) {
        break missingId;
      }

      id = R.id.plus_imageview;
      ImageView plusImageview = ViewBindings.findChildViewById(rootView, id);
      if (plusImageview == null) {
        break missingId;
      }

      id = R.id.unit_textview;
      TextView unitTextview = ViewBindings.findChildViewById(rootView, id);
      if (unitTextview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a ConstraintLayout,
      // even when all thirteen children were found.
      return new SetpointsFragmentBinding((ConstraintLayout) rootView, coolTextview, guidelineX1a,
          guidelineX1b, guidelineX2a, guidelineX2b, guidelineY, heatTextview, imageView,
          layoutButtons, layoutImage, minusImageview, plusImageview, unitTextview);
    }
    // getResourceName turns the integer id into its package:type/entry form using rootView's
    // resources. It throws Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
