/*
 * Binds the participants_fragment layout, a ConstraintLayout, to a main floating action button, a
 * menu container, two more floating action buttons and a list. inflate builds the tree and passes
 * it to bind, which finds the five children in a fixed order and returns them with the root. A
 * missing child ends the lookups and is reported by resource name in a NullPointerException.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellebex.focus.R;

public final class ParticipantsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton fabGroup;

  @NonNull
  public final LinearLayout fabMenu;

  @NonNull
  public final FloatingActionButton fabUser;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Private, so instances come only from bind. Three arguments are FloatingActionButton, so their
   * order must match the fields: fab, fabGroup, then fabUser, with fabMenu between.
   */
  private ParticipantsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull FloatingActionButton fabGroup,
      @NonNull LinearLayout fabMenu, @NonNull FloatingActionButton fabUser,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.fab = fab;
    this.fabGroup = fabGroup;
    this.fabMenu = fabMenu;
    this.fabUser = fabUser;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true, the root is added to
    // parent below, before bind runs.
    View root = inflater.inflate(R.layout.participants_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantsFragmentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // The order is fab, fab_group, fab_menu, fab_user, recycler. For example, if fab_menu and
    // recycler are both absent, only fab_menu is named.
    missingId: {
      // fab and recycler are looked up with IDs from net.priveno.focusapp.R, while the three fab_
      // IDs use the imported R. Each view must carry the ID from the class named at its lookup.
      id = net.priveno.focusapp.R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Every lookup searches from rootView, so fabGroup and fabUser are found whether or not they
      // are nested inside fabMenu.
      id = R.id.fab_group;
      FloatingActionButton fabGroup = ViewBindings.findChildViewById(rootView, id);
      if (fabGroup == null) {
        break missingId;
      }

      id = R.id.fab_menu;
      LinearLayout fabMenu = ViewBindings.findChildViewById(rootView, id);
      if (fabMenu == null) {
        break missingId;
      }

      id = R.id.fab_user;
      FloatingActionButton fabUser = ViewBindings.findChildViewById(rootView, id);
      if (fabUser == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new ParticipantsFragmentBinding((ConstraintLayout) rootView, fab, fabGroup, fabMenu,
          fabUser, recycler);
    }
    // id still holds the ID of the lookup that failed, because each step assigns id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
