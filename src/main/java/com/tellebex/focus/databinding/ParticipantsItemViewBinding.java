/*
 * Binds the participants_item_view layout, rooted at a CardView, to company, details and level
 * texts, a delete button, a divider, an expand image and an expandable container. inflate builds
 * the tree and hands it to bind, which finds the seven children in a fixed order and returns them
 * with the root. If any child is absent, bind throws a NullPointerException naming the first one
 * it could not find.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

public final class ParticipantsItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView company;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView details;

  /**
   * Typed as plain View, so any view class carrying this ID is accepted, and no class cast can
   * fail for it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView expand;

  @NonNull
  public final LinearLayout expandable;

  @NonNull
  public final TextView level;

  /**
   * Private, so instances come only from bind. company, details and level are all TextView, so
   * their argument order must match the fields.
   */
  private ParticipantsItemViewBinding(@NonNull CardView rootView, @NonNull TextView company,
      @NonNull Button delete, @NonNull TextView details, @NonNull View divider,
      @NonNull ImageView expand, @NonNull LinearLayout expandable, @NonNull TextView level) {
    this.rootView = rootView;
    this.company = company;
    this.delete = delete;
    this.details = details;
    this.divider = divider;
    this.expand = expand;
    this.expandable = expandable;
    this.level = level;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantsItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as a null parent without attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantsItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed for layout params only. When attachToParent is true, the root is added to
    // parent before bind checks the children.
    View root = inflater.inflate(R.layout.participants_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantsItemViewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block so its ID can be reported.
    int id;
    // The order is company, delete, details, divider, expand, expandable, level, and the first
    // miss ends the lookups. For example, if delete and level are both absent, only delete is
    // named.
    missingId: {
      id = R.id.company;
      TextView company = ViewBindings.findChildViewById(rootView, id);
      if (company == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      // Only details is read from net.priveno.focusapp.R. The other IDs in this method come from
      // the imported R.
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

      id = R.id.expand;
      ImageView expand = ViewBindings.findChildViewById(rootView, id);
      if (expand == null) {
        break missingId;
      }

      id = R.id.expandable;
      LinearLayout expandable = ViewBindings.findChildViewById(rootView, id);
      if (expandable == null) {
        break missingId;
      }

      id = R.id.level;
      TextView level = ViewBindings.findChildViewById(rootView, id);
      if (level == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException after all seven
      // lookups have passed.
      return new ParticipantsItemViewBinding((CardView) rootView, company, delete, details, divider,
          expand, expandable, level);
    }
    // getResourceName gives a full name of the form package:type/entry for id. If the ID is
    // unknown to these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
