/*
 * Binds the navigation_fragment layout, a ConstraintLayout, to a floating action button and a
 * RecyclerView. inflate picks the layout through the imported R and builds it, then bind finds fab
 * and recycler by ID and returns them with the root. If either is absent, bind throws a
 * NullPointerException naming the first one it could not find.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellebex.focus.R;

public final class NavigationFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recycler;

  private NavigationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.fab = fab;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, the root is added to
    // parent by hand before bind checks the children.
    View root = inflater.inflate(R.layout.navigation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationFragmentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // These IDs come from net.priveno.focusapp.R, not from the imported R. The children of
      // navigation_fragment must carry those exact values to be found.
      id = net.priveno.focusapp.R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only when both children were found. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new NavigationFragmentBinding((ConstraintLayout) rootView, fab, recycler);
    }
    // If the ID is unknown to the root's resources, getResourceName throws
    // Resources.NotFoundException instead of reaching the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
