/*
 * Binds the fcu layout, rooted in an FCUDeviceVisualiserView, to 26 typed child references so code
 * working with the visualiser reaches every pipe, valve, fan, sensor and label directly. The views
 * fall into a four-pipe set and a two-pipe set of nine each, with matching names and types. Eight
 * shared views cover the fans, reheat and the outside and supply temperature labels. Both inflate
 * overloads lead into bind, which looks up every id in declaration order and throws on the first
 * one absent, so a binding exists only when all 26 views were found.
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
import com.tellebex.focus.devices.fcu.FCUDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

public final class FcuBinding implements ViewBinding {
  /**
   * Typed as the visualiser rather than View; bind casts the root to this type, so a root of any
   * other class fails there with ClassCastException.
   */
  @NonNull
  private final FCUDeviceVisualiserView rootView;

  /**
   * Four-pipe set: the two valves are OverridableImageView, while their pipes and the coil, pipes
   * and sensor images are plain ImageView, and the two labels are TextView.
   */
  @NonNull
  public final OverridableImageView fourPipe2WayValve;

  @NonNull
  public final ImageView fourPipe2WayValvePipe;

  @NonNull
  public final OverridableImageView fourPipe3WayValve;

  @NonNull
  public final ImageView fourPipe3WayValvePipe;

  @NonNull
  public final ImageView fourPipeCoil;

  @NonNull
  public final ImageView fourPipePipes;

  @NonNull
  public final ImageView fourPipeSensor;

  @NonNull
  public final TextView fourPipeTempLabel;

  @NonNull
  public final TextView fourPipeValveLabel;

  /**
   * Shared group: both fans and reheat are OverridableImageView, each paired with a TextView
   * label; outsideTempLabel and supplyTempLabel have no paired image among these fields.
   */
  @NonNull
  public final OverridableImageView leftFan;

  @NonNull
  public final TextView leftFanLabel;

  @NonNull
  public final TextView outsideTempLabel;

  @NonNull
  public final OverridableImageView reheat;

  @NonNull
  public final TextView reheatLabel;

  @NonNull
  public final OverridableImageView rightFan;

  @NonNull
  public final TextView rightFanLabel;

  @NonNull
  public final TextView supplyTempLabel;

  /**
   * Two-pipe set, with the same types in the same order as the four-pipe set above.
   */
  @NonNull
  public final OverridableImageView twoPipe2WayValve;

  @NonNull
  public final ImageView twoPipe2WayValvePipe;

  @NonNull
  public final OverridableImageView twoPipe3WayValve;

  @NonNull
  public final ImageView twoPipe3WayValvePipe;

  @NonNull
  public final ImageView twoPipeCoil;

  @NonNull
  public final ImageView twoPipePipes;

  @NonNull
  public final ImageView twoPipeSensor;

  @NonNull
  public final TextView twoPipeTempLabel;

  @NonNull
  public final TextView twoPipeValveLabel;

  /**
   * Every argument is positional and many share a type, so swapping two ImageView or two TextView
   * arguments in the call in bind would still compile but bind the wrong views; the order here
   * matches the field order, which is sorted by id name.
   */
  private FcuBinding(@NonNull FCUDeviceVisualiserView rootView,
      @NonNull OverridableImageView fourPipe2WayValve,
      @NonNull ImageView fourPipe2WayValvePipe,
      @NonNull OverridableImageView fourPipe3WayValve,
      @NonNull ImageView fourPipe3WayValvePipe, @NonNull ImageView fourPipeCoil,
      @NonNull ImageView fourPipePipes, @NonNull ImageView fourPipeSensor,
      @NonNull TextView fourPipeTempLabel, @NonNull TextView fourPipeValveLabel,
      @NonNull OverridableImageView leftFan, @NonNull TextView leftFanLabel,
      @NonNull TextView outsideTempLabel, @NonNull OverridableImageView reheat,
      @NonNull TextView reheatLabel, @NonNull OverridableImageView rightFan,
      @NonNull TextView rightFanLabel, @NonNull TextView supplyTempLabel,
      @NonNull OverridableImageView twoPipe2WayValve,
      @NonNull ImageView twoPipe2WayValvePipe,
      @NonNull OverridableImageView twoPipe3WayValve,
      @NonNull ImageView twoPipe3WayValvePipe, @NonNull ImageView twoPipeCoil,
      @NonNull ImageView twoPipePipes, @NonNull ImageView twoPipeSensor,
      @NonNull TextView twoPipeTempLabel, @NonNull TextView twoPipeValveLabel) {
    this.rootView = rootView;
    this.fourPipe2WayValve = fourPipe2WayValve;
    this.fourPipe2WayValvePipe = fourPipe2WayValvePipe;
    this.fourPipe3WayValve = fourPipe3WayValve;
    this.fourPipe3WayValvePipe = fourPipe3WayValvePipe;
    this.fourPipeCoil = fourPipeCoil;
    this.fourPipePipes = fourPipePipes;
    this.fourPipeSensor = fourPipeSensor;
    this.fourPipeTempLabel = fourPipeTempLabel;
    this.fourPipeValveLabel = fourPipeValveLabel;
    this.leftFan = leftFan;
    this.leftFanLabel = leftFanLabel;
    this.outsideTempLabel = outsideTempLabel;
    this.reheat = reheat;
    this.reheatLabel = reheatLabel;
    this.rightFan = rightFan;
    this.rightFanLabel = rightFanLabel;
    this.supplyTempLabel = supplyTempLabel;
    this.twoPipe2WayValve = twoPipe2WayValve;
    this.twoPipe2WayValvePipe = twoPipe2WayValvePipe;
    this.twoPipe3WayValve = twoPipe3WayValve;
    this.twoPipe3WayValvePipe = twoPipe3WayValvePipe;
    this.twoPipeCoil = twoPipeCoil;
    this.twoPipePipes = twoPipePipes;
    this.twoPipeSensor = twoPipeSensor;
    this.twoPipeTempLabel = twoPipeTempLabel;
    this.twoPipeValveLabel = twoPipeValveLabel;
  }

  /**
   * Narrows the ViewBinding return type to the visualiser class, so callers get it without
   * casting.
   */
  @Override
  @NonNull
  public FCUDeviceVisualiserView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until something
   * adds it.
   */
  @NonNull
  public static FcuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FcuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only informs the layout params built for the root; attachToRoot stays false so
    // the returned view is the visualiser itself, and a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.fcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FcuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves it naming the missing view; for example, if
    // the nine four-pipe lookups succeed and R.id.left_fan is absent, id stays at R.id.left_fan,
    // the remaining sixteen lookups never run, and the message names left_fan.
    missingId: {
      id = R.id.four_pipe_2_way_valve;
      OverridableImageView fourPipe2WayValve = ViewBindings.findChildViewById(rootView, id);
      if (fourPipe2WayValve == null) {
        break missingId;
      }

      id = R.id.four_pipe_2_way_valve_pipe;
      ImageView fourPipe2WayValvePipe = ViewBindings.findChildViewById(rootView, id);
      if (fourPipe2WayValvePipe == null) {
        break missingId;
      }

      id = R.id.four_pipe_3_way_valve;
      OverridableImageView fourPipe3WayValve = ViewBindings.findChildViewById(rootView, id);
      if (fourPipe3WayValve == null) {
        break missingId;
      }

      id = R.id.four_pipe_3_way_valve_pipe;
      ImageView fourPipe3WayValvePipe = ViewBindings.findChildViewById(rootView, id);
      if (fourPipe3WayValvePipe == null) {
        break missingId;
      }

      id = R.id.four_pipe_coil;
      ImageView fourPipeCoil = ViewBindings.findChildViewById(rootView, id);
      if (fourPipeCoil == null) {
        break missingId;
      }

      id = R.id.four_pipe_pipes;
      ImageView fourPipePipes = ViewBindings.findChildViewById(rootView, id);
      if (fourPipePipes == null) {
        break missingId;
      }

      id = R.id.four_pipe_sensor;
      ImageView fourPipeSensor = ViewBindings.findChildViewById(rootView, id);
      if (fourPipeSensor == null) {
        break missingId;
      }

      id = R.id.four_pipe_temp_label;
      TextView fourPipeTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourPipeTempLabel == null) {
        break missingId;
      }

      id = R.id.four_pipe_valve_label;
      TextView fourPipeValveLabel = ViewBindings.findChildViewById(rootView, id);
      if (fourPipeValveLabel == null) {
        break missingId;
      }

      id = R.id.left_fan;
      OverridableImageView leftFan = ViewBindings.findChildViewById(rootView, id);
      if (leftFan == null) {
        break missingId;
      }

      id = R.id.left_fan_label;
      TextView leftFanLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftFanLabel == null) {
        break missingId;
      }

      id = R.id.outside_temp_label;
      TextView outsideTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (outsideTempLabel == null) {
        break missingId;
      }

      id = R.id.reheat;
      OverridableImageView reheat = ViewBindings.findChildViewById(rootView, id);
      if (reheat == null) {
        break missingId;
      }

      id = R.id.reheat_label;
      TextView reheatLabel = ViewBindings.findChildViewById(rootView, id);
      if (reheatLabel == null) {
        break missingId;
      }

      id = R.id.right_fan;
      OverridableImageView rightFan = ViewBindings.findChildViewById(rootView, id);
      if (rightFan == null) {
        break missingId;
      }

      id = R.id.right_fan_label;
      TextView rightFanLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightFanLabel == null) {
        break missingId;
      }

      id = R.id.supply_temp_label;
      TextView supplyTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (supplyTempLabel == null) {
        break missingId;
      }

      // The two-pipe lookups run last, so when both sets lack a view the error reports the
      // four-pipe one.
      id = R.id.two_pipe_2_way_valve;
      OverridableImageView twoPipe2WayValve = ViewBindings.findChildViewById(rootView, id);
      if (twoPipe2WayValve == null) {
        break missingId;
      }

      id = R.id.two_pipe_2_way_valve_pipe;
      ImageView twoPipe2WayValvePipe = ViewBindings.findChildViewById(rootView, id);
      if (twoPipe2WayValvePipe == null) {
        break missingId;
      }

      id = R.id.two_pipe_3_way_valve;
      OverridableImageView twoPipe3WayValve = ViewBindings.findChildViewById(rootView, id);
      if (twoPipe3WayValve == null) {
        break missingId;
      }

      id = R.id.two_pipe_3_way_valve_pipe;
      ImageView twoPipe3WayValvePipe = ViewBindings.findChildViewById(rootView, id);
      if (twoPipe3WayValvePipe == null) {
        break missingId;
      }

      id = R.id.two_pipe_coil;
      ImageView twoPipeCoil = ViewBindings.findChildViewById(rootView, id);
      if (twoPipeCoil == null) {
        break missingId;
      }

      id = R.id.two_pipe_pipes;
      ImageView twoPipePipes = ViewBindings.findChildViewById(rootView, id);
      if (twoPipePipes == null) {
        break missingId;
      }

      id = R.id.two_pipe_sensor;
      ImageView twoPipeSensor = ViewBindings.findChildViewById(rootView, id);
      if (twoPipeSensor == null) {
        break missingId;
      }

      id = R.id.two_pipe_temp_label;
      TextView twoPipeTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (twoPipeTempLabel == null) {
        break missingId;
      }

      id = R.id.two_pipe_valve_label;
      TextView twoPipeValveLabel = ViewBindings.findChildViewById(rootView, id);
      if (twoPipeValveLabel == null) {
        break missingId;
      }

      // Reached only when all 26 lookups have returned a view; the cast relies on the layout's
      // root being the visualiser class.
      return new FcuBinding((FCUDeviceVisualiserView) rootView, fourPipe2WayValve,
          fourPipe2WayValvePipe, fourPipe3WayValve, fourPipe3WayValvePipe, fourPipeCoil,
          fourPipePipes, fourPipeSensor, fourPipeTempLabel, fourPipeValveLabel, leftFan,
          leftFanLabel, outsideTempLabel, reheat, reheatLabel, rightFan, rightFanLabel,
          supplyTempLabel, twoPipe2WayValve, twoPipe2WayValvePipe, twoPipe3WayValve,
          twoPipe3WayValvePipe, twoPipeCoil, twoPipePipes, twoPipeSensor, twoPipeTempLabel,
          twoPipeValveLabel);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and it throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException, and callers never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
