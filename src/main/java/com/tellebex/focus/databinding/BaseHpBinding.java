/*
 * Wraps the base_hp layout: inflate builds the view tree and hands it to bind, which finds each
 * required child by id, stops at the first one that is absent and throws naming it, and otherwise
 * passes every found view to the private constructor. Because bind is the only caller of that
 * constructor, a BaseHpBinding exists only when all 33 child fields were found, so callers can
 * read them without null checks. The root must be a BaseHPDeviceVisualiserView, since bind casts
 * it to that type.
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
import com.tellebex.focus.devices.base_hp.BaseHPDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

/**
 * View binding for the base_hp layout, whose root is a {@link BaseHPDeviceVisualiserView}.
 */
public final class BaseHpBinding implements ViewBinding {
  /**
   * The inflated or given root, kept private and exposed through getRoot under its narrowed type.
   */
  @NonNull
  private final BaseHPDeviceVisualiserView rootView;
  @NonNull
  public final ImageView actuator;
  @NonNull
  public final ImageView basicduct;
  /**
   * Declared as OverridableImageView, so bind's lookup for R.id.bypassdamp casts to that subclass;
   * a view of another class under that id throws ClassCastException instead of being reported as
   * missing.
   */
  @NonNull
  public final OverridableImageView bypassdamp;
  @NonNull
  public final ImageView bypassduct;
  /**
   * Field names follow the ids with underscores turned into camel case: this one is filled from
   * R.id.bypass_label.
   */
  @NonNull
  public final TextView bypassLabel;
  @NonNull
  public final ImageView co2;
  @NonNull
  public final TextView co2Label;
  @NonNull
  public final OverridableImageView compressor;
  @NonNull
  public final TextView compressorLabel;
  @NonNull
  public final TextView damperoaLabel;
  @NonNull
  public final ImageView duct;
  @NonNull
  public final OverridableImageView fan;
  @NonNull
  public final TextView fanLabel;
  @NonNull
  public final ImageView filter;
  @NonNull
  public final TextView filterstatusLabel;
  @NonNull
  public final OverridableImageView heater;
  @NonNull
  public final TextView heaterLabel;
  @NonNull
  public final ImageView horizdamper;
  @NonNull
  public final OverridableImageView oadamp;
  @NonNull
  public final TextView pressureLabel;
  @NonNull
  public final TextView rettmpLabel;
  @NonNull
  public final TextView sensoroa1Label;
  @NonNull
  public final TextView sensoroa2Label;
  @NonNull
  public final ImageView sensoroatmp;
  @NonNull
  public final ImageView sensorpressure;
  @NonNull
  public final ImageView sensorrettmp;
  @NonNull
  public final ImageView sensorsuptmp;
  @NonNull
  public final TextView suptempLabel;
  @NonNull
  public final OverridableImageView vfd;
  @NonNull
  public final TextView vfdLabel;
  /**
   * wall, wallsensor and wind are the last three lookups in bind, so they are checked only after
   * every earlier view was found.
   */
  @NonNull
  public final ImageView wall;
  @NonNull
  public final ImageView wallsensor;
  @NonNull
  public final ImageView wind;

  /**
   * Private and reached only from bind after every lookup succeeded; arguments are matched by
   * position, in the same order as the field declarations and the lookups, so neighbours of the
   * same type must not be swapped.
   */
  private BaseHpBinding(@NonNull BaseHPDeviceVisualiserView rootView, @NonNull ImageView
      actuator, @NonNull ImageView basicduct, @NonNull OverridableImageView bypassdamp, @NonNull
      ImageView bypassduct, @NonNull TextView bypassLabel, @NonNull ImageView co2, @NonNull TextView
      co2Label, @NonNull OverridableImageView compressor, @NonNull TextView compressorLabel,
      @NonNull TextView damperoaLabel, @NonNull ImageView duct, @NonNull OverridableImageView fan,
      @NonNull TextView fanLabel, @NonNull ImageView filter, @NonNull TextView filterstatusLabel,
      @NonNull OverridableImageView heater, @NonNull TextView heaterLabel, @NonNull ImageView
      horizdamper, @NonNull OverridableImageView oadamp, @NonNull TextView pressureLabel, @NonNull
      TextView rettmpLabel, @NonNull TextView sensoroa1Label, @NonNull TextView sensoroa2Label,
      @NonNull ImageView sensoroatmp, @NonNull ImageView sensorpressure, @NonNull ImageView
      sensorrettmp, @NonNull ImageView sensorsuptmp, @NonNull TextView suptempLabel, @NonNull
      OverridableImageView vfd, @NonNull TextView vfdLabel, @NonNull ImageView wall, @NonNull
      ImageView wallsensor, @NonNull ImageView wind) {
    this.rootView = rootView;
    this.actuator = actuator;
    this.basicduct = basicduct;
    this.bypassdamp = bypassdamp;
    this.bypassduct = bypassduct;
    this.bypassLabel = bypassLabel;
    this.co2 = co2;
    this.co2Label = co2Label;
    this.compressor = compressor;
    this.compressorLabel = compressorLabel;
    this.damperoaLabel = damperoaLabel;
    this.duct = duct;
    this.fan = fan;
    this.fanLabel = fanLabel;
    this.filter = filter;
    this.filterstatusLabel = filterstatusLabel;
    this.heater = heater;
    this.heaterLabel = heaterLabel;
    this.horizdamper = horizdamper;
    this.oadamp = oadamp;
    this.pressureLabel = pressureLabel;
    this.rettmpLabel = rettmpLabel;
    this.sensoroa1Label = sensoroa1Label;
    this.sensoroa2Label = sensoroa2Label;
    this.sensoroatmp = sensoroatmp;
    this.sensorpressure = sensorpressure;
    this.sensorrettmp = sensorrettmp;
    this.sensorsuptmp = sensorsuptmp;
    this.suptempLabel = suptempLabel;
    this.vfd = vfd;
    this.vfdLabel = vfdLabel;
    this.wall = wall;
    this.wallsensor = wallsensor;
    this.wind = wind;
  }

  /**
   * Overrides ViewBinding.getRoot with a narrower return type, so callers get the visualiser view
   * without a cast.
   */
  @Override
  @NonNull
  public BaseHPDeviceVisualiserView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout_ attributes are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static BaseHpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseHpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it; attaching is left
    // to addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.base_hp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the whole tree whether or not it was attached, so a missing child throws after
    // the root may already sit in parent.
    return bind(root);
  }

  @NonNull
  public static BaseHpBinding bind(@NonNull View rootView) {
    // Holds the id of the latest lookup, so after a break it still names the view that was absent.
    int id;
    // Each null lookup breaks out of this labelled block, skipping the return and reaching the
    // throw below; lookups run in field order, so if both fan and wind are absent, id is R.id.fan
    // at the break and only fan is reported.
    missingId: {
      id = R.id.actuator;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when none carries the id.
      ImageView actuator = ViewBindings.findChildViewById(rootView, id);
      if (actuator == null) {
        break missingId;
      }

      id = R.id.basicduct;
      ImageView basicduct = ViewBindings.findChildViewById(rootView, id);
      if (basicduct == null) {
        break missingId;
      }

      id = R.id.bypassdamp;
      OverridableImageView bypassdamp = ViewBindings.findChildViewById(rootView, id);
      if (bypassdamp == null) {
        break missingId;
      }

      id = R.id.bypassduct;
      ImageView bypassduct = ViewBindings.findChildViewById(rootView, id);
      if (bypassduct == null) {
        break missingId;
      }

      id = R.id.bypass_label;
      TextView bypassLabel = ViewBindings.findChildViewById(rootView, id);
      if (bypassLabel == null) {
        break missingId;
      }

      id = R.id.co2;
      ImageView co2 = ViewBindings.findChildViewById(rootView, id);
      if (co2 == null) {
        break missingId;
      }

      id = R.id.co2_label;
      TextView co2Label = ViewBindings.findChildViewById(rootView, id);
      if (co2Label == null) {
        break missingId;
      }

      id = R.id.compressor;
      // The declared local type decides the cast: this lookup, like those for bypassdamp, fan,
      // heater, oadamp and vfd, expects OverridableImageView, so a plain ImageView with this id is
      // a cast failure, not a missing view.
      OverridableImageView compressor = ViewBindings.findChildViewById(rootView, id);
      if (compressor == null) {
        break missingId;
      }

      id = R.id.compressor_label;
      TextView compressorLabel = ViewBindings.findChildViewById(rootView, id);
      if (compressorLabel == null) {
        break missingId;
      }

      id = R.id.damperoa_label;
      TextView damperoaLabel = ViewBindings.findChildViewById(rootView, id);
      if (damperoaLabel == null) {
        break missingId;
      }

      id = R.id.duct;
      ImageView duct = ViewBindings.findChildViewById(rootView, id);
      if (duct == null) {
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

      // filter is a plain ImageView, so any ImageView subclass placed under this id passes the
      // cast.
      id = R.id.filter;
      ImageView filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.filterstatus_label;
      TextView filterstatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterstatusLabel == null) {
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

      id = R.id.horizdamper;
      ImageView horizdamper = ViewBindings.findChildViewById(rootView, id);
      if (horizdamper == null) {
        break missingId;
      }

      id = R.id.oadamp;
      OverridableImageView oadamp = ViewBindings.findChildViewById(rootView, id);
      if (oadamp == null) {
        break missingId;
      }

      id = R.id.pressure_label;
      TextView pressureLabel = ViewBindings.findChildViewById(rootView, id);
      if (pressureLabel == null) {
        break missingId;
      }

      id = R.id.rettmp_label;
      TextView rettmpLabel = ViewBindings.findChildViewById(rootView, id);
      if (rettmpLabel == null) {
        break missingId;
      }

      id = R.id.sensoroa1_label;
      TextView sensoroa1Label = ViewBindings.findChildViewById(rootView, id);
      if (sensoroa1Label == null) {
        break missingId;
      }

      id = R.id.sensoroa2_label;
      TextView sensoroa2Label = ViewBindings.findChildViewById(rootView, id);
      if (sensoroa2Label == null) {
        break missingId;
      }

      id = R.id.sensoroatmp;
      ImageView sensoroatmp = ViewBindings.findChildViewById(rootView, id);
      if (sensoroatmp == null) {
        break missingId;
      }

      id = R.id.sensorpressure;
      ImageView sensorpressure = ViewBindings.findChildViewById(rootView, id);
      if (sensorpressure == null) {
        break missingId;
      }

      id = R.id.sensorrettmp;
      ImageView sensorrettmp = ViewBindings.findChildViewById(rootView, id);
      if (sensorrettmp == null) {
        break missingId;
      }

      id = R.id.sensorsuptmp;
      ImageView sensorsuptmp = ViewBindings.findChildViewById(rootView, id);
      if (sensorsuptmp == null) {
        break missingId;
      }

      id = R.id.suptemp_label;
      TextView suptempLabel = ViewBindings.findChildViewById(rootView, id);
      if (suptempLabel == null) {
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

      id = R.id.wall;
      ImageView wall = ViewBindings.findChildViewById(rootView, id);
      if (wall == null) {
        break missingId;
      }

      id = R.id.wallsensor;
      ImageView wallsensor = ViewBindings.findChildViewById(rootView, id);
      if (wallsensor == null) {
        break missingId;
      }

      // Last lookup; getting past it means all 33 children were found.
      id = R.id.wind;
      ImageView wind = ViewBindings.findChildViewById(rootView, id);
      if (wind == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a
      // BaseHPDeviceVisualiserView.
      return new BaseHpBinding((BaseHPDeviceVisualiserView) rootView, actuator, basicduct,
          bypassdamp, bypassduct, bypassLabel, co2, co2Label, compressor, compressorLabel,
          damperoaLabel, duct, fan, fanLabel, filter, filterstatusLabel, heater, heaterLabel,
          horizdamper, oadamp, pressureLabel, rettmpLabel, sensoroa1Label, sensoroa2Label,
          sensoroatmp, sensorpressure, sensorrettmp, sensorsuptmp, suptempLabel, vfd, vfdLabel,
          wall, wallsensor, wind);
    }
    // getResourceName returns the full package:type/entry form, for example one ending in
    // id/basicduct when only that lookup failed, and throws Resources.NotFoundException for an id
    // it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Always a NullPointerException carrying the fixed prefix and the resource name, whichever
    // view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
