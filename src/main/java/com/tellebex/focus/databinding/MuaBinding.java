/*
 * Binds the mua layout, whose root is a MUADeviceVisualiserView, to five OverridableImageView
 * parts (cooler, damper, fan, heater, vfd) and eight TextView labels. inflate builds the tree and
 * hands it to bind, which looks up the thirteen children by ID in a fixed order and returns them
 * with the root. The first absent child stops the lookups and is reported by resource name in a
 * NullPointerException. Each lookup result is assigned to a declared type, so a child with the
 * right ID but another class fails at that assignment rather than at the null check.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;
import com.tellebex.focus.devices.mua.MUADeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

public final class MuaBinding implements ViewBinding {
  @NonNull
  private final MUADeviceVisualiserView rootView;

  @NonNull
  public final TextView bottomLabel;

  @NonNull
  public final OverridableImageView cooler;

  @NonNull
  public final TextView coolerLabel;

  @NonNull
  public final OverridableImageView damper;

  @NonNull
  public final TextView damperLabel;

  @NonNull
  public final TextView dischLabel;

  @NonNull
  public final OverridableImageView fan;

  @NonNull
  public final TextView fanLabel;

  @NonNull
  public final OverridableImageView heater;

  @NonNull
  public final TextView heaterLabel;

  @NonNull
  public final TextView oaLabel;

  @NonNull
  public final OverridableImageView vfd;

  @NonNull
  public final TextView vfdLabel;

  /**
   * Private, so instances come only from bind, after all thirteen children were found. Many
   * arguments share a type, so their order must match the field order, and a swap between two
   * labels would not be caught at compile time.
   */
  private MuaBinding(@NonNull MUADeviceVisualiserView rootView, @NonNull TextView bottomLabel,
      @NonNull OverridableImageView cooler, @NonNull TextView coolerLabel,
      @NonNull OverridableImageView damper, @NonNull TextView damperLabel,
      @NonNull TextView dischLabel, @NonNull OverridableImageView fan, @NonNull TextView fanLabel,
      @NonNull OverridableImageView heater, @NonNull TextView heaterLabel,
      @NonNull TextView oaLabel, @NonNull OverridableImageView vfd, @NonNull TextView vfdLabel) {
    this.rootView = rootView;
    this.bottomLabel = bottomLabel;
    this.cooler = cooler;
    this.coolerLabel = coolerLabel;
    this.damper = damper;
    this.damperLabel = damperLabel;
    this.dischLabel = dischLabel;
    this.fan = fan;
    this.fanLabel = fanLabel;
    this.heater = heater;
    this.heaterLabel = heaterLabel;
    this.oaLabel = oaLabel;
    this.vfd = vfd;
    this.vfdLabel = vfdLabel;
  }

  @Override
  @NonNull
  public MUADeviceVisualiserView getRoot() {
    return rootView;
  }

  @NonNull
  public static MuaBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with attachToParent false, so the root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MuaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below and before bind, so when
    // attachToParent is true the root is already in parent if bind then throws.
    View root = inflater.inflate(R.layout.mua, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MuaBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // The order is bottom_label, then each part followed by its label, with disch_label and
    // oa_label between. For example, if both fan and vfd are missing, the message names fan,
    // because vfd is never reached.
    missingId: {
      id = R.id.bottom_label;
      TextView bottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (bottomLabel == null) {
        break missingId;
      }

      id = R.id.cooler;
      OverridableImageView cooler = ViewBindings.findChildViewById(rootView, id);
      if (cooler == null) {
        break missingId;
      }

      id = R.id.cooler_label;
      TextView coolerLabel = ViewBindings.findChildViewById(rootView, id);
      if (coolerLabel == null) {
        break missingId;
      }

      id = R.id.damper;
      OverridableImageView damper = ViewBindings.findChildViewById(rootView, id);
      if (damper == null) {
        break missingId;
      }

      id = R.id.damper_label;
      TextView damperLabel = ViewBindings.findChildViewById(rootView, id);
      if (damperLabel == null) {
        break missingId;
      }

      id = R.id.disch_label;
      TextView dischLabel = ViewBindings.findChildViewById(rootView, id);
      if (dischLabel == null) {
        break missingId;
      }

      id = R.id.fan;
      OverridableImageView fan = ViewBindings.findChildViewById(rootView, id);
      if (fan == null) {
        break missingId;
      }

      id = R.id.fan_label;
      TextView fanLabel = ViewBindings.findChildViewById(rootView, id);
      if (fanLabel == null) {
        break missingId;
      }

      id = R.id.heater;
      OverridableImageView heater = ViewBindings.findChildViewById(rootView, id);
      if (heater == null) {
        break missingId;
      }

      id = R.id.heater_label;
      TextView heaterLabel = ViewBindings.findChildViewById(rootView, id);
      if (heaterLabel == null) {
        break missingId;
      }

      id = R.id.oa_label;
      TextView oaLabel = ViewBindings.findChildViewById(rootView, id);
      if (oaLabel == null) {
        break missingId;
      }

      id = R.id.vfd;
      OverridableImageView vfd = ViewBindings.findChildViewById(rootView, id);
      if (vfd == null) {
        break missingId;
      }

      id = R.id.vfd_label;
      TextView vfdLabel = ViewBindings.findChildViewById(rootView, id);
      if (vfdLabel == null) {
        break missingId;
      }

      // Runs only after all thirteen lookups succeeded. The cast then requires the root to be a
      // MUADeviceVisualiserView, and any other root type throws ClassCastException here.
      return new MuaBinding((MUADeviceVisualiserView) rootView, bottomLabel, cooler, coolerLabel,
          damper, damperLabel, dischLabel, fan, fanLabel, heater, heaterLabel, oaLabel, vfd,
          vfdLabel);
    }
    // id still holds the failed lookup's ID, because each step sets id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
