/*
 * Wraps the inflated scanqrcode_fragment tree and keeps a direct reference to its camera
 * SurfaceView, so callers need no findViewById. Both inflate overloads end in bind, and bind can
 * also take a tree built elsewhere. bind checks that the required child exists and casts the root
 * to ConstraintLayout before building the instance.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

/**
 * View binding for the scanqrcode_fragment layout.
 */
public final class ScanqrcodeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SurfaceView cameraPreview;

  private ScanqrcodeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull SurfaceView cameraPreview) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanqrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanqrcodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than parent, which
    // is the view bind expects. parent still supplies layout params, and when attachToParent is
    // true parent must be non-null for addView to run.
    View root = inflater.inflate(R.layout.scanqrcode_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanqrcodeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup returns null, the break skips the return and falls through to the throw, with
    // id still holding the missing view's id.
    missingId: {
      id = R.id.camera_preview;
      SurfaceView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      return new ScanqrcodeFragmentBinding((ConstraintLayout) rootView, cameraPreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
