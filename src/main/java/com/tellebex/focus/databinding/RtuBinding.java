/*
 * Binds the rtu layout, whose root is an RTUDeviceVisualiserView, to thirty-three named child
 * views: fourteen TextView labels, six OverridableImageView parts and thirteen plain ImageViews.
 * inflate builds the tree and always finishes in bind. bind looks up every child by id in one
 * fixed sequence and only then calls the private constructor, so a returned RtuBinding holds no
 * null view. Callers reach the custom root through getRoot and the parts through public final
 * fields, which never change after construction. A missing child ends binding with a
 * NullPointerException naming that child's id.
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
import com.tellebex.focus.devices.rtu.RTUDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

public final class RtuBinding implements ViewBinding {
  /**
   * Typed as RTUDeviceVisualiserView, so getRoot returns the custom view without a cast; the cast
   * in bind enforces that the layout root is that class.
   */
  @NonNull
  private final RTUDeviceVisualiserView rootView;

  /**
   * One of thirteen plain ImageView parts; only the type is checked, so an ImageView subclass in
   * the layout also binds here.
   */
  @NonNull
  public final ImageView actuator;

  @NonNull
  public final ImageView arrowhorizleftside;

  @NonNull
  public final ImageView arrowhorizrightside;

  @NonNull
  public final ImageView arrowvertic;

  /**
   * One of fourteen TextView label fields; the binding only stores the view and sets no text, so
   * label content is left to code that holds the binding.
   */
  @NonNull
  public final TextView bypassLabel;

  @NonNull
  public final ImageView bypassduct;

  @NonNull
  public final TextView co2Label;

  @NonNull
  public final ImageView co2sensor;

  /**
   * One of six parts typed as OverridableImageView, so callers can use that class's own methods
   * without casting; a plain ImageView at this id would fail the cast in bind.
   */
  @NonNull
  public final OverridableImageView cooler;

  @NonNull
  public final TextView coolerLabel;

  @NonNull
  public final OverridableImageView damperbypass;

  @NonNull
  public final ImageView damperhoriz;

  @NonNull
  public final OverridableImageView damperoa;

  @NonNull
  public final TextView damperoaLabel;

  @NonNull
  public final TextView dehumLabel;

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
  public final ImageView mixsensor;

  @NonNull
  public final TextView mixtempsensorLabel;

  @NonNull
  public final TextView pressureLabel;

  @NonNull
  public final ImageView pressuresensor;

  @NonNull
  public final TextView rettmpLabel;

  @NonNull
  public final TextView sensoroaLabel;

  @NonNull
  public final TextView suptempLabel;

  @NonNull
  public final ImageView tempsensoroa;

  @NonNull
  public final ImageView tempsensorret;

  @NonNull
  public final ImageView tempsensorsup;

  @NonNull
  public final OverridableImageView vfd;

  @NonNull
  public final TextView vfdLabel;

  /**
   * The constructor is private, so instances come only from bind, which passes each argument after
   * its null check. The argument order must match the call in bind, because many neighbouring
   * parameters share a type and a swap would still compile.
   */
  private RtuBinding(@NonNull RTUDeviceVisualiserView rootView, @NonNull ImageView actuator,
      @NonNull ImageView arrowhorizleftside, @NonNull ImageView arrowhorizrightside,
      @NonNull ImageView arrowvertic, @NonNull TextView bypassLabel, @NonNull ImageView bypassduct,
      @NonNull TextView co2Label, @NonNull ImageView co2sensor, @NonNull OverridableImageView cooler,
      @NonNull TextView coolerLabel, @NonNull OverridableImageView damperbypass,
      @NonNull ImageView damperhoriz, @NonNull OverridableImageView damperoa,
      @NonNull TextView damperoaLabel, @NonNull TextView dehumLabel, @NonNull OverridableImageView fan,
      @NonNull TextView fanLabel, @NonNull ImageView filter, @NonNull TextView filterstatusLabel,
      @NonNull OverridableImageView heater, @NonNull TextView heaterLabel,
      @NonNull ImageView mixsensor, @NonNull TextView mixtempsensorLabel,
      @NonNull TextView pressureLabel, @NonNull ImageView pressuresensor,
      @NonNull TextView rettmpLabel, @NonNull TextView sensoroaLabel,
      @NonNull TextView suptempLabel, @NonNull ImageView tempsensoroa,
      @NonNull ImageView tempsensorret, @NonNull ImageView tempsensorsup,
      @NonNull OverridableImageView vfd, @NonNull TextView vfdLabel) {
    this.rootView = rootView;
    this.actuator = actuator;
    this.arrowhorizleftside = arrowhorizleftside;
    this.arrowhorizrightside = arrowhorizrightside;
    this.arrowvertic = arrowvertic;
    this.bypassLabel = bypassLabel;
    this.bypassduct = bypassduct;
    this.co2Label = co2Label;
    this.co2sensor = co2sensor;
    this.cooler = cooler;
    this.coolerLabel = coolerLabel;
    this.damperbypass = damperbypass;
    this.damperhoriz = damperhoriz;
    this.damperoa = damperoa;
    this.damperoaLabel = damperoaLabel;
    this.dehumLabel = dehumLabel;
    this.fan = fan;
    this.fanLabel = fanLabel;
    this.filter = filter;
    this.filterstatusLabel = filterstatusLabel;
    this.heater = heater;
    this.heaterLabel = heaterLabel;
    this.mixsensor = mixsensor;
    this.mixtempsensorLabel = mixtempsensorLabel;
    this.pressureLabel = pressureLabel;
    this.pressuresensor = pressuresensor;
    this.rettmpLabel = rettmpLabel;
    this.sensoroaLabel = sensoroaLabel;
    this.suptempLabel = suptempLabel;
    this.tempsensoroa = tempsensoroa;
    this.tempsensorret = tempsensorret;
    this.tempsensorsup = tempsensorsup;
    this.vfd = vfd;
    this.vfdLabel = vfdLabel;
  }

  @Override
  @NonNull
  public RTUDeviceVisualiserView getRoot() {
    // The covariant return type lets callers use the RTUDeviceVisualiserView API on the root
    // directly.
    return rootView;
  }

  @NonNull
  public static RtuBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, nothing is attached and the root's layout attributes get no params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RtuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only lends layout params here; adding the view is left to the step below.
    View root = inflater.inflate(R.layout.rtu, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RtuBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The thirty-three lookups run in field order, so a layout lacking both fan and vfd stops at
    // fan, the sixteenth lookup, and the later ones never run.
    missingId: {
      id = R.id.actuator;
      // findChildViewById is generic, so the ImageView type is checked only by the cast on this
      // assignment; a view of another class at this id throws ClassCastException rather than
      // breaking out.
      ImageView actuator = ViewBindings.findChildViewById(rootView, id);
      if (actuator == null) {
        break missingId;
      }

      id = R.id.arrowhorizleftside;
      ImageView arrowhorizleftside = ViewBindings.findChildViewById(rootView, id);
      if (arrowhorizleftside == null) {
        break missingId;
      }

      id = R.id.arrowhorizrightside;
      ImageView arrowhorizrightside = ViewBindings.findChildViewById(rootView, id);
      if (arrowhorizrightside == null) {
        break missingId;
      }

      id = R.id.arrowvertic;
      ImageView arrowvertic = ViewBindings.findChildViewById(rootView, id);
      if (arrowvertic == null) {
        break missingId;
      }

      // Label ids are in snake case, as bypass_label, while the fields are in camel case, as
      // bypassLabel; renaming the id in the layout changes the R.id constant this line needs.
      id = R.id.bypass_label;
      TextView bypassLabel = ViewBindings.findChildViewById(rootView, id);
      if (bypassLabel == null) {
        break missingId;
      }

      id = R.id.bypassduct;
      ImageView bypassduct = ViewBindings.findChildViewById(rootView, id);
      if (bypassduct == null) {
        break missingId;
      }

      id = R.id.co2_label;
      TextView co2Label = ViewBindings.findChildViewById(rootView, id);
      if (co2Label == null) {
        break missingId;
      }

      id = R.id.co2sensor;
      ImageView co2sensor = ViewBindings.findChildViewById(rootView, id);
      if (co2sensor == null) {
        break missingId;
      }

      id = R.id.cooler;
      // A view with this id that is a plain ImageView, not an OverridableImageView, throws
      // ClassCastException here instead of taking the missing-view path.
      OverridableImageView cooler = ViewBindings.findChildViewById(rootView, id);
      if (cooler == null) {
        break missingId;
      }

      id = R.id.cooler_label;
      TextView coolerLabel = ViewBindings.findChildViewById(rootView, id);
      if (coolerLabel == null) {
        break missingId;
      }

      id = R.id.damperbypass;
      OverridableImageView damperbypass = ViewBindings.findChildViewById(rootView, id);
      if (damperbypass == null) {
        break missingId;
      }

      id = R.id.damperhoriz;
      ImageView damperhoriz = ViewBindings.findChildViewById(rootView, id);
      if (damperhoriz == null) {
        break missingId;
      }

      id = R.id.damperoa;
      OverridableImageView damperoa = ViewBindings.findChildViewById(rootView, id);
      if (damperoa == null) {
        break missingId;
      }

      id = R.id.damperoa_label;
      TextView damperoaLabel = ViewBindings.findChildViewById(rootView, id);
      if (damperoaLabel == null) {
        break missingId;
      }

      id = R.id.dehum_label;
      TextView dehumLabel = ViewBindings.findChildViewById(rootView, id);
      if (dehumLabel == null) {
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

      id = R.id.mixsensor;
      ImageView mixsensor = ViewBindings.findChildViewById(rootView, id);
      if (mixsensor == null) {
        break missingId;
      }

      id = R.id.mixtempsensor_label;
      TextView mixtempsensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (mixtempsensorLabel == null) {
        break missingId;
      }

      id = R.id.pressure_label;
      TextView pressureLabel = ViewBindings.findChildViewById(rootView, id);
      if (pressureLabel == null) {
        break missingId;
      }

      id = R.id.pressuresensor;
      ImageView pressuresensor = ViewBindings.findChildViewById(rootView, id);
      if (pressuresensor == null) {
        break missingId;
      }

      id = R.id.rettmp_label;
      TextView rettmpLabel = ViewBindings.findChildViewById(rootView, id);
      if (rettmpLabel == null) {
        break missingId;
      }

      id = R.id.sensoroa_label;
      TextView sensoroaLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensoroaLabel == null) {
        break missingId;
      }

      id = R.id.suptemp_label;
      TextView suptempLabel = ViewBindings.findChildViewById(rootView, id);
      if (suptempLabel == null) {
        break missingId;
      }

      id = R.id.tempsensoroa;
      ImageView tempsensoroa = ViewBindings.findChildViewById(rootView, id);
      if (tempsensoroa == null) {
        break missingId;
      }

      id = R.id.tempsensorret;
      ImageView tempsensorret = ViewBindings.findChildViewById(rootView, id);
      if (tempsensorret == null) {
        break missingId;
      }

      id = R.id.tempsensorsup;
      ImageView tempsensorsup = ViewBindings.findChildViewById(rootView, id);
      if (tempsensorsup == null) {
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

      // The arguments follow the constructor's parameter order exactly, and the cast requires the
      // layout root to be an RTUDeviceVisualiserView.
      return new RtuBinding((RTUDeviceVisualiserView) rootView, actuator, arrowhorizleftside,
          arrowhorizrightside, arrowvertic, bypassLabel, bypassduct, co2Label, co2sensor, cooler,
          coolerLabel, damperbypass, damperhoriz, damperoa, damperoaLabel, dehumLabel, fan,
          fanLabel, filter, filterstatusLabel, heater, heaterLabel, mixsensor, mixtempsensorLabel,
          pressureLabel, pressuresensor, rettmpLabel, sensoroaLabel, suptempLabel, tempsensoroa,
          tempsensorret, tempsensorsup, vfd, vfdLabel);
    }
    // getResourceName turns the numeric id into its package:type/entry name, and throws
    // Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that name, so a missing vfd_label reports a name ending
    // in id/vfd_label.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
