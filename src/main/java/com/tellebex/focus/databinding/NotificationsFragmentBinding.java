/*
 * Binds the notifications_fragment layout, a ConstraintLayout, to its single RecyclerView. inflate
 * builds the tree and passes it to bind, which returns the binding when the recycler is found and
 * otherwise throws a NullPointerException naming the missing ID.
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

import com.tellebex.focus.R;

public final class NotificationsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  private NotificationsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. When attachToParent is true, the root is added to
    // parent before bind looks for the recycler.
    View root = inflater.inflate(R.layout.notifications_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsFragmentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // With only one lookup, the throw below is reached only when the recycler is absent.
    missingId: {
      // This ID comes from net.priveno.focusapp.R, not from the imported R.
      id = net.priveno.focusapp.R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new NotificationsFragmentBinding((ConstraintLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
