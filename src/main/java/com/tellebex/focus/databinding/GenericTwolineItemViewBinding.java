/*
 * Binds the generic_twoline_item_view layout, a LinearLayout holding a CheckBox and two TextViews,
 * to typed fields for wherever that row is shown. Both inflate overloads finish in bind, which
 * resolves checked, details and text in that order and throws on the first missing id.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

public final class GenericTwolineItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checked;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView text;

  private GenericTwolineItemViewBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checked,
      @NonNull TextView details, @NonNull TextView text) {
    this.rootView = rootView;
    this.checked = checked;
    this.details = details;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericTwolineItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericTwolineItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards means the returned root is
    // the item's own LinearLayout rather than the parent; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.generic_twoline_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericTwolineItemViewBinding bind(@NonNull View rootView) {
    int id;
    // Because id is updated before every search, a break out of this block leaves it at the first
    // of checked, details and text that was not found, and the message below names that view.
    missingId: {
      id = R.id.checked;
      CheckBox checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other class fails here with
      // ClassCastException instead of the missing-view error below.
      return new GenericTwolineItemViewBinding((LinearLayout) rootView, checked, details, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
