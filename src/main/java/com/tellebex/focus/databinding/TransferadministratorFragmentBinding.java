/*
 * Wraps the inflated transferadministrator_fragment tree and exposes its single RecyclerView as a
 * final field. The inflate overloads build the tree from the layout in the imported R and pass its
 * root to bind. bind either finds the recycler by id, casts the root to ConstraintLayout and
 * builds the instance, or throws with the resource name of the id it could not find.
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

/**
 * View binding for the transferadministrator_fragment layout.
 */
public final class TransferadministratorFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  private TransferadministratorFragmentBinding(@NonNull ConstraintLayout rootView,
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
  public static TransferadministratorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransferadministratorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false makes inflate return the layout root itself, which bind then searches.
    View root = inflater.inflate(R.layout.transferadministrator_fragment, parent, false);
    // parent must be non-null here, or addView throws before bind is reached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransferadministratorFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This id comes from net.priveno.focusapp.R, not the R imported here. The inflated
      // transferadministrator_fragment must contain a view with that same id value, or bind throws
      // below.
      id = net.priveno.focusapp.R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      return new TransferadministratorFragmentBinding((ConstraintLayout) rootView, recycler);
    }
    // The name is resolved through rootView's own resources, so the message shows whatever those
    // resources map this integer to.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
