/*
 * Binds a row layout with an icon, a shaped photo, title and subtitle text, a divider and a share
 * icon to typed final fields. inflate builds the layout and passes its root to bind, which looks
 * up six children by id in order and throws, naming the first one absent. The container field is
 * not looked up: it is the root view itself, so container and getRoot return the same object.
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

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ShapeableImageRowBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView icon;

  public final ShapeableImageView photo;

  public final ConstraintLayout container;

  public final AppCompatTextView title;

  public final AppCompatTextView subtitle;

  /**
   * Typed as plain View, so the divider may be any view class in the layout.
   */
  public final View divider;

  @NonNull
  public final AppCompatImageView ivShare;

  private ShapeableImageRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull ShapeableImageView photo,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView subtitle, @NonNull View divider, @NonNull AppCompatImageView ivShare) {
    this.rootView = rootView;
    this.icon = icon;
    this.photo = photo;
    this.container = container;
    this.title = title;
    this.subtitle = subtitle;
    this.divider = divider;
    this.ivShare = ivShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShapeableImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself and parent supplies layout parameters;
    // when attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.shapeableImageRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShapeableImageRowBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the error below with the id that was missing.
    missingId: {
      id = ResourceIds.icon;
      AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ResourceIds.photo;
      ShapeableImageView photo = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      // No lookup happens here, so container cannot trigger the missing-view error; the cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ResourceIds.title;
      AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.subtitle;
      AppCompatTextView subtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ResourceIds.ivShare;

      // There is no explicit cast: the result type is inferred from the assignment target, so a
      // view of another class fails with ClassCastException at this assignment.
      AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);

      if (ivShare == null) {

        break missingId;

      }


      return new ShapeableImageRowBinding((ConstraintLayout) rootView, icon, photo, container,
          title, subtitle, divider, ivShare);
    }
    // Reports only the first absent id; a layout lacking both divider and ivShare gives a message
    // naming divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
