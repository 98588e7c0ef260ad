/*
 * Wraps one projects_item_view card: a CardView root with four TextViews (date, details, distance,
 * name) and one ImageView. inflate builds the card from the layout and passes its root to bind.
 * bind can also be called directly on a card inflated elsewhere. bind resolves all five children
 * before it builds the holder, so a returned object never holds a null view.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;

public final class ProjectsItemViewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView details;

  @NonNull
  public final TextView distance;

  /**
   * Typed as ImageView, so any ImageView subclass at this id also binds.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView name;

  private ProjectsItemViewBinding(@NonNull CardView rootView, @NonNull TextView date,
      @NonNull TextView details, @NonNull TextView distance, @NonNull ImageView imageView,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.date = date;
    this.details = details;
    this.distance = distance;
    this.imageView = imageView;
    this.name = name;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProjectsItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectsItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.projects_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectsItemViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run date, details, distance, imageView, name; a card lacking both distance and name
    // stops at distance.
    missingId: {
      id = R.id.date;
      // The generic lookup checks the TextView type only through the cast on this assignment, so a
      // wrong view class throws ClassCastException instead of breaking out.
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = net.priveno.focusapp.R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast requires a CardView root, and the four TextView arguments must stay in
      // constructor order, since swapping them would still compile.
      return new ProjectsItemViewBinding((CardView) rootView, date, details, distance, imageView,
          name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the resource name, so a missing distance yields a name
    // ending in id/distance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
