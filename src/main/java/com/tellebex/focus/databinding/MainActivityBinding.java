/*
 * Binds the main_activity layout to typed fields for a bottom toolbar with its text, a progress
 * bar and a toolbar. Both inflate overloads build the view tree and end in bind, so every entry
 * point fails in the same way when the layout lacks one of the four IDs. bind looks the children
 * up by ID, wraps them with the root and requires that root to be a CoordinatorLayout, since it
 * casts it without checking.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomToolbar;

  @NonNull
  public final TextView bottomToolbarText;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so the only instances are the ones bind builds after all four children were found.
   */
  private MainActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomToolbar, @NonNull TextView bottomToolbarText,
      @NonNull ProgressBar progress, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.bottomToolbarText = bottomToolbarText;
    this.progress = progress;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to root. Attaching is done separately
    // below, so when attachToParent is true, root is added to parent before bind checks the
    // children.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // Lookups run in this order, and the first miss ends them. For example, if progress and
    // toolbar are both absent, toolbar is never looked up and only progress is named.
    missingId: {
      id = R.id.bottom_toolbar;
      LinearLayout bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar_text;
      TextView bottomToolbarText = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbarText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new MainActivityBinding((CoordinatorLayout) rootView, bottomToolbar, bottomToolbarText,
          progress, toolbar);
    }
    // Reached only through a break, with id holding the ID that was not found. getResourceName
    // turns it into a full name of the form package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
