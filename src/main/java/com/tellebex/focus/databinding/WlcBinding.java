/*
 * Wraps a view tree inflated from the wlc layout in an object with public final fields for its
 * required children, reached through the visualiser root. Both inflate overloads pass the inflated
 * root to bind, which finds each child by ID in a fixed order. It either returns a fully populated
 * binding or throws, naming the first ID that was absent. Apart from the typed root, these fields
 * are all plain ImageView or TextView.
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
import com.tellebex.focus.devices.wlc.WLCDeviceVisualiserView;

/**
 * ViewBinding for {@code R.layout.wlc}, rooted at a {@link WLCDeviceVisualiserView}.
 */
public final class WlcBinding implements ViewBinding {
   /**
    * Kept with its specific type so getRoot needs no cast. bind casts once, after every child
    * lookup has succeeded.
    */
   @NonNull
   private final WLCDeviceVisualiserView rootView;

   /**
    * Like every public field here, set only through the constructor from a null-checked lookup, so
    * none is null on a returned binding.
    */
   @NonNull
   public final ImageView boiler;

   @NonNull
   public final TextView boilerLabel;

   @NonNull
   public final ImageView damper;

   @NonNull
   public final TextView damperLabel;

   @NonNull
   public final ImageView fan;

   @NonNull
   public final ImageView pump;

   @NonNull
   public final TextView pumpLabel;

   @NonNull
   public final TextView retLabel;

   @NonNull
   public final TextView suppLabel;

   @NonNull
   public final ImageView valve;

   @NonNull
   public final TextView valveLabel;

   @NonNull
   public final ImageView waterspray;

   @NonNull
   public final ImageView windbottom;

   @NonNull
   public final ImageView windleft;

   @NonNull
   public final ImageView windtop;

   /**
    * Private, so bind is the only place that creates an instance. Parameters that share a type
    * must stay in field order.
    */
   private WlcBinding(@NonNull WLCDeviceVisualiserView rootView, @NonNull ImageView boiler,
       @NonNull TextView boilerLabel, @NonNull ImageView damper, @NonNull TextView damperLabel,
       @NonNull ImageView fan, @NonNull ImageView pump, @NonNull TextView pumpLabel,
       @NonNull TextView retLabel, @NonNull TextView suppLabel, @NonNull ImageView valve,
       @NonNull TextView valveLabel, @NonNull ImageView waterspray, @NonNull ImageView windbottom,
       @NonNull ImageView windleft, @NonNull ImageView windtop) {
     this.rootView = rootView;
     this.boiler = boiler;
     this.boilerLabel = boilerLabel;
     this.damper = damper;
     this.damperLabel = damperLabel;
     this.fan = fan;
     this.pump = pump;
     this.pumpLabel = pumpLabel;
     this.retLabel = retLabel;
     this.suppLabel = suppLabel;
     this.valve = valve;
     this.valveLabel = valveLabel;
     this.waterspray = waterspray;
     this.windbottom = windbottom;
     this.windleft = windleft;
     this.windtop = windtop;
   }

   @Override
   @NonNull
   public WLCDeviceVisualiserView getRoot() {
     return rootView;
   }

   /**
    * Uses no parent and does not attach, so the caller must place getRoot into a hierarchy.
    */
   @NonNull
   public static WlcBinding inflate(@NonNull LayoutInflater inflater) {
     return inflate(inflater, null, false);
   }

   /**
    * parent may be null only when attachToParent is false. Otherwise the call to addView on it
    * throws NullPointerException after inflation.
    */
   @NonNull
   public static WlcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
       boolean attachToParent) {
     // Attaching is left to the next step, so bind receives and casts the inflated root rather
     // than the parent.
     View root = inflater.inflate(R.layout.wlc, parent, false);
     if (attachToParent) {
       parent.addView(root);
     }
     return bind(root);
   }

   /**
    * rootView must be a WLCDeviceVisualiserView holding each required ID with a view of the
    * declared class. A view of another class under one of these IDs throws ClassCastException at
    * its assignment.
    */
   @NonNull
   public static WlcBinding bind(@NonNull View rootView) {
     int id;
     // Each lookup first stores its ID in id and breaks out on null, so after the block id names
     // the first missing view. For example, a missing pump stops the search before pump_label is
     // tried.
     missingId: {
       id = R.id.boiler;
       ImageView boiler = ViewBindings.findChildViewById(rootView, id);
       if (boiler == null) {
         break missingId;
       }

       id = R.id.boiler_label;
       TextView boilerLabel = ViewBindings.findChildViewById(rootView, id);
       if (boilerLabel == null) {
         break missingId;
       }

       id = R.id.damper;
       ImageView damper = ViewBindings.findChildViewById(rootView, id);
       if (damper == null) {
         break missingId;
       }

       id = R.id.damper_label;
       TextView damperLabel = ViewBindings.findChildViewById(rootView, id);
       if (damperLabel == null) {
         break missingId;
       }

       id = R.id.fan;
       ImageView fan = ViewBindings.findChildViewById(rootView, id);
       if (fan == null) {
         break missingId;
       }

       id = R.id.pump;
       ImageView pump = ViewBindings.findChildViewById(rootView, id);
       if (pump == null) {
         break missingId;
       }

       id = R.id.pump_label;
       TextView pumpLabel = ViewBindings.findChildViewById(rootView, id);
       if (pumpLabel == null) {
         break missingId;
       }

       id = R.id.ret_label;
       TextView retLabel = ViewBindings.findChildViewById(rootView, id);
       if (retLabel == null) {
         break missingId;
       }

       id = R.id.supp_label;
       TextView suppLabel = ViewBindings.findChildViewById(rootView, id);
       if (suppLabel == null) {
         break missingId;
       }

       id = R.id.valve;
       ImageView valve = ViewBindings.findChildViewById(rootView, id);
       if (valve == null) {
         break missingId;
       }

       id = R.id.valve_label;
       TextView valveLabel = ViewBindings.findChildViewById(rootView, id);
       if (valveLabel == null) {
         break missingId;
       }

       id = R.id.waterspray;
       ImageView waterspray = ViewBindings.findChildViewById(rootView, id);
       if (waterspray == null) {
         break missingId;
       }

       id = R.id.windbottom;
       ImageView windbottom = ViewBindings.findChildViewById(rootView, id);
       if (windbottom == null) {
         break missingId;
       }

       id = R.id.windleft;
       ImageView windleft = ViewBindings.findChildViewById(rootView, id);
       if (windleft == null) {
         break missingId;
       }

       id = R.id.windtop;
       ImageView windtop = ViewBindings.findChildViewById(rootView, id);
       if (windtop == null) {
         break missingId;
       }

       // Reached only when all lookups succeeded, and the root cast happens after them.
       return new WlcBinding((WLCDeviceVisualiserView) rootView, boiler, boilerLabel, damper,
           damperLabel, fan, pump, pumpLabel, retLabel, suppLabel, valve, valveLabel, waterspray,
           windbottom, windleft, windtop);
     }
     // Turns the failed ID into its resource name, such as package:id/windtop, for the message.
     // The throw reports a missing required view instead of returning a binding with nulls.
     String missingId = rootView.getResources().getResourceName(id);
     throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
