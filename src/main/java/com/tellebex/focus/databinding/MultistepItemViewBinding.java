/*
 * Binds the multistep_item_view layout, rooted at a LinearLayout, to two progress bars, a state
 * image and a text view. inflate builds the tree and passes it to bind, which finds the four
 * children by ID and returns them with the root, or throws a NullPointerException naming the first
 * ID it could not find.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

public final class MultistepItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ProgressBar running;

  @NonNull
  public final ImageView state;

  @NonNull
  public final TextView text;

  /**
   * The fields are final and set once here, so a binding always refers to the views it was built
   * with.
   */
  private MultistepItemViewBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress,
      @NonNull ProgressBar running, @NonNull ImageView state, @NonNull TextView text) {
    this.rootView = rootView;
    this.progress = progress;
    this.running = running;
    this.state = state;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultistepItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultistepItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. When attachToParent is true, the root is added to
    // parent below, before bind runs.
    View root = inflater.inflate(R.layout.multistep_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultistepItemViewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // The order is progress, running, state, text. Both progress bars share a type, so only their
    // IDs tell them apart, and if both are absent, only progress is named.
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.running;
      ProgressBar running = ViewBindings.findChildViewById(rootView, id);
      if (running == null) {
        break missingId;
      }

      id = R.id.state;
      ImageView state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all four
      // lookups have passed.
      return new MultistepItemViewBinding((LinearLayout) rootView, progress, running, state, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
