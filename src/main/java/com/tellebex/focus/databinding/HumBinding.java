/*
 * Binds the hum layout, rooted in an HUMDeviceVisualiserView, to fifteen typed child references
 * covering its fan, humidifier, nozzle, valve, pipes, sensors, room image and text labels. Both
 * inflate overloads end in bind, which resolves every id in declaration order and throws on the
 * first one absent. A binding that is returned therefore holds all fifteen views. Only humidifier
 * and valve are OverridableImageView.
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
import com.tellebex.focus.devices.hum.HUMDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

public final class HumBinding implements ViewBinding {
  /**
   * Held as the visualiser type, which bind obtains by casting the root it is given.
   */
  @NonNull
  private final HUMDeviceVisualiserView rootView;

  /**
   * A plain ImageView, unlike the fan views bound for the fcu layout, which are
   * OverridableImageView.
   */
  @NonNull
  public final ImageView fan;

  @NonNull
  public final TextView fanLabel;

  @NonNull
  public final TextView humidificationLabel;

  /**
   * One of the two OverridableImageView fields; valve is the other.
   */
  @NonNull
  public final OverridableImageView humidifier;

  @NonNull
  public final ImageView humidifierpipes;

  @NonNull
  public final ImageView nozzle;

  @NonNull
  public final ImageView oatempsensor;

  @NonNull
  public final TextView oatempsensorLabel;

  @NonNull
  public final TextView rethumLabel;

  @NonNull
  public final ImageView retsensor;

  @NonNull
  public final ImageView room;

  @NonNull
  public final ImageView supplytemp;

  @NonNull
  public final TextView supplytempLabel;

  @NonNull
  public final OverridableImageView valve;

  @NonNull
  public final ImageView valvepipes;

  /**
   * Parameters follow the field order, sorted by id name; eight are ImageView and five are
   * TextView, so swapping two same-typed arguments in the call in bind would compile yet bind the
   * wrong views.
   */
  private HumBinding(@NonNull HUMDeviceVisualiserView rootView, @NonNull ImageView fan,
      @NonNull TextView fanLabel, @NonNull TextView humidificationLabel,
      @NonNull OverridableImageView humidifier, @NonNull ImageView humidifierpipes,
      @NonNull ImageView nozzle, @NonNull ImageView oatempsensor,
      @NonNull TextView oatempsensorLabel, @NonNull TextView rethumLabel,
      @NonNull ImageView retsensor, @NonNull ImageView room, @NonNull ImageView supplytemp,
      @NonNull TextView supplytempLabel, @NonNull OverridableImageView valve,
      @NonNull ImageView valvepipes) {
    this.rootView = rootView;
    this.fan = fan;
    this.fanLabel = fanLabel;
    this.humidificationLabel = humidificationLabel;
    this.humidifier = humidifier;
    this.humidifierpipes = humidifierpipes;
    this.nozzle = nozzle;
    this.oatempsensor = oatempsensor;
    this.oatempsensorLabel = oatempsensorLabel;
    this.rethumLabel = rethumLabel;
    this.retsensor = retsensor;
    this.room = room;
    this.supplytemp = supplytemp;
    this.supplytempLabel = supplytempLabel;
    this.valve = valve;
    this.valvepipes = valvepipes;
  }

  @Override
  @NonNull
  public HUMDeviceVisualiserView getRoot() {
    return rootView;
  }

  @NonNull
  public static HumBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the root's layout params are left to
    // whatever later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HumBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params suited to it while attachToRoot stays
    // false, so the returned root is the visualiser itself; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.hum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HumBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the id before looking it up, so a break leaves id at the missing view; for
    // example, with fan, fan_label and humidification_label present but humidifier absent, id is
    // R.id.humidifier and the last eleven lookups are skipped.
    missingId: {
      id = R.id.fan;
      ImageView fan = ViewBindings.findChildViewById(rootView, id);
      if (fan == null) {
        break missingId;
      }

      id = R.id.fan_label;
      TextView fanLabel = ViewBindings.findChildViewById(rootView, id);
      if (fanLabel == null) {
        break missingId;
      }

      id = R.id.humidification_label;
      TextView humidificationLabel = ViewBindings.findChildViewById(rootView, id);
      if (humidificationLabel == null) {
        break missingId;
      }

      id = R.id.humidifier;
      OverridableImageView humidifier = ViewBindings.findChildViewById(rootView, id);
      if (humidifier == null) {
        break missingId;
      }

      id = R.id.humidifierpipes;
      ImageView humidifierpipes = ViewBindings.findChildViewById(rootView, id);
      if (humidifierpipes == null) {
        break missingId;
      }

      id = R.id.nozzle;
      ImageView nozzle = ViewBindings.findChildViewById(rootView, id);
      if (nozzle == null) {
        break missingId;
      }

      id = R.id.oatempsensor;
      ImageView oatempsensor = ViewBindings.findChildViewById(rootView, id);
      if (oatempsensor == null) {
        break missingId;
      }

      id = R.id.oatempsensor_label;
      TextView oatempsensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (oatempsensorLabel == null) {
        break missingId;
      }

      id = R.id.rethum_label;
      TextView rethumLabel = ViewBindings.findChildViewById(rootView, id);
      if (rethumLabel == null) {
        break missingId;
      }

      id = R.id.retsensor;
      ImageView retsensor = ViewBindings.findChildViewById(rootView, id);
      if (retsensor == null) {
        break missingId;
      }

      id = R.id.room;
      ImageView room = ViewBindings.findChildViewById(rootView, id);
      if (room == null) {
        break missingId;
      }

      id = R.id.supplytemp;
      ImageView supplytemp = ViewBindings.findChildViewById(rootView, id);
      if (supplytemp == null) {
        break missingId;
      }

      id = R.id.supplytemp_label;
      TextView supplytempLabel = ViewBindings.findChildViewById(rootView, id);
      if (supplytempLabel == null) {
        break missingId;
      }

      id = R.id.valve;
      OverridableImageView valve = ViewBindings.findChildViewById(rootView, id);
      if (valve == null) {
        break missingId;
      }

      id = R.id.valvepipes;
      ImageView valvepipes = ViewBindings.findChildViewById(rootView, id);
      if (valvepipes == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups have succeeded.
      return new HumBinding((HUMDeviceVisualiserView) rootView, fan, fanLabel,
          humidificationLabel, humidifier, humidifierpipes, nozzle, oatempsensor,
          oatempsensorLabel, rethumLabel, retsensor, room, supplytemp, supplytempLabel, valve,
          valvepipes);
    }
    // The numeric id is turned into its full resource name so the exception message says which
    // required view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
