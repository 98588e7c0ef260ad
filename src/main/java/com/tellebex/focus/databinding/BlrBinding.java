/*
 * Wraps the blr layout: inflate builds the tree and passes it to bind, which looks up 58 required
 * children by id in declaration order, throws on the first that is absent, and otherwise hands
 * them all to the private constructor. Since bind is the only caller of that constructor, every
 * public view field of a BlrBinding is non-null, and the root is known to be a
 * BLRDeviceVisualiserView through the cast in bind. Ten lookups expect OverridableImageView and
 * the rest ImageView or TextView, so a view of the wrong class under an id fails with a cast error
 * rather than being reported missing.
 */
package com.tellebex.focus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tellebex.focus.R;
import com.tellebex.focus.devices.blr.BLRDeviceVisualiserView;
import com.tellebex.focus.ui.views.OverridableImageView;

/**
 * ViewBinding for {@code R.layout.blr}, rooted at a {@link BLRDeviceVisualiserView}.
 */
public final class BlrBinding implements ViewBinding {
  /**
   * Root of the inflated or bound tree, kept private and returned by getRoot.
   */
  @NonNull
  private final BLRDeviceVisualiserView rootView;

  /**
   * This field shares the class's simple name and is filled from R.id._blr_binding; inside the
   * class a bare BlrBinding in an expression resolves to this field, while the type is still meant
   * wherever only a type can stand, as after new.
   */
  @NonNull
  public final ImageView BlrBinding;

  /**
   * One of ten OverridableImageView fields; bind casts its lookup to that subclass, so the layout
   * must use it under this id.
   */
  @NonNull
  public final OverridableImageView boicenter;

  /**
   * Ids map to fields by turning underscores into camel case: R.id.boicenter_label fills
   * boicenterLabel.
   */
  @NonNull
  public final TextView boicenterLabel;

  @NonNull
  public final OverridableImageView boiler1;

  @NonNull
  public final TextView boiler1Label;

  @NonNull
  public final OverridableImageView boimidleft;

  @NonNull
  public final TextView boimidleftLabel;

  @NonNull
  public final OverridableImageView boimidright;

  @NonNull
  public final TextView boimidrightLabel;

  @NonNull
  public final OverridableImageView boiright;

  @NonNull
  public final TextView boirightLabel;

  /**
   * A label with no image field of its own; it is filled from R.id.oatempsensor_label and is as
   * required as every other view.
   */
  @NonNull
  public final TextView oatempsensorLabel;

  @NonNull
  public final ImageView pipesext;

  @NonNull
  public final ImageView pipesextra;

  @NonNull
  public final ImageView pipesmainnotsplit;

  @NonNull
  public final ImageView pipesmainsplit;

  @NonNull
  public final ImageView pipetap1;

  @NonNull
  public final ImageView pipetap2;

  @NonNull
  public final ImageView pipetapcenter;

  @NonNull
  public final OverridableImageView pump1beforevalve;

  @NonNull
  public final TextView pump1beforevalveLabel;

  @NonNull
  public final OverridableImageView pump1notsplit;

  @NonNull
  public final TextView pump1notsplitLabel;

  @NonNull
  public final OverridableImageView pump1split;

  @NonNull
  public final TextView pump1splitLabel;

  @NonNull
  public final OverridableImageView pump2aftervalve;

  @NonNull
  public final TextView pump2aftervalveLabel;

  @NonNull
  public final OverridableImageView pump2split;

  @NonNull
  public final TextView pump2splitLabel;

  @NonNull
  public final TextView pumpproofLabel;

  /**
   * retsensor and retsensor2 have separate ids and are both required; finding one does not stand
   * in for the other.
   */
  @NonNull
  public final ImageView retsensor;

  @NonNull
  public final ImageView retsensor2;

  @NonNull
  public final TextView retsensor2Label;

  /**
   * Declared after retsensor2Label to match bind, where R.id.retsensor2_label is looked up before
   * R.id.retsensor_label.
   */
  @NonNull
  public final TextView retsensorLabel;

  @NonNull
  public final ImageView splitter;

  @NonNull
  public final ImageView supplysensor;

  @NonNull
  public final ImageView supplysensor2;

  @NonNull
  public final TextView supplysensor2Label;

  @NonNull
  public final TextView supplysensorLabel;

  @NonNull
  public final ImageView valvelong;

  @NonNull
  public final TextView valvelongLabel;

  /**
   * The a, ab and b label fields are filled from valvelonga_label, valvelongab_label and
   * valvelongb_label; all three must be present along with valvelong_label.
   */
  @NonNull
  public final TextView valvelongaLabel;

  @NonNull
  public final TextView valvelongabLabel;

  @NonNull
  public final TextView valvelongbLabel;

  @NonNull
  public final ImageView valveshort1;

  @NonNull
  public final TextView valveshort1Label;

  @NonNull
  public final TextView valveshort1aLabel;

  @NonNull
  public final TextView valveshort1abLabel;

  @NonNull
  public final TextView valveshort1bLabel;

  @NonNull
  public final ImageView valveshort2;

  @NonNull
  public final TextView valveshort2Label;

  @NonNull
  public final TextView valveshort2aLabel;

  @NonNull
  public final TextView valveshort2abLabel;

  @NonNull
  public final TextView valveshort2bLabel;

  /**
   * windbottom, windbottom2, windtop and windtop2 are the last four lookups, so when several are
   * absent windbottom is the one named.
   */
  @NonNull
  public final ImageView windbottom;

  @NonNull
  public final ImageView windbottom2;

  @NonNull
  public final ImageView windtop;

  @NonNull
  public final ImageView windtop2;

  /**
   * Private and called only at the end of bind; arguments are matched by position alone, so the
   * many neighbouring TextView and ImageView parameters must stay in the same order as the fields
   * and the lookups.
   */
  private BlrBinding(@NonNull BLRDeviceVisualiserView rootView, @NonNull ImageView BlrBinding, @NonNull OverridableImageView boicenter, @NonNull TextView boicenterLabel, @NonNull OverridableImageView boiler1, @NonNull TextView boiler1Label, @NonNull OverridableImageView boimidleft, @NonNull TextView boimidleftLabel, @NonNull OverridableImageView boimidright, @NonNull TextView boimidrightLabel, @NonNull OverridableImageView boiright, @NonNull TextView boirightLabel, @NonNull TextView oatempsensorLabel, @NonNull ImageView pipesext, @NonNull ImageView pipesextra, @NonNull ImageView pipesmainnotsplit, @NonNull ImageView pipesmainsplit, @NonNull ImageView pipetap1, @NonNull ImageView pipetap2, @NonNull ImageView pipetapcenter, @NonNull OverridableImageView pump1beforevalve, @NonNull TextView pump1beforevalveLabel, @NonNull OverridableImageView pump1notsplit, @NonNull TextView pump1notsplitLabel, @NonNull OverridableImageView pump1split, @NonNull TextView pump1splitLabel, @NonNull OverridableImageView pump2aftervalve, @NonNull TextView pump2aftervalveLabel, @NonNull OverridableImageView pump2split, @NonNull TextView pump2splitLabel, @NonNull TextView pumpproofLabel, @NonNull ImageView retsensor, @NonNull ImageView retsensor2, @NonNull TextView retsensor2Label, @NonNull TextView retsensorLabel, @NonNull ImageView splitter, @NonNull ImageView supplysensor, @NonNull ImageView supplysensor2, @NonNull TextView supplysensor2Label, @NonNull TextView supplysensorLabel, @NonNull ImageView valvelong, @NonNull TextView valvelongLabel, @NonNull TextView valvelongaLabel, @NonNull TextView valvelongabLabel, @NonNull TextView valvelongbLabel, @NonNull ImageView valveshort1, @NonNull TextView valveshort1Label, @NonNull TextView valveshort1aLabel, @NonNull TextView valveshort1abLabel, @NonNull TextView valveshort1bLabel, @NonNull ImageView valveshort2, @NonNull TextView valveshort2Label, @NonNull TextView valveshort2aLabel, @NonNull TextView valveshort2abLabel, @NonNull TextView valveshort2bLabel, @NonNull ImageView windbottom, @NonNull ImageView windbottom2, @NonNull ImageView windtop, @NonNull ImageView windtop2) {
    this.rootView = rootView;
    // On the left this.BlrBinding is the field; on the right the parameter of the same name.
    this.BlrBinding = BlrBinding;
    this.boicenter = boicenter;
    this.boicenterLabel = boicenterLabel;
    this.boiler1 = boiler1;
    this.boiler1Label = boiler1Label;
    this.boimidleft = boimidleft;
    this.boimidleftLabel = boimidleftLabel;
    this.boimidright = boimidright;
    this.boimidrightLabel = boimidrightLabel;
    this.boiright = boiright;
    this.boirightLabel = boirightLabel;
    this.oatempsensorLabel = oatempsensorLabel;
    this.pipesext = pipesext;
    this.pipesextra = pipesextra;
    this.pipesmainnotsplit = pipesmainnotsplit;
    this.pipesmainsplit = pipesmainsplit;
    this.pipetap1 = pipetap1;
    this.pipetap2 = pipetap2;
    this.pipetapcenter = pipetapcenter;
    this.pump1beforevalve = pump1beforevalve;
    this.pump1beforevalveLabel = pump1beforevalveLabel;
    this.pump1notsplit = pump1notsplit;
    this.pump1notsplitLabel = pump1notsplitLabel;
    this.pump1split = pump1split;
    this.pump1splitLabel = pump1splitLabel;
    this.pump2aftervalve = pump2aftervalve;
    this.pump2aftervalveLabel = pump2aftervalveLabel;
    this.pump2split = pump2split;
    this.pump2splitLabel = pump2splitLabel;
    this.pumpproofLabel = pumpproofLabel;
    this.retsensor = retsensor;
    this.retsensor2 = retsensor2;
    this.retsensor2Label = retsensor2Label;
    this.retsensorLabel = retsensorLabel;
    this.splitter = splitter;
    this.supplysensor = supplysensor;
    this.supplysensor2 = supplysensor2;
    this.supplysensor2Label = supplysensor2Label;
    this.supplysensorLabel = supplysensorLabel;
    this.valvelong = valvelong;
    this.valvelongLabel = valvelongLabel;
    this.valvelongaLabel = valvelongaLabel;
    this.valvelongabLabel = valvelongabLabel;
    this.valvelongbLabel = valvelongbLabel;
    this.valveshort1 = valveshort1;
    this.valveshort1Label = valveshort1Label;
    this.valveshort1aLabel = valveshort1aLabel;
    this.valveshort1abLabel = valveshort1abLabel;
    this.valveshort1bLabel = valveshort1bLabel;
    this.valveshort2 = valveshort2;
    this.valveshort2Label = valveshort2Label;
    this.valveshort2aLabel = valveshort2aLabel;
    this.valveshort2abLabel = valveshort2abLabel;
    this.valveshort2bLabel = valveshort2bLabel;
    this.windbottom = windbottom;
    this.windbottom2 = windbottom2;
    this.windtop = windtop;
    this.windtop2 = windtop2;
  }

  /**
   * Narrows ViewBinding.getRoot's return type so callers get the visualiser view without casting.
   */
  @Override
  @NonNull
  public BLRDeviceVisualiserView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's layout_ attributes are not resolved against a
   * container and the view stays detached.
   */
  @NonNull
  public static BlrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BlrBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is given only for layout params; attaching is done by addView below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.blr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind sees the whole tree whether attached or not, so a missing child throws after the root
    // may already be in parent.
    return bind(root);
  }

  @NonNull
  public static BlrBinding bind(@NonNull View rootView) {
    // Keeps the id of the latest lookup so the throw below can name the first absent view.
    int id;
    // Each null lookup breaks out of this labelled block, skipping the return and reaching the
    // throw; if boiler1 and windtop2 are both absent, id is R.id.boiler1 at the break, so only
    // boiler1 is named.
    missingId: {
      id = R.id._blr_binding;
      // findChildViewById searches the root's descendants, not the root itself, and yields null
      // when none has the id.
      ImageView BlrBinding = ViewBindings.findChildViewById(rootView, id);
      if (BlrBinding == null) {
        break missingId;
      }

      id = R.id.boicenter;
      // The lookup result is cast to OverridableImageView here, so a plain ImageView with this id
      // throws ClassCastException at this line instead of taking the missing-view path.
      OverridableImageView boicenter = ViewBindings.findChildViewById(rootView, id);
      if (boicenter == null) {
        break missingId;
      }

      id = R.id.boicenter_label;
      TextView boicenterLabel = ViewBindings.findChildViewById(rootView, id);
      if (boicenterLabel == null) {
        break missingId;
      }

      id = R.id.boiler1;
      OverridableImageView boiler1 = ViewBindings.findChildViewById(rootView, id);
      if (boiler1 == null) {
        break missingId;
      }

      id = R.id.boiler1_label;
      TextView boiler1Label = ViewBindings.findChildViewById(rootView, id);
      if (boiler1Label == null) {
        break missingId;
      }

      id = R.id.boimidleft;
      OverridableImageView boimidleft = ViewBindings.findChildViewById(rootView, id);
      if (boimidleft == null) {
        break missingId;
      }

      id = R.id.boimidleft_label;
      TextView boimidleftLabel = ViewBindings.findChildViewById(rootView, id);
      if (boimidleftLabel == null) {
        break missingId;
      }

      id = R.id.boimidright;
      OverridableImageView boimidright = ViewBindings.findChildViewById(rootView, id);
      if (boimidright == null) {
        break missingId;
      }

      id = R.id.boimidright_label;
      TextView boimidrightLabel = ViewBindings.findChildViewById(rootView, id);
      if (boimidrightLabel == null) {
        break missingId;
      }

      id = R.id.boiright;
      OverridableImageView boiright = ViewBindings.findChildViewById(rootView, id);
      if (boiright == null) {
        break missingId;
      }

      id = R.id.boiright_label;
      TextView boirightLabel = ViewBindings.findChildViewById(rootView, id);
      if (boirightLabel == null) {
        break missingId;
      }

      // A TextView lookup; the same id on an ImageView would fail the cast rather than break out
      // of the block.
      id = R.id.oatempsensor_label;
      TextView oatempsensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (oatempsensorLabel == null) {
        break missingId;
      }

      id = R.id.pipesext;
      ImageView pipesext = ViewBindings.findChildViewById(rootView, id);
      if (pipesext == null) {
        break missingId;
      }

      id = R.id.pipesextra;
      ImageView pipesextra = ViewBindings.findChildViewById(rootView, id);
      if (pipesextra == null) {
        break missingId;
      }

      id = R.id.pipesmainnotsplit;
      ImageView pipesmainnotsplit = ViewBindings.findChildViewById(rootView, id);
      if (pipesmainnotsplit == null) {
        break missingId;
      }

      id = R.id.pipesmainsplit;
      ImageView pipesmainsplit = ViewBindings.findChildViewById(rootView, id);
      if (pipesmainsplit == null) {
        break missingId;
      }

      id = R.id.pipetap1;
      ImageView pipetap1 = ViewBindings.findChildViewById(rootView, id);
      if (pipetap1 == null) {
        break missingId;
      }

      id = R.id.pipetap2;
      ImageView pipetap2 = ViewBindings.findChildViewById(rootView, id);
      if (pipetap2 == null) {
        break missingId;
      }

      id = R.id.pipetapcenter;
      ImageView pipetapcenter = ViewBindings.findChildViewById(rootView, id);
      if (pipetapcenter == null) {
        break missingId;
      }

      // The second group of OverridableImageView lookups starts here: five pump views, after the
      // five boi and boiler ones.
      id = R.id.pump1beforevalve;
      OverridableImageView pump1beforevalve = ViewBindings.findChildViewById(rootView, id);
      if (pump1beforevalve == null) {
        break missingId;
      }

      id = R.id.pump1beforevalve_label;
      TextView pump1beforevalveLabel = ViewBindings.findChildViewById(rootView, id);
      if (pump1beforevalveLabel == null) {
        break missingId;
      }

      id = R.id.pump1notsplit;
      OverridableImageView pump1notsplit = ViewBindings.findChildViewById(rootView, id);
      if (pump1notsplit == null) {
        break missingId;
      }

      id = R.id.pump1notsplit_label;
      TextView pump1notsplitLabel = ViewBindings.findChildViewById(rootView, id);
      if (pump1notsplitLabel == null) {
        break missingId;
      }

      id = R.id.pump1split;
      OverridableImageView pump1split = ViewBindings.findChildViewById(rootView, id);
      if (pump1split == null) {
        break missingId;
      }

      id = R.id.pump1split_label;
      TextView pump1splitLabel = ViewBindings.findChildViewById(rootView, id);
      if (pump1splitLabel == null) {
        break missingId;
      }

      id = R.id.pump2aftervalve;
      OverridableImageView pump2aftervalve = ViewBindings.findChildViewById(rootView, id);
      if (pump2aftervalve == null) {
        break missingId;
      }

      id = R.id.pump2aftervalve_label;
      TextView pump2aftervalveLabel = ViewBindings.findChildViewById(rootView, id);
      if (pump2aftervalveLabel == null) {
        break missingId;
      }

      id = R.id.pump2split;
      OverridableImageView pump2split = ViewBindings.findChildViewById(rootView, id);
      if (pump2split == null) {
        break missingId;
      }

      id = R.id.pump2split_label;
      TextView pump2splitLabel = ViewBindings.findChildViewById(rootView, id);
      if (pump2splitLabel == null) {
        break missingId;
      }

      id = R.id.pumpproof_label;
      TextView pumpproofLabel = ViewBindings.findChildViewById(rootView, id);
      if (pumpproofLabel == null) {
        break missingId;
      }

      id = R.id.retsensor;
      ImageView retsensor = ViewBindings.findChildViewById(rootView, id);
      if (retsensor == null) {
        break missingId;
      }

      id = R.id.retsensor2;
      ImageView retsensor2 = ViewBindings.findChildViewById(rootView, id);
      if (retsensor2 == null) {
        break missingId;
      }

      // Tried before R.id.retsensor_label, so when both are absent the message names
      // retsensor2_label.
      id = R.id.retsensor2_label;
      TextView retsensor2Label = ViewBindings.findChildViewById(rootView, id);
      if (retsensor2Label == null) {
        break missingId;
      }

      id = R.id.retsensor_label;
      TextView retsensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (retsensorLabel == null) {
        break missingId;
      }

      id = R.id.splitter;
      ImageView splitter = ViewBindings.findChildViewById(rootView, id);
      if (splitter == null) {
        break missingId;
      }

      id = R.id.supplysensor;
      ImageView supplysensor = ViewBindings.findChildViewById(rootView, id);
      if (supplysensor == null) {
        break missingId;
      }

      id = R.id.supplysensor2;
      ImageView supplysensor2 = ViewBindings.findChildViewById(rootView, id);
      if (supplysensor2 == null) {
        break missingId;
      }

      id = R.id.supplysensor2_label;
      TextView supplysensor2Label = ViewBindings.findChildViewById(rootView, id);
      if (supplysensor2Label == null) {
        break missingId;
      }

      id = R.id.supplysensor_label;
      TextView supplysensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (supplysensorLabel == null) {
        break missingId;
      }

      // valvelong is a plain ImageView, unlike the pump views, so any ImageView subclass under
      // this id passes the cast.
      id = R.id.valvelong;
      ImageView valvelong = ViewBindings.findChildViewById(rootView, id);
      if (valvelong == null) {
        break missingId;
      }

      id = R.id.valvelong_label;
      TextView valvelongLabel = ViewBindings.findChildViewById(rootView, id);
      if (valvelongLabel == null) {
        break missingId;
      }

      id = R.id.valvelonga_label;
      TextView valvelongaLabel = ViewBindings.findChildViewById(rootView, id);
      if (valvelongaLabel == null) {
        break missingId;
      }

      id = R.id.valvelongab_label;
      TextView valvelongabLabel = ViewBindings.findChildViewById(rootView, id);
      if (valvelongabLabel == null) {
        break missingId;
      }

      id = R.id.valvelongb_label;
      TextView valvelongbLabel = ViewBindings.findChildViewById(rootView, id);
      if (valvelongbLabel == null) {
        break missingId;
      }

      id = R.id.valveshort1;
      ImageView valveshort1 = ViewBindings.findChildViewById(rootView, id);
      if (valveshort1 == null) {
        break missingId;
      }

      id = R.id.valveshort1_label;
      TextView valveshort1Label = ViewBindings.findChildViewById(rootView, id);
      if (valveshort1Label == null) {
        break missingId;
      }

      id = R.id.valveshort1a_label;
      TextView valveshort1aLabel = ViewBindings.findChildViewById(rootView, id);
      if (valveshort1aLabel == null) {
        break missingId;
      }

      id = R.id.valveshort1ab_label;
      TextView valveshort1abLabel = ViewBindings.findChildViewById(rootView, id);
      if (valveshort1abLabel == null) {
        break missingId;
      }

      id = R.id.valveshort1b_label;
      TextView valveshort1bLabel = ViewBindings.findChildViewById(rootView, id);
      if (valveshort1bLabel == null) {
        break missingId;
      }

      id = R.id.valveshort2;
      ImageView valveshort2 = ViewBindings.findChildViewById(rootView, id);
      if (valveshort2 == null) {
        break missingId;
      }

      id = R.id.valveshort2_label;
      TextView valveshort2Label = ViewBindings.findChildViewById(rootView, id);
      if (valveshort2Label == null) {
        break missingId;
      }

      id = R.id.valveshort2a_label;
      TextView valveshort2aLabel = ViewBindings.findChildViewById(rootView, id);
      if (valveshort2aLabel == null) {
        break missingId;
      }

      id = R.id.valveshort2ab_label;
      TextView valveshort2abLabel = ViewBindings.findChildViewById(rootView, id);
      if (valveshort2abLabel == null) {
        break missingId;
      }

      id = R.id.valveshort2b_label;
      TextView valveshort2bLabel = ViewBindings.findChildViewById(rootView, id);
      if (valveshort2bLabel == null) {
        break missingId;
      }

      // Every remaining lookup is an ImageView.
      id = R.id.windbottom;
      ImageView windbottom = ViewBindings.findChildViewById(rootView, id);
      if (windbottom == null) {
        break missingId;
      }

      id = R.id.windbottom2;
      ImageView windbottom2 = ViewBindings.findChildViewById(rootView, id);
      if (windbottom2 == null) {
        break missingId;
      }

      id = R.id.windtop;
      ImageView windtop = ViewBindings.findChildViewById(rootView, id);
      if (windtop == null) {
        break missingId;
      }

      // Last of the 58 lookups; getting past it means every view the constructor takes has been
      // found.
      id = R.id.windtop2;
      ImageView windtop2 = ViewBindings.findChildViewById(rootView, id);
      if (windtop2 == null) {
        break missingId;
      }

      // The local named BlrBinding does not hide the class here, because the name after new can
      // only be a type; the cast throws ClassCastException if the layout's root is not a
      // BLRDeviceVisualiserView.
      return new BlrBinding((BLRDeviceVisualiserView) rootView, BlrBinding, boicenter, boicenterLabel, boiler1, boiler1Label, boimidleft, boimidleftLabel, boimidright, boimidrightLabel, boiright, boirightLabel, oatempsensorLabel, pipesext, pipesextra, pipesmainnotsplit, pipesmainsplit, pipetap1, pipetap2, pipetapcenter, pump1beforevalve, pump1beforevalveLabel, pump1notsplit, pump1notsplitLabel, pump1split, pump1splitLabel, pump2aftervalve, pump2aftervalveLabel, pump2split, pump2splitLabel, pumpproofLabel, retsensor, retsensor2, retsensor2Label, retsensorLabel, splitter, supplysensor, supplysensor2, supplysensor2Label, supplysensorLabel, valvelong, valvelongLabel, valvelongaLabel, valvelongabLabel, valvelongbLabel, valveshort1, valveshort1Label, valveshort1aLabel, valveshort1abLabel, valveshort1bLabel, valveshort2, valveshort2Label, valveshort2aLabel, valveshort2abLabel, valveshort2bLabel, windbottom, windbottom2, windtop, windtop2);
    }
    // getResourceName returns the full package:type/entry form and throws
    // Resources.NotFoundException for an id it does not know.
    String missingId = rootView.getResources().getResourceName(id);
    // Always a NullPointerException carrying the fixed prefix and the resource name, whichever
    // view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
