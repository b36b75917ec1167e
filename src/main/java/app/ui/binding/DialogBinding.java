/*
 * Gives typed, non-null references to seven platform widgets in a dialog layout whose root is a
 * RelativeLayout. There is no inflate here: the caller inflates the layout and passes its root to
 * bind. bind looks up each child by id in order and builds the binding only when all seven are
 * found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

public final class DialogBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot. bind casts the given view to RelativeLayout, so any other
   * root type throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button13;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  /**
   * Only bind calls this. Two Buttons, two ImageViews and three TextViews share types, so argument
   * order in bind must match this list.
   */
  private DialogBinding(@NonNull RelativeLayout rootView, @NonNull Button button,
      @NonNull Button button13, @NonNull ImageView imageView6, @NonNull ImageView imageView7,
      @NonNull TextView textView6, @NonNull TextView textView7, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.button = button;
    this.button13 = button13;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The only way to get a DialogBinding. The view passed in must already contain every child,
   * because nothing here inflates or adds views.
   */
  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks run button, button13, imageView6, imageView7, textView6, textView7, textView9. If
    // both button13 and textView9 are missing, the message names dialogButton13.
    missingId: {
      id = ResourceIds.dialogButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.dialogButton13;
      Button button13 = ViewBindings.findChildViewById(rootView, id);
      if (button13 == null) {
        break missingId;
      }

      id = ResourceIds.dialogImage6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = ResourceIds.dialogImage7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = ResourceIds.dialogText6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = ResourceIds.dialogText7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = ResourceIds.dialogText9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      return new DialogBinding((RelativeLayout) rootView, button, button13, imageView6, imageView7,
          textView6, textView7, textView9);
    }
    // getResourceName gives the package:type/entry name of the failing id and throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
