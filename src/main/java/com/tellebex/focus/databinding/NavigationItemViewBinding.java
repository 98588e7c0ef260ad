/*
 * Binds the navigation_item_view layout, rooted at a CardView, to address and details texts, a
 * demand container, an occupancy image and five numbered status texts. inflate builds the tree
 * from the imported R and hands it to bind, which finds the nine children in a fixed order and
 * returns them with the root. The first child that cannot be found ends the lookups and is
 * reported by resource name in a NullPointerException, so a layout with several missing children
 * reports only one per attempt.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

public final class NavigationItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final LinearLayout demand;

  @NonNull
  public final TextView details;

  @NonNull
  public final ImageView occupancy;

  @NonNull
  public final TextView status1;

  @NonNull
  public final TextView status2;

  @NonNull
  public final TextView status3;

  @NonNull
  public final TextView status4;

  @NonNull
  public final TextView status5;

  /**
   * Private, so instances come only from bind. Seven arguments are TextView, so callers must keep
   * this exact order, because a swap among status1 to status5 still compiles.
   */
  private NavigationItemViewBinding(@NonNull CardView rootView, @NonNull TextView address,
      @NonNull LinearLayout demand, @NonNull TextView details, @NonNull ImageView occupancy,
      @NonNull TextView status1, @NonNull TextView status2, @NonNull TextView status3,
      @NonNull TextView status4, @NonNull TextView status5) {
    this.rootView = rootView;
    this.address = address;
    this.demand = demand;
    this.details = details;
    this.occupancy = occupancy;
    this.status1 = status1;
    this.status2 = status2;
    this.status3 = status3;
    this.status4 = status4;
    this.status5 = status5;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives root its layout params. Adding root to parent is a separate step, done before
    // bind when attachToParent is true.
    View root = inflater.inflate(R.layout.navigation_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationItemViewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in field order, and each one sets id first, so id always names the view being
    // searched for when a break leaves the block.
    missingId: {
      // Every ID in this method comes from net.priveno.focusapp.R, not from the imported R. The
      // layout's views must carry those values.
      id = net.priveno.focusapp.R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.demand;
      LinearLayout demand = ViewBindings.findChildViewById(rootView, id);
      if (demand == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.occupancy;
      ImageView occupancy = ViewBindings.findChildViewById(rootView, id);
      if (occupancy == null) {
        break missingId;
      }

      // status1 to status5 are looked up one after another, so if several are absent, only the
      // lowest-numbered one is reported.
      id = net.priveno.focusapp.R.id.status1;
      TextView status1 = ViewBindings.findChildViewById(rootView, id);
      if (status1 == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.status2;
      TextView status2 = ViewBindings.findChildViewById(rootView, id);
      if (status2 == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.status3;
      TextView status3 = ViewBindings.findChildViewById(rootView, id);
      if (status3 == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.status4;
      TextView status4 = ViewBindings.findChildViewById(rootView, id);
      if (status4 == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.status5;
      TextView status5 = ViewBindings.findChildViewById(rootView, id);
      if (status5 == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException after all nine lookups
      // have passed.
      return new NavigationItemViewBinding((CardView) rootView, address, demand, details, occupancy,
          status1, status2, status3, status4, status5);
    }
    // For example, if address is found but demand is not, id holds demand's ID here, and the
    // message ends with its full name, of the form package:id/demand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
