/*
 * Holds direct references to the CardView root of one projectoverview_item_view and its nine child
 * views, so code that fills list items can reach each part without further lookups. inflate
 * creates the card, attaches it to a parent if asked, and always ends in bind. bind finds each
 * child by id in a fixed order and builds the holder only once all nine are present, so no field
 * of a returned object is null. The fields are final and never change after construction.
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

public final class ProjectoverviewItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final Button delete;

  @NonNull
  public final TextView details;

  /**
   * Typed as plain View, so any view class at this id binds.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView expand;

  /**
   * The container is typed as LinearLayout, so a different layout class at this id fails the cast
   * in bind.
   */
  @NonNull
  public final LinearLayout expandable;

  @NonNull
  public final Button info;

  @NonNull
  public final Button share;

  @NonNull
  public final TextView type;

  private ProjectoverviewItemViewBinding(@NonNull CardView rootView, @NonNull TextView date,
      @NonNull Button delete, @NonNull TextView details, @NonNull View divider,
      @NonNull ImageView expand, @NonNull LinearLayout expandable, @NonNull Button info,
      @NonNull Button share, @NonNull TextView type) {
    this.rootView = rootView;
    this.date = date;
    this.delete = delete;
    this.details = details;
    this.divider = divider;
    this.expand = expand;
    this.expandable = expandable;
    this.info = info;
    this.share = share;
    this.type = type;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectoverviewItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to turn the card's own layout attributes into
    // layout params, so this form suits callers that attach the card themselves later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectoverviewItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the card is attached to it below when asked,
    // and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.projectoverview_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectoverviewItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow field order, so if both delete and type are absent the block breaks at delete
    // and the message names only delete.
    missingId: {
      id = R.id.date;
      // findChildViewById is generic, so the TextView type is checked only by the cast on this
      // assignment; a view of another class at this id throws ClassCastException rather than
      // taking the missing-view path.
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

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

      id = R.id.info;
      Button info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.share;
      Button share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView, and the arguments must stay in
      // constructor order because several neighbours share the type TextView or Button.
      return new ProjectoverviewItemViewBinding((CardView) rootView, date, delete, details,
          divider, expand, expandable, info, share, type);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if the id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
