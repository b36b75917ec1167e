/*
 * Binds a card layout with a switch, a content ConstraintLayout, a label and a divider to typed
 * final fields. inflate creates the layout and hands its root to bind, which looks up four
 * children by id and throws, naming the first absent one. cardBody is the root card itself, so it
 * and getRoot refer to the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class SwitchCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardBody;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final View divider;

  private SwitchCardBinding(@NonNull CardView rootView, @NonNull CardView cardBody,
      @NonNull SwitchCompat enableSwitch, @NonNull ConstraintLayout content,
      @NonNull AppCompatTextView label, @NonNull View divider) {
    this.rootView = rootView;
    this.cardBody = cardBody;
    this.enableSwitch = enableSwitch;
    this.content = content;
    this.label = label;
    this.divider = divider;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the root card itself comes back; when attachToParent is
    // true, parent must be non-null since addView is called on it.
    View root = inflater.inflate(LayoutIds.switchCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchCardBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the error below with the id that was missing.
    missingId: {
      // Taken from the root by cast rather than by lookup, so it can never trigger the
      // missing-view error; a root that is not a CardView throws ClassCastException here, before
      // any lookup runs.
      CardView cardBody = (CardView) rootView;

      id = ResourceIds.enableSwitch;
      SwitchCompat enableSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = ResourceIds.content;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ResourceIds.label;
      AppCompatTextView label = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ResourceIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new SwitchCardBinding((CardView) rootView, cardBody, enableSwitch, content, label,
          divider);
    }
    // With both label and divider absent, the message names only label, as lookups stop at the
    // first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
