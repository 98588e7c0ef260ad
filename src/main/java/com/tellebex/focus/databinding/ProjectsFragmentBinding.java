/*
 * Binds the projects_fragment layout, whose ConstraintLayout root holds a floating action button,
 * a RecyclerView and a sort button. Both inflate overloads build the tree and end in bind. bind
 * looks up the three children by id in that order and returns them together with the root. If any
 * child is missing, it throws a NullPointerException naming the first one it could not find.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tellebex.focus.R;

public final class ProjectsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Typed as Button, so bind accepts a Button or any Button subclass at this id.
   */
  @NonNull
  public final Button sortButton;

  private ProjectsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView recycler,
      @NonNull Button sortButton) {
    this.rootView = rootView;
    this.fab = fab;
    this.recycler = recycler;
    this.sortButton = sortButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout attributes get no params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.projects_fragment, parent, false);
    // Attaching after inflation keeps one code path for both cases; parent must be non-null
    // whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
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

      // sortButton is checked last, so a layout missing both it and recycler reports recycler.
      id = R.id.sort_button;
      Button sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other class throws ClassCastException
      // rather than the missing-view exception.
      return new ProjectsFragmentBinding((ConstraintLayout) rootView, fab, recycler, sortButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
