/*
 * Wraps the inflated tst tree and exposes its gagepart ImageView. Inflation ends in bind, which
 * finds gagepart by id and casts the root to TSTDeviceVisualiserView. Because of that cast,
 * getRoot returns the custom view type rather than a plain View, and callers can use its own
 * methods without casting.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;
import com.tellebex.focus.devices.tst.TSTDeviceVisualiserView;

/**
 * View binding for the tst layout, whose root is a {@link TSTDeviceVisualiserView}.
 */
public final class TstBinding implements ViewBinding {
  @NonNull
  private final TSTDeviceVisualiserView rootView;

  @NonNull
  public final ImageView gagepart;

  private TstBinding(@NonNull TSTDeviceVisualiserView rootView, @NonNull ImageView gagepart) {
    this.rootView = rootView;
    this.gagepart = gagepart;
  }

  @Override
  @NonNull
  public TSTDeviceVisualiserView getRoot() {
    return rootView;
  }

  @NonNull
  public static TstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TstBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the TSTDeviceVisualiserView root itself.
    // Attaching is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.tst, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TstBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.gagepart;
      ImageView gagepart = ViewBindings.findChildViewById(rootView, id);
      if (gagepart == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a
      // TSTDeviceVisualiserView, even when gagepart was found inside it.
      return new TstBinding((TSTDeviceVisualiserView) rootView, gagepart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
