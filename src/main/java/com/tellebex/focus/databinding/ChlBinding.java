/*
 * Binds the views of the chl layout into one object of typed references, so callers reach each
 * child view without repeated lookups. The inflate overloads build the tree from R.layout.chl and
 * hand it to bind. bind is also the entry point when a tree already exists. It finds each child by
 * resource ID, casts the root to CHLDeviceVisualiserView and passes everything to the private
 * constructor. Either every lookup succeeds and a fully populated binding is returned, or bind
 * throws a NullPointerException naming the first ID it could not find, so callers never receive a
 * partly filled binding.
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
import com.tellebex.focus.devices.chl.CHLDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

/**
 * Holds one final reference per bound view plus the root. Instances come only from bind, because
 * the constructor is private, so each field is set once and keeps pointing at the same view object
 * for the binding's lifetime.
 */
public final class ChlBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the ViewBinding contract returns the visualiser
   * type rather than a plain View.
   */
  @NonNull
  private final CHLDeviceVisualiserView rootView;

  /**
   * Fields from here to airVfd2 hold the air-side views, each matched to an air_ ID in bind. The
   * declared type of each field decides which type bind asks for when it looks the view up.
   */
  @NonNull
  public final TextView airChiller1Label;

  /**
   * Declared as OverridableImageView rather than ImageView, so the view under this ID must be that
   * class or a subclass. A plain ImageView there would make bind fail with a ClassCastException
   * instead of returning a binding.
   */
  @NonNull
  public final OverridableImageView airChiller1off;

  @NonNull
  public final OverridableImageView airChiller1on;

  @NonNull
  public final TextView airChiller2Label;

  @NonNull
  public final OverridableImageView airChiller2off;

  @NonNull
  public final OverridableImageView airChiller2on;

  @NonNull
  public final TextView airDetailsLabel;

  @NonNull
  public final ImageView airPipes1;

  @NonNull
  public final ImageView airPipes2;

  @NonNull
  public final ImageView airPressure;

  @NonNull
  public final TextView airPressureLabel;

  /**
   * airPump, airPump1 and airPump2 are separate views under separate IDs, and bind requires all
   * three, just as it does for the three airVfd views.
   */
  @NonNull
  public final OverridableImageView airPump;

  @NonNull
  public final OverridableImageView airPump1;

  @NonNull
  public final TextView airPump1Label;

  @NonNull
  public final OverridableImageView airPump2;

  @NonNull
  public final TextView airPump2Label;

  @NonNull
  public final ImageView airPumppipes;

  @NonNull
  public final ImageView airPumppipessplit;

  @NonNull
  public final ImageView airReturn;

  @NonNull
  public final ImageView airReturnArrow;

  @NonNull
  public final TextView airReturnLabel;

  @NonNull
  public final ImageView airSupply;

  @NonNull
  public final ImageView airSupplyArrow;

  @NonNull
  public final TextView airSupplyLabel;

  @NonNull
  public final OverridableImageView airVfd;

  @NonNull
  public final OverridableImageView airVfd1;

  @NonNull
  public final OverridableImageView airVfd2;

  /**
   * Fields from here down hold the water-side views, looked up from water_ IDs. The water set
   * mirrors the air set name for name and adds the Ecwt and Lcwt image and label pairs.
   */
  @NonNull
  public final TextView waterChiller1Label;

  @NonNull
  public final OverridableImageView waterChiller1off;

  @NonNull
  public final OverridableImageView waterChiller1on;

  @NonNull
  public final TextView waterChiller2Label;

  @NonNull
  public final OverridableImageView waterChiller2off;

  @NonNull
  public final OverridableImageView waterChiller2on;

  @NonNull
  public final TextView waterDetailsLabel;

  /**
   * Paired with waterEcwtLabel, as waterLcwt is with waterLcwtLabel; bind looks up each image
   * before its label.
   */
  @NonNull
  public final ImageView waterEcwt;

  @NonNull
  public final TextView waterEcwtLabel;

  @NonNull
  public final ImageView waterLcwt;

  @NonNull
  public final TextView waterLcwtLabel;

  @NonNull
  public final ImageView waterPipes1;

  @NonNull
  public final ImageView waterPipes2;

  @NonNull
  public final ImageView waterPressure;

  @NonNull
  public final TextView waterPressureLabel;

  @NonNull
  public final OverridableImageView waterPump;

  @NonNull
  public final OverridableImageView waterPump1;

  @NonNull
  public final TextView waterPump1Label;

  @NonNull
  public final OverridableImageView waterPump2;

  @NonNull
  public final TextView waterPump2Label;

  @NonNull
  public final ImageView waterPumppipes;

  @NonNull
  public final ImageView waterPumppipessplit;

  @NonNull
  public final ImageView waterReturn;

  @NonNull
  public final ImageView waterReturnArrow;

  @NonNull
  public final TextView waterReturnLabel;

  @NonNull
  public final ImageView waterSupply;

  @NonNull
  public final ImageView waterSupplyArrow;

  @NonNull
  public final TextView waterSupplyLabel;

  @NonNull
  public final OverridableImageView waterVfd;

  @NonNull
  public final OverridableImageView waterVfd1;

  @NonNull
  public final OverridableImageView waterVfd2;

  /**
   * Only bind calls this, after every argument has been found, so the NonNull annotations hold for
   * all of them. The parameter order must match the argument order in bind's return statement
   * exactly. Many neighbouring parameters share a type, so a swap would still compile yet wire the
   * wrong view into a field.
   */
  private ChlBinding(@NonNull CHLDeviceVisualiserView rootView, @NonNull TextView airChiller1Label,
      @NonNull OverridableImageView airChiller1off, @NonNull OverridableImageView airChiller1on,
      @NonNull TextView airChiller2Label, @NonNull OverridableImageView airChiller2off,
      @NonNull OverridableImageView airChiller2on, @NonNull TextView airDetailsLabel,
      @NonNull ImageView airPipes1, @NonNull ImageView airPipes2, @NonNull ImageView airPressure,
      @NonNull TextView airPressureLabel, @NonNull OverridableImageView airPump,
      @NonNull OverridableImageView airPump1, @NonNull TextView airPump1Label,
      @NonNull OverridableImageView airPump2, @NonNull TextView airPump2Label,
      @NonNull ImageView airPumppipes, @NonNull ImageView airPumppipessplit,
      @NonNull ImageView airReturn, @NonNull ImageView airReturnArrow,
      @NonNull TextView airReturnLabel, @NonNull ImageView airSupply,
      @NonNull ImageView airSupplyArrow, @NonNull TextView airSupplyLabel,
      @NonNull OverridableImageView airVfd, @NonNull OverridableImageView airVfd1,
      @NonNull OverridableImageView airVfd2, @NonNull TextView waterChiller1Label,
      @NonNull OverridableImageView waterChiller1off, @NonNull OverridableImageView waterChiller1on,
      @NonNull TextView waterChiller2Label, @NonNull OverridableImageView waterChiller2off,
      @NonNull OverridableImageView waterChiller2on, @NonNull TextView waterDetailsLabel,
      @NonNull ImageView waterEcwt, @NonNull TextView waterEcwtLabel, @NonNull ImageView waterLcwt,
      @NonNull TextView waterLcwtLabel, @NonNull ImageView waterPipes1,
      @NonNull ImageView waterPipes2, @NonNull ImageView waterPressure,
      @NonNull TextView waterPressureLabel, @NonNull OverridableImageView waterPump,
      @NonNull OverridableImageView waterPump1, @NonNull TextView waterPump1Label,
      @NonNull OverridableImageView waterPump2, @NonNull TextView waterPump2Label,
      @NonNull ImageView waterPumppipes, @NonNull ImageView waterPumppipessplit,
      @NonNull ImageView waterReturn, @NonNull ImageView waterReturnArrow,
      @NonNull TextView waterReturnLabel, @NonNull ImageView waterSupply,
      @NonNull ImageView waterSupplyArrow, @NonNull TextView waterSupplyLabel,
      @NonNull OverridableImageView waterVfd, @NonNull OverridableImageView waterVfd1,
      @NonNull OverridableImageView waterVfd2) {
    // Stores the root first; the remaining assignments put each found view reference into its
    // same-named field, sharing the views rather than creating new ones.
    this.rootView = rootView;
    this.airChiller1Label = airChiller1Label;
    this.airChiller1off = airChiller1off;
    this.airChiller1on = airChiller1on;
    this.airChiller2Label = airChiller2Label;
    this.airChiller2off = airChiller2off;
    this.airChiller2on = airChiller2on;
    this.airDetailsLabel = airDetailsLabel;
    this.airPipes1 = airPipes1;
    this.airPipes2 = airPipes2;
    this.airPressure = airPressure;
    this.airPressureLabel = airPressureLabel;
    this.airPump = airPump;
    this.airPump1 = airPump1;
    this.airPump1Label = airPump1Label;
    this.airPump2 = airPump2;
    this.airPump2Label = airPump2Label;
    this.airPumppipes = airPumppipes;
    this.airPumppipessplit = airPumppipessplit;
    this.airReturn = airReturn;
    this.airReturnArrow = airReturnArrow;
    this.airReturnLabel = airReturnLabel;
    this.airSupply = airSupply;
    this.airSupplyArrow = airSupplyArrow;
    this.airSupplyLabel = airSupplyLabel;
    this.airVfd = airVfd;
    this.airVfd1 = airVfd1;
    this.airVfd2 = airVfd2;
    this.waterChiller1Label = waterChiller1Label;
    this.waterChiller1off = waterChiller1off;
    this.waterChiller1on = waterChiller1on;
    this.waterChiller2Label = waterChiller2Label;
    this.waterChiller2off = waterChiller2off;
    this.waterChiller2on = waterChiller2on;
    this.waterDetailsLabel = waterDetailsLabel;
    this.waterEcwt = waterEcwt;
    this.waterEcwtLabel = waterEcwtLabel;
    this.waterLcwt = waterLcwt;
    this.waterLcwtLabel = waterLcwtLabel;
    this.waterPipes1 = waterPipes1;
    this.waterPipes2 = waterPipes2;
    this.waterPressure = waterPressure;
    this.waterPressureLabel = waterPressureLabel;
    this.waterPump = waterPump;
    this.waterPump1 = waterPump1;
    this.waterPump1Label = waterPump1Label;
    this.waterPump2 = waterPump2;
    this.waterPump2Label = waterPump2Label;
    this.waterPumppipes = waterPumppipes;
    this.waterPumppipessplit = waterPumppipessplit;
    this.waterReturn = waterReturn;
    this.waterReturnArrow = waterReturnArrow;
    this.waterReturnLabel = waterReturnLabel;
    this.waterSupply = waterSupply;
    this.waterSupplyArrow = waterSupplyArrow;
    this.waterSupplyLabel = waterSupplyLabel;
    this.waterVfd = waterVfd;
    this.waterVfd1 = waterVfd1;
    this.waterVfd2 = waterVfd2;
  }

  /**
   * Returns the same visualiser instance that bind received, typed as CHLDeviceVisualiserView,
   * which narrows the View return type declared by ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public CHLDeviceVisualiserView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root gets no layout params from a
   * parent, and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static ChlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView and a null parent throws a NullPointerException there.
   */
  @NonNull
  public static ChlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false, so the inflater never attaches and returns the layout root rather than
    // parent. Passing parent still lets the inflater build the root's layout params from it, and
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.chl, parent, false);
    // attachToParent decides only whether the root is added; bind runs either way.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so if a lookup fails the exception is thrown while the
    // root is already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any tree, whether inflated here or elsewhere. Lookups run in field-declaration order,
   * air group then water group, and the first absent ID ends the search. A tree missing several
   * views therefore reports only the earliest one in that order.
   */
  @NonNull
  public static ChlBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    // The labelled block gives every failed lookup a single exit: break jumps past the return to
    // the error path, leaving id set to the ID just tried.
    missingId: {
      id = R.id.air_chiller1_label;
      // findChildViewById takes its target type from the local's declared type. A view of another
      // class under this ID therefore fails with a ClassCastException at this assignment rather
      // than giving null; only an absent view takes the break.
      TextView airChiller1Label = ViewBindings.findChildViewById(rootView, id);
      if (airChiller1Label == null) {
        break missingId;
      }

      // Example: if air_chiller1_label is found and this lookup returns null, id still holds
      // R.id.air_chiller1off when the break runs. The error then names air_chiller1off, and no
      // later ID is tried.
      id = R.id.air_chiller1off;
      OverridableImageView airChiller1off = ViewBindings.findChildViewById(rootView, id);
      if (airChiller1off == null) {
        break missingId;
      }

      id = R.id.air_chiller1on;
      OverridableImageView airChiller1on = ViewBindings.findChildViewById(rootView, id);
      if (airChiller1on == null) {
        break missingId;
      }

      id = R.id.air_chiller2_label;
      TextView airChiller2Label = ViewBindings.findChildViewById(rootView, id);
      if (airChiller2Label == null) {
        break missingId;
      }

      id = R.id.air_chiller2off;
      OverridableImageView airChiller2off = ViewBindings.findChildViewById(rootView, id);
      if (airChiller2off == null) {
        break missingId;
      }

      id = R.id.air_chiller2on;
      OverridableImageView airChiller2on = ViewBindings.findChildViewById(rootView, id);
      if (airChiller2on == null) {
        break missingId;
      }

      id = R.id.air_details_label;
      TextView airDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (airDetailsLabel == null) {
        break missingId;
      }

      id = R.id.air_pipes1;
      ImageView airPipes1 = ViewBindings.findChildViewById(rootView, id);
      if (airPipes1 == null) {
        break missingId;
      }

      id = R.id.air_pipes2;
      ImageView airPipes2 = ViewBindings.findChildViewById(rootView, id);
      if (airPipes2 == null) {
        break missingId;
      }

      id = R.id.air_pressure;
      ImageView airPressure = ViewBindings.findChildViewById(rootView, id);
      if (airPressure == null) {
        break missingId;
      }

      id = R.id.air_pressure_label;
      TextView airPressureLabel = ViewBindings.findChildViewById(rootView, id);
      if (airPressureLabel == null) {
        break missingId;
      }

      id = R.id.air_pump;
      OverridableImageView airPump = ViewBindings.findChildViewById(rootView, id);
      if (airPump == null) {
        break missingId;
      }

      id = R.id.air_pump1;
      OverridableImageView airPump1 = ViewBindings.findChildViewById(rootView, id);
      if (airPump1 == null) {
        break missingId;
      }

      id = R.id.air_pump1_label;
      TextView airPump1Label = ViewBindings.findChildViewById(rootView, id);
      if (airPump1Label == null) {
        break missingId;
      }

      id = R.id.air_pump2;
      OverridableImageView airPump2 = ViewBindings.findChildViewById(rootView, id);
      if (airPump2 == null) {
        break missingId;
      }

      id = R.id.air_pump2_label;
      TextView airPump2Label = ViewBindings.findChildViewById(rootView, id);
      if (airPump2Label == null) {
        break missingId;
      }

      id = R.id.air_pumppipes;
      ImageView airPumppipes = ViewBindings.findChildViewById(rootView, id);
      if (airPumppipes == null) {
        break missingId;
      }

      id = R.id.air_pumppipessplit;
      ImageView airPumppipessplit = ViewBindings.findChildViewById(rootView, id);
      if (airPumppipessplit == null) {
        break missingId;
      }

      id = R.id.air_return;
      ImageView airReturn = ViewBindings.findChildViewById(rootView, id);
      if (airReturn == null) {
        break missingId;
      }

      id = R.id.air_return_arrow;
      ImageView airReturnArrow = ViewBindings.findChildViewById(rootView, id);
      if (airReturnArrow == null) {
        break missingId;
      }

      id = R.id.air_return_label;
      TextView airReturnLabel = ViewBindings.findChildViewById(rootView, id);
      if (airReturnLabel == null) {
        break missingId;
      }

      id = R.id.air_supply;
      ImageView airSupply = ViewBindings.findChildViewById(rootView, id);
      if (airSupply == null) {
        break missingId;
      }

      id = R.id.air_supply_arrow;
      ImageView airSupplyArrow = ViewBindings.findChildViewById(rootView, id);
      if (airSupplyArrow == null) {
        break missingId;
      }

      id = R.id.air_supply_label;
      TextView airSupplyLabel = ViewBindings.findChildViewById(rootView, id);
      if (airSupplyLabel == null) {
        break missingId;
      }

      id = R.id.air_vfd;
      OverridableImageView airVfd = ViewBindings.findChildViewById(rootView, id);
      if (airVfd == null) {
        break missingId;
      }

      id = R.id.air_vfd1;
      OverridableImageView airVfd1 = ViewBindings.findChildViewById(rootView, id);
      if (airVfd1 == null) {
        break missingId;
      }

      id = R.id.air_vfd2;
      OverridableImageView airVfd2 = ViewBindings.findChildViewById(rootView, id);
      if (airVfd2 == null) {
        break missingId;
      }

      // The water lookups start here in the same pattern. A tree holding only the air views passes
      // every air lookup and then fails on water_chiller1_label.
      id = R.id.water_chiller1_label;
      TextView waterChiller1Label = ViewBindings.findChildViewById(rootView, id);
      if (waterChiller1Label == null) {
        break missingId;
      }

      id = R.id.water_chiller1off;
      OverridableImageView waterChiller1off = ViewBindings.findChildViewById(rootView, id);
      if (waterChiller1off == null) {
        break missingId;
      }

      id = R.id.water_chiller1on;
      OverridableImageView waterChiller1on = ViewBindings.findChildViewById(rootView, id);
      if (waterChiller1on == null) {
        break missingId;
      }

      id = R.id.water_chiller2_label;
      TextView waterChiller2Label = ViewBindings.findChildViewById(rootView, id);
      if (waterChiller2Label == null) {
        break missingId;
      }

      id = R.id.water_chiller2off;
      OverridableImageView waterChiller2off = ViewBindings.findChildViewById(rootView, id);
      if (waterChiller2off == null) {
        break missingId;
      }

      id = R.id.water_chiller2on;
      OverridableImageView waterChiller2on = ViewBindings.findChildViewById(rootView, id);
      if (waterChiller2on == null) {
        break missingId;
      }

      id = R.id.water_details_label;
      TextView waterDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (waterDetailsLabel == null) {
        break missingId;
      }

      // These Ecwt and Lcwt lookups have no air counterparts. Removing one means removing its
      // field, constructor parameter and argument too, keeping all three lists in the same order.
      id = R.id.water_ecwt;
      ImageView waterEcwt = ViewBindings.findChildViewById(rootView, id);
      if (waterEcwt == null) {
        break missingId;
      }

      id = R.id.water_ecwt_label;
      TextView waterEcwtLabel = ViewBindings.findChildViewById(rootView, id);
      if (waterEcwtLabel == null) {
        break missingId;
      }

      id = R.id.water_lcwt;
      ImageView waterLcwt = ViewBindings.findChildViewById(rootView, id);
      if (waterLcwt == null) {
        break missingId;
      }

      id = R.id.water_lcwt_label;
      TextView waterLcwtLabel = ViewBindings.findChildViewById(rootView, id);
      if (waterLcwtLabel == null) {
        break missingId;
      }

      id = R.id.water_pipes1;
      ImageView waterPipes1 = ViewBindings.findChildViewById(rootView, id);
      if (waterPipes1 == null) {
        break missingId;
      }

      id = R.id.water_pipes2;
      ImageView waterPipes2 = ViewBindings.findChildViewById(rootView, id);
      if (waterPipes2 == null) {
        break missingId;
      }

      id = R.id.water_pressure;
      ImageView waterPressure = ViewBindings.findChildViewById(rootView, id);
      if (waterPressure == null) {
        break missingId;
      }

      id = R.id.water_pressure_label;
      TextView waterPressureLabel = ViewBindings.findChildViewById(rootView, id);
      if (waterPressureLabel == null) {
        break missingId;
      }

      id = R.id.water_pump;
      OverridableImageView waterPump = ViewBindings.findChildViewById(rootView, id);
      if (waterPump == null) {
        break missingId;
      }

      id = R.id.water_pump1;
      OverridableImageView waterPump1 = ViewBindings.findChildViewById(rootView, id);
      if (waterPump1 == null) {
        break missingId;
      }

      id = R.id.water_pump1_label;
      TextView waterPump1Label = ViewBindings.findChildViewById(rootView, id);
      if (waterPump1Label == null) {
        break missingId;
      }

      id = R.id.water_pump2;
      OverridableImageView waterPump2 = ViewBindings.findChildViewById(rootView, id);
      if (waterPump2 == null) {
        break missingId;
      }

      id = R.id.water_pump2_label;
      TextView waterPump2Label = ViewBindings.findChildViewById(rootView, id);
      if (waterPump2Label == null) {
        break missingId;
      }

      id = R.id.water_pumppipes;
      ImageView waterPumppipes = ViewBindings.findChildViewById(rootView, id);
      if (waterPumppipes == null) {
        break missingId;
      }

      id = R.id.water_pumppipessplit;
      ImageView waterPumppipessplit = ViewBindings.findChildViewById(rootView, id);
      if (waterPumppipessplit == null) {
        break missingId;
      }

      id = R.id.water_return;
      ImageView waterReturn = ViewBindings.findChildViewById(rootView, id);
      if (waterReturn == null) {
        break missingId;
      }

      id = R.id.water_return_arrow;
      ImageView waterReturnArrow = ViewBindings.findChildViewById(rootView, id);
      if (waterReturnArrow == null) {
        break missingId;
      }

      id = R.id.water_return_label;
      TextView waterReturnLabel = ViewBindings.findChildViewById(rootView, id);
      if (waterReturnLabel == null) {
        break missingId;
      }

      id = R.id.water_supply;
      ImageView waterSupply = ViewBindings.findChildViewById(rootView, id);
      if (waterSupply == null) {
        break missingId;
      }

      id = R.id.water_supply_arrow;
      ImageView waterSupplyArrow = ViewBindings.findChildViewById(rootView, id);
      if (waterSupplyArrow == null) {
        break missingId;
      }

      id = R.id.water_supply_label;
      TextView waterSupplyLabel = ViewBindings.findChildViewById(rootView, id);
      if (waterSupplyLabel == null) {
        break missingId;
      }

      id = R.id.water_vfd;
      OverridableImageView waterVfd = ViewBindings.findChildViewById(rootView, id);
      if (waterVfd == null) {
        break missingId;
      }

      id = R.id.water_vfd1;
      OverridableImageView waterVfd1 = ViewBindings.findChildViewById(rootView, id);
      if (waterVfd1 == null) {
        break missingId;
      }

      // Last lookup: only when it succeeds does control fall through to the constructor call, with
      // every local holding a non-null view.
      id = R.id.water_vfd2;
      OverridableImageView waterVfd2 = ViewBindings.findChildViewById(rootView, id);
      if (waterVfd2 == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed. A root of another class that contains every
      // ID throws a ClassCastException here, while a root missing an ID reports the missing ID
      // first. Argument order mirrors the constructor's parameter list.
      return new ChlBinding((CHLDeviceVisualiserView) rootView, airChiller1Label, airChiller1off,
          airChiller1on, airChiller2Label, airChiller2off, airChiller2on, airDetailsLabel,
          airPipes1, airPipes2, airPressure, airPressureLabel, airPump, airPump1, airPump1Label,
          airPump2, airPump2Label, airPumppipes, airPumppipessplit, airReturn, airReturnArrow,
          airReturnLabel, airSupply, airSupplyArrow, airSupplyLabel, airVfd, airVfd1, airVfd2,
          waterChiller1Label, waterChiller1off, waterChiller1on, waterChiller2Label,
          waterChiller2off, waterChiller2on, waterDetailsLabel, waterEcwt, waterEcwtLabel,
          waterLcwt, waterLcwtLabel, waterPipes1, waterPipes2, waterPressure, waterPressureLabel,
          waterPump, waterPump1, waterPump1Label, waterPump2, waterPump2Label, waterPumppipes,
          waterPumppipessplit, waterReturn, waterReturnArrow, waterReturnLabel, waterSupply,
          waterSupplyArrow, waterSupplyLabel, waterVfd, waterVfd1, waterVfd2);
    }
    // Control only reaches here through a break, so id holds the first ID that was not found.
    // getResourceName gives the full "package:type/entry" form, for example
    // "com.tellebex.focus:id/air_pump1".
    String missingId = rootView.getResources().getResourceName(id);
    // concat joins the fixed prefix and the resource name, giving for example "Missing required
    // view with ID: com.tellebex.focus:id/air_pump1". The method throws instead of returning null,
    // so callers of bind and inflate need no null check on the result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
