/*
 * Wraps a small card layout of a CardView, an image and a text label. inflate builds it from
 * LayoutIds.itemCard and passes the root to bind. bind returns a binding only if all three
 * children are found, and otherwise throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ItemCardBinding3 implements ViewBinding {
  /**
   * Root of the layout. bind casts the given view to ConstraintLayout, so a different root type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card1;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView label1;

  private ItemCardBinding3(@NonNull ConstraintLayout rootView, @NonNull CardView card1,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView label1) {
    this.rootView = rootView;
    this.card1 = card1;
    this.imageView = imageView;
    this.label1 = label1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding3 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. The view is added by the addView below, and only
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.itemCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing, the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding3 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks run in the order card, image, label. If the card and label are both missing, the
    // message names ResourceIds.itemCardView.
    missingId: {
      id = ResourceIds.itemCardView;
      CardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = ResourceIds.itemCardImage;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.itemCardLabel;
      AppCompatTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      return new ItemCardBinding3((ConstraintLayout) rootView, card1, imageView, label1);
    }
    // getResourceName yields the failing id's package:type/entry name and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
