/*
 * Wraps one inflated bluetooth_item_view layout, whose root is a CardView, and holds typed
 * references to five of its child views. An instance comes either from inflate, which inflates the
 * layout, optionally adds it to a parent and then calls bind, or from bind on a view that is
 * already inflated. bind looks up each required child by ID in a fixed order and throws on the
 * first one it cannot find.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

public final class BluetoothItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView details;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout expandable;

  @NonNull
  public final Button info;

  private BluetoothItemViewBinding(@NonNull CardView rootView, @NonNull Button delete,
      @NonNull TextView details, @NonNull View divider, @NonNull LinearLayout expandable,
      @NonNull Button info) {
    this.rootView = rootView;
    this.delete = delete;
    this.details = details;
    this.divider = divider;
    this.expandable = expandable;
    this.info = info;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BluetoothItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BluetoothItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards lets the parent supply
    // layout params, while the returned root stays the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.bluetooth_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BluetoothItemViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found, so the code after the block can report it by name.
    missingId: {
      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.expandable;
      LinearLayout expandable = ViewBindings.findChildViewById(rootView, id);
      if (expandable == null) {
        break missingId;
      }

      id = R.id.info;
      Button info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CardView; any other root type throws
      // ClassCastException here.
      return new BluetoothItemViewBinding((CardView) rootView, delete, details, divider, expandable,
          info);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
