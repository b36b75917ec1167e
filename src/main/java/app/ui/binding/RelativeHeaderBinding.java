/*
 * Binds the header layout to typed final fields: a RelativeLayout root holding a ConstraintLayout
 * content area, two images, an info row and five text views. inflate produces the layout and
 * forwards its root to bind. bind resolves the nine children by id in order and constructs the
 * binding only when none is absent; otherwise it throws with the name of the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class RelativeHeaderBinding implements ViewBinding {
  /**
   * The RelativeLayout root returned by getRoot; bind casts the given view to this type.
   */
  private final RelativeLayout rootView;

  /**
   * Found under the headerContent id, not an id named content.
   */
  public final ConstraintLayout content;

  public final AppCompatImageView logoImage;

  public final AppCompatImageView thumbImage;

  public final LinearLayout infoRow;

  public final AppCompatTextView titleView;

  public final AppCompatTextView subtitleView;

  public final AppCompatTextView detailView;

  public final AppCompatTextView timeView;

  public final AppCompatTextView statusView;

  /**
   * Private constructor; bind only calls it after every lookup returned non-null, so no field is
   * null.
   */
  private RelativeHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout content, @NonNull AppCompatImageView logoImage,
      @NonNull AppCompatImageView thumbImage, @NonNull LinearLayout infoRow,
      @NonNull AppCompatTextView titleView, @NonNull AppCompatTextView subtitleView,
      @NonNull AppCompatTextView detailView, @NonNull AppCompatTextView timeView,
      @NonNull AppCompatTextView statusView) {
    this.rootView = rootView;
    this.content = content;
    this.logoImage = logoImage;
    this.thumbImage = thumbImage;
    this.infoRow = infoRow;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
    this.timeView = timeView;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RelativeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root, as bind needs, while
    // parent still supplies layout parameters. There is no parentless overload, so callers without
    // a parent pass null and false.
    View root = inflater.inflate(LayoutIds.relativeHeader, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RelativeHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the error below with the id that was missing.
    missingId: {
      id = ResourceIds.headerContent;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ResourceIds.logoImage;
      // A view with this id but of another class throws ClassCastException on the cast instead of
      // reaching the missing-view error.
      AppCompatImageView logoImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = ResourceIds.thumbImage;
      AppCompatImageView thumbImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      id = ResourceIds.infoRow;
      LinearLayout infoRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = ResourceIds.titleView;
      AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ResourceIds.subtitleView;
      AppCompatTextView subtitleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ResourceIds.detailView;
      AppCompatTextView detailView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      id = ResourceIds.timeView;
      AppCompatTextView timeView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = ResourceIds.statusView;
      AppCompatTextView statusView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top view is not a
      // RelativeLayout.
      return new RelativeHeaderBinding((RelativeLayout) rootView, content, logoImage, thumbImage,
          infoRow, titleView, subtitleView, detailView, timeView, statusView);
    }
    // Only the first absent id is named: lacking both timeView and statusView, the message names
    // timeView. The name comes in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
