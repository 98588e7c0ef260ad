/*
 * Turns a view tree inflated from the vav layout into one object whose public final fields give
 * typed access to its required children. Both inflate overloads end in bind, which looks up each
 * child by resource ID in a fixed order. It either builds the binding or throws, naming the first
 * ID it could not find. A returned binding therefore never holds a null field, and nothing in it
 * changes after construction. Callers reach the root and the child views through the returned
 * object.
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
import com.tellebex.focus.devices.vav.VAVDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

/**
 * ViewBinding for {@code R.layout.vav}, rooted at a {@link VAVDeviceVisualiserView}.
 */
public final class VavBinding implements ViewBinding {
   /**
    * Typed as the visualiser view rather than View, so getRoot can return it without a cast. bind
    * performs the single cast after all child lookups succeed, so a root of another class fails
    * only once every ID is present.
    */
   @NonNull
   private final VAVDeviceVisualiserView rootView;

   /**
    * The constructor fills each public field below once, from a lookup in bind that was checked
    * for null, which is why all of them can carry NonNull.
    */
   @NonNull
   public final ImageView actuator;

   /**
    * Declared as OverridableImageView, so the view with this ID in the layout must be of that
    * class or a subclass. The assignment in bind casts to it and throws ClassCastException
    * otherwise. The same holds for the other OverridableImageView fields.
    */
   @NonNull
   public final OverridableImageView baseboard;

   @NonNull
   public final TextView baseboardLabel;

   @NonNull
   public final TextView co2sensorLabel;

   @NonNull
   public final OverridableImageView damper;

   @NonNull
   public final TextView damperLabel;

   @NonNull
   public final TextView dischtempLabel;

   @NonNull
   public final ImageView dischtempsensor;

   @NonNull
   public final OverridableImageView ductheater;

   @NonNull
   public final TextView ductheaterLabel;

   @NonNull
   public final ImageView flowsensor;

   @NonNull
   public final TextView flowsensorLabel;

   @NonNull
   public final ImageView fpbparallelsfan;

   @NonNull
   public final ImageView fpbseries;

   @NonNull
   public final ImageView fpbseriesfan;

   @NonNull
   public final ImageView fpbwind;

   @NonNull
   public final ImageView mainbackground;

   @NonNull
   public final ImageView mzbackground;

   @NonNull
   public final ImageView mzcoldsupply;

   @NonNull
   public final TextView mzcoldsupplyLabel;

   @NonNull
   public final ImageView mzcoolingdamper;

   @NonNull
   public final ImageView mzdischargetemp;

   @NonNull
   public final TextView mzdischargetempLabel;

   @NonNull
   public final OverridableImageView mzductheater;

   @NonNull
   public final TextView mzductheaterLabel;

   @NonNull
   public final OverridableImageView mzheatingdamper;

   @NonNull
   public final TextView mzheatingdamperLabel;

   @NonNull
   public final ImageView mzwindcooling;

   @NonNull
   public final ImageView mzwindheating;

   @NonNull
   public final OverridableImageView radiantfloor;

   @NonNull
   public final TextView radiantfloorcycleLabel;

   @NonNull
   public final TextView sensorLabel;

   @NonNull
   public final TextView slabtempLabel;

   @NonNull
   public final ImageView tempsensor;

   @NonNull
   public final ImageView winda;

   @NonNull
   public final ImageView windb;

   @NonNull
   public final ImageView windc;

   /**
    * Private, so an instance can only be obtained through bind, called directly or via inflate.
    * The argument order must match the field list, because many parameters share a type and a
    * swapped pair would still compile.
    */
   private VavBinding(@NonNull VAVDeviceVisualiserView rootView, @NonNull ImageView actuator,
       @NonNull OverridableImageView baseboard, @NonNull TextView baseboardLabel,
       @NonNull TextView co2sensorLabel, @NonNull OverridableImageView damper,
       @NonNull TextView damperLabel, @NonNull TextView dischtempLabel,
       @NonNull ImageView dischtempsensor, @NonNull OverridableImageView ductheater,
       @NonNull TextView ductheaterLabel, @NonNull ImageView flowsensor,
       @NonNull TextView flowsensorLabel, @NonNull ImageView fpbparallelsfan,
       @NonNull ImageView fpbseries, @NonNull ImageView fpbseriesfan, @NonNull ImageView fpbwind,
       @NonNull ImageView mainbackground, @NonNull ImageView mzbackground,
       @NonNull ImageView mzcoldsupply, @NonNull TextView mzcoldsupplyLabel,
       @NonNull ImageView mzcoolingdamper, @NonNull ImageView mzdischargetemp,
       @NonNull TextView mzdischargetempLabel, @NonNull OverridableImageView mzductheater,
       @NonNull TextView mzductheaterLabel, @NonNull OverridableImageView mzheatingdamper,
       @NonNull TextView mzheatingdamperLabel, @NonNull ImageView mzwindcooling,
       @NonNull ImageView mzwindheating, @NonNull OverridableImageView radiantfloor,
       @NonNull TextView radiantfloorcycleLabel, @NonNull TextView sensorLabel,
       @NonNull TextView slabtempLabel, @NonNull ImageView tempsensor, @NonNull ImageView winda,
       @NonNull ImageView windb, @NonNull ImageView windc) {
     this.rootView = rootView;
     this.actuator = actuator;
     this.baseboard = baseboard;
     this.baseboardLabel = baseboardLabel;
     this.co2sensorLabel = co2sensorLabel;
     this.damper = damper;
     this.damperLabel = damperLabel;
     this.dischtempLabel = dischtempLabel;
     this.dischtempsensor = dischtempsensor;
     this.ductheater = ductheater;
     this.ductheaterLabel = ductheaterLabel;
     this.flowsensor = flowsensor;
     this.flowsensorLabel = flowsensorLabel;
     this.fpbparallelsfan = fpbparallelsfan;
     this.fpbseries = fpbseries;
     this.fpbseriesfan = fpbseriesfan;
     this.fpbwind = fpbwind;
     this.mainbackground = mainbackground;
     this.mzbackground = mzbackground;
     this.mzcoldsupply = mzcoldsupply;
     this.mzcoldsupplyLabel = mzcoldsupplyLabel;
     this.mzcoolingdamper = mzcoolingdamper;
     this.mzdischargetemp = mzdischargetemp;
     this.mzdischargetempLabel = mzdischargetempLabel;
     this.mzductheater = mzductheater;
     this.mzductheaterLabel = mzductheaterLabel;
     this.mzheatingdamper = mzheatingdamper;
     this.mzheatingdamperLabel = mzheatingdamperLabel;
     this.mzwindcooling = mzwindcooling;
     this.mzwindheating = mzwindheating;
     this.radiantfloor = radiantfloor;
     this.radiantfloorcycleLabel = radiantfloorcycleLabel;
     this.sensorLabel = sensorLabel;
     this.slabtempLabel = slabtempLabel;
     this.tempsensor = tempsensor;
     this.winda = winda;
     this.windb = windb;
     this.windc = windc;
   }

   /**
    * Narrows the ViewBinding return type to the visualiser class, so callers can use its own
    * methods on the root without casting.
    */
   @Override
   @NonNull
   public VAVDeviceVisualiserView getRoot() {
     return rootView;
   }

   /**
    * Inflates with no parent and without attaching, so the root gets no layout parameters from a
    * container. The caller must add getRoot to a view hierarchy itself.
    */
   @NonNull
   public static VavBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   /**
    * When attachToParent is true, parent must be non-null, since the method calls addView on it. A
    * null parent with true throws NullPointerException after inflation. With a parent and false,
    * the parent only supplies layout parameters.
    */
   @NonNull
   public static VavBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
     // Always passes false for attaching, so inflate returns the inflated root itself rather than
     // the parent. Attaching here would make the returned view the parent, and bind would then
     // search and cast the wrong view.
     View root = inflater.inflate(R.layout.vav, parent, false);
     // Attaching is a separate step, so the binding still wraps the layout's own root.
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * Looks up every required child under rootView, in the order of the statements below, and
    * returns a binding only if all were found. rootView must be a VAVDeviceVisualiserView,
    * otherwise the final cast throws ClassCastException. Nothing is inflated here, so this can
    * wrap a tree inflated elsewhere, as long as that tree holds each ID with a view of the
    * declared class.
    */
   @NonNull
   public static VavBinding bind(@NonNull View rootView) {
     // Holds the ID of the current lookup and is set before each search. When a search fails and
     // control leaves the block, it still names the missing view for the error message below.
     int id;
     // Labelled block used as an early exit: any failed lookup breaks out to the throw after the
     // block, and only the return at its end leaves the method normally. Lookups run top to
     // bottom, so if both actuator and windc are missing, the error names actuator.
     missingId: {
       id = R.id.actuator;
       // findChildViewById returns null when no view under rootView has this ID. Its generic
       // result is cast to the variable's declared type at this assignment, so a view of another
       // class with this ID throws ClassCastException here instead of being reported as missing.
       ImageView actuator = ViewBindings.findChildViewById(rootView, id);
       if (actuator == null) {
         break missingId;
       }

       id = R.id.baseboard;
       OverridableImageView baseboard = ViewBindings.findChildViewById(rootView, id);
       if (baseboard == null) {
         break missingId;
       }

       id = R.id.baseboard_label;
       TextView baseboardLabel = ViewBindings.findChildViewById(rootView, id);
       if (baseboardLabel == null) {
         break missingId;
       }

       id = R.id.co2sensor_label;
       TextView co2sensorLabel = ViewBindings.findChildViewById(rootView, id);
       if (co2sensorLabel == null) {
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

       id = R.id.dischtemp_label;
       TextView dischtempLabel = ViewBindings.findChildViewById(rootView, id);
       if (dischtempLabel == null) {
         break missingId;
       }

       id = R.id.dischtempsensor;
       ImageView dischtempsensor = ViewBindings.findChildViewById(rootView, id);
       if (dischtempsensor == null) {
         break missingId;
       }

       id = R.id.ductheater;
       OverridableImageView ductheater = ViewBindings.findChildViewById(rootView, id);
       if (ductheater == null) {
         break missingId;
       }

       id = R.id.ductheater_label;
       TextView ductheaterLabel = ViewBindings.findChildViewById(rootView, id);
       if (ductheaterLabel == null) {
         break missingId;
       }

       id = R.id.flowsensor;
       ImageView flowsensor = ViewBindings.findChildViewById(rootView, id);
       if (flowsensor == null) {
         break missingId;
       }

       id = R.id.flowsensor_label;
       TextView flowsensorLabel = ViewBindings.findChildViewById(rootView, id);
       if (flowsensorLabel == null) {
         break missingId;
       }

       id = R.id.fpbparallelsfan;
       ImageView fpbparallelsfan = ViewBindings.findChildViewById(rootView, id);
       if (fpbparallelsfan == null) {
         break missingId;
       }

       id = R.id.fpbseries;
       ImageView fpbseries = ViewBindings.findChildViewById(rootView, id);
       if (fpbseries == null) {
         break missingId;
       }

       id = R.id.fpbseriesfan;
       ImageView fpbseriesfan = ViewBindings.findChildViewById(rootView, id);
       if (fpbseriesfan == null) {
         break missingId;
       }

       id = R.id.fpbwind;
       ImageView fpbwind = ViewBindings.findChildViewById(rootView, id);
       if (fpbwind == null) {
         break missingId;
       }

       id = R.id.mainbackground;
       ImageView mainbackground = ViewBindings.findChildViewById(rootView, id);
       if (mainbackground == null) {
         break missingId;
       }

       id = R.id.mzbackground;
       ImageView mzbackground = ViewBindings.findChildViewById(rootView, id);
       if (mzbackground == null) {
         break missingId;
       }

       id = R.id.mzcoldsupply;
       ImageView mzcoldsupply = ViewBindings.findChildViewById(rootView, id);
       if (mzcoldsupply == null) {
         break missingId;
       }

       id = R.id.mzcoldsupply_label;
       TextView mzcoldsupplyLabel = ViewBindings.findChildViewById(rootView, id);
       if (mzcoldsupplyLabel == null) {
         break missingId;
       }

       id = R.id.mzcoolingdamper;
       ImageView mzcoolingdamper = ViewBindings.findChildViewById(rootView, id);
       if (mzcoolingdamper == null) {
         break missingId;
       }

       id = R.id.mzdischargetemp;
       ImageView mzdischargetemp = ViewBindings.findChildViewById(rootView, id);
       if (mzdischargetemp == null) {
         break missingId;
       }

       id = R.id.mzdischargetemp_label;
       TextView mzdischargetempLabel = ViewBindings.findChildViewById(rootView, id);
       if (mzdischargetempLabel == null) {
         break missingId;
       }

       id = R.id.mzductheater;
       OverridableImageView mzductheater = ViewBindings.findChildViewById(rootView, id);
       if (mzductheater == null) {
         break missingId;
       }

       id = R.id.mzductheater_label;
       TextView mzductheaterLabel = ViewBindings.findChildViewById(rootView, id);
       if (mzductheaterLabel == null) {
         break missingId;
       }

       id = R.id.mzheatingdamper;
       OverridableImageView mzheatingdamper = ViewBindings.findChildViewById(rootView, id);
       if (mzheatingdamper == null) {
         break missingId;
       }

       id = R.id.mzheatingdamper_label;
       TextView mzheatingdamperLabel = ViewBindings.findChildViewById(rootView, id);
       if (mzheatingdamperLabel == null) {
         break missingId;
       }

       id = R.id.mzwindcooling;
       ImageView mzwindcooling = ViewBindings.findChildViewById(rootView, id);
       if (mzwindcooling == null) {
         break missingId;
       }

       id = R.id.mzwindheating;
       ImageView mzwindheating = ViewBindings.findChildViewById(rootView, id);
       if (mzwindheating == null) {
         break missingId;
       }

       id = R.id.radiantfloor;
       OverridableImageView radiantfloor = ViewBindings.findChildViewById(rootView, id);
       if (radiantfloor == null) {
         break missingId;
       }

       id = R.id.radiantfloorcycle_label;
       TextView radiantfloorcycleLabel = ViewBindings.findChildViewById(rootView, id);
       if (radiantfloorcycleLabel == null) {
         break missingId;
       }

       id = R.id.sensor_label;
       TextView sensorLabel = ViewBindings.findChildViewById(rootView, id);
       if (sensorLabel == null) {
         break missingId;
       }

       id = R.id.slabtemp_label;
       TextView slabtempLabel = ViewBindings.findChildViewById(rootView, id);
       if (slabtempLabel == null) {
         break missingId;
       }

       id = R.id.tempsensor;
       ImageView tempsensor = ViewBindings.findChildViewById(rootView, id);
       if (tempsensor == null) {
         break missingId;
       }

       id = R.id.winda;
       ImageView winda = ViewBindings.findChildViewById(rootView, id);
       if (winda == null) {
         break missingId;
       }

       id = R.id.windb;
       ImageView windb = ViewBindings.findChildViewById(rootView, id);
       if (windb == null) {
         break missingId;
       }

       // Last lookup: reaching the return below means every required ID was present with a view of
       // the expected class.
       id = R.id.windc;
       ImageView windc = ViewBindings.findChildViewById(rootView, id);
       if (windc == null) {
         break missingId;
       }

       // rootView is cast only here, after all children were found, so a missing child is reported
       // before a wrong root class would be.
       return new VavBinding((VAVDeviceVisualiserView) rootView, actuator, baseboard, baseboardLabel,
           co2sensorLabel, damper, damperLabel, dischtempLabel, dischtempsensor, ductheater,
           ductheaterLabel, flowsensor, flowsensorLabel, fpbparallelsfan, fpbseries, fpbseriesfan,
           fpbwind, mainbackground, mzbackground, mzcoldsupply, mzcoldsupplyLabel, mzcoolingdamper,
           mzdischargetemp, mzdischargetempLabel, mzductheater, mzductheaterLabel, mzheatingdamper,
           mzheatingdamperLabel, mzwindcooling, mzwindheating, radiantfloor, radiantfloorcycleLabel,
           sensorLabel, slabtempLabel, tempsensor, winda, windb, windc);
     }
     // Reached only through a break, with id set to the first failed lookup. getResourceName gives
     // the full name in the form package:id/entry, so a missing windc is reported by name rather
     // than as a raw integer. An ID unknown to the resources would make this call throw
     // Resources.NotFoundException instead.
     String missingId = rootView.getResources().getResourceName(id);
     // Code that catches errors from bind gets a NullPointerException carrying the resource name,
     // never a binding with null fields.
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
