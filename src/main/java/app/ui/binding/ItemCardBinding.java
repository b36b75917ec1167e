/*
 * Binds the item card layout: inflate creates it from LayoutIds.itemCard, and bind collects its
 * children by ResourceIds constant. Unlike the other fields, cardLayout is not searched for; it is
 * the root itself, so getRoot and cardLayout return the same object. A missing child ends bind
 * with a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView cardIcon;

  /**
   * Same object as rootView; both fields are filled from the single cast in bind.
   */
  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  private ItemCardBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView cardIcon,
      @NonNull ConstraintLayout cardLayout, @NonNull AppCompatTextView firstLabel,
      @NonNull View divider, @NonNull AppCompatTextView titleText, @NonNull AppCompatImageView imageView, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.cardIcon = cardIcon;
    this.cardLayout = cardLayout;
    this.firstLabel = firstLabel;
    this.divider = divider;
    this.titleText = titleText;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachment off lets the inflater size the view for that parent while
    // still returning the card's own root, which bind must cast to ConstraintLayout; a non-null
    // parent is needed when attachToParent is true.
    View root = inflater.inflate(LayoutIds.itemCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = ResourceIds.cardIcon;
      AppCompatImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      // The root view itself serves as cardLayout, so no id is checked for it. Because this cast
      // sits between lookups, a root that is not a ConstraintLayout throws ClassCastException as
      // soon as cardIcon has been found, before the remaining children are checked.
      ConstraintLayout cardLayout = (ConstraintLayout) rootView;

      id = ResourceIds.firstLabel;
      AppCompatTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.imageView;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // cardLayout is passed twice, once as the root and once as the field of that name.
      return new ItemCardBinding(cardLayout, cardIcon, cardLayout, firstLabel, divider, titleText, imageView, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
