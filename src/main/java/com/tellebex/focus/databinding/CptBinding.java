/*
 * Binds the cpt layout, whose root is a CPTDeviceVisualiserView, to typed references for its five
 * child views so callers can reach them without repeated lookups. Callers either inflate the
 * layout through one of the two inflate overloads, both of which end in bind, or call bind on a
 * root that is already inflated. bind resolves each child by id in a fixed order and fails on the
 * first one it cannot find. The resulting object holds only final references and does no further
 * work.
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
import com.tellebex.focus.devices.cpt.CPTDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

public final class CptBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the visualiser so callers need no cast.
   */
  @NonNull
  private final CPTDeviceVisualiserView rootView;

  /**
   * The only child typed as OverridableImageView; the other images are plain ImageView.
   */
  @NonNull
  public final OverridableImageView alarm;

  @NonNull
  public final ImageView power;

  @NonNull
  public final ImageView refrigeration;

  @NonNull
  public final TextView refrigerationLabel;

  @NonNull
  public final ImageView service;

  private CptBinding(@NonNull CPTDeviceVisualiserView rootView,
      @NonNull OverridableImageView alarm, @NonNull ImageView power,
      @NonNull ImageView refrigeration, @NonNull TextView refrigerationLabel,
      @NonNull ImageView service) {
    this.rootView = rootView;
    this.alarm = alarm;
    this.power = power;
    this.refrigeration = refrigeration;
    this.refrigerationLabel = refrigerationLabel;
    this.service = service;
  }

  @Override
  @NonNull
  public CPTDeviceVisualiserView getRoot() {
    return rootView;
  }

  @NonNull
  public static CptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attachment is
    // left false and done by hand below, so when attachToParent is true the parent must be
    // non-null.
    View root = inflater.inflate(R.layout.cpt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CptBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the first view not found; for example, if alarm is found but power is absent, id stays at
    // R.id.power.
    missingId: {
      id = R.id.alarm;
      OverridableImageView alarm = ViewBindings.findChildViewById(rootView, id);
      if (alarm == null) {
        break missingId;
      }

      id = R.id.power;
      ImageView power = ViewBindings.findChildViewById(rootView, id);
      if (power == null) {
        break missingId;
      }

      id = R.id.refrigeration;
      ImageView refrigeration = ViewBindings.findChildViewById(rootView, id);
      if (refrigeration == null) {
        break missingId;
      }

      id = R.id.refrigeration_label;
      TextView refrigerationLabel = ViewBindings.findChildViewById(rootView, id);
      if (refrigerationLabel == null) {
        break missingId;
      }

      id = R.id.service;
      ImageView service = ViewBindings.findChildViewById(rootView, id);
      if (service == null) {
        break missingId;
      }

      return new CptBinding((CPTDeviceVisualiserView) rootView, alarm, power, refrigeration,
          refrigerationLabel, service);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
