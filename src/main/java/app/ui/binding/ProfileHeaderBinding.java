/*
 * Binds a profile header view tree that has already been inflated elsewhere; there is no inflate
 * method, only bind on an existing view. bind looks up sections, icons, image and captions by
 * ResourceIds constant and uses the root itself as profileLayout; it throws a NullPointerException
 * naming the first missing id. Because rootView and profileLayout receive the same object,
 * getRoot() and profileLayout are interchangeable.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * With no inflate method, instances come only from bind, called on a view tree the caller already
 * holds.
 */
public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout profileFirstSection;

  @NonNull
  public final ConstraintLayout profileSecondSection;

  @NonNull
  public final AppCompatImageView profileFirstIcon;

  @NonNull
  public final AppCompatImageView profileSecondIcon;

  @NonNull
  public final ShapeableImageView profileImage;

  /**
   * Always the same object as rootView; both fields are filled from one cast in bind.
   */
  @NonNull
  public final ConstraintLayout profileLayout;

  /**
   * Each caption field is bound under the ResourceIds constant of the same name, and the captions
   * are looked up last, in field order.
   */
  @NonNull
  public final AppCompatTextView fourthCaption;

  @NonNull
  public final AppCompatTextView fifthCaption;

  @NonNull
  public final AppCompatTextView sixthCaption;

  @NonNull
  public final AppCompatTextView seventhCaption;

  @NonNull
  public final AppCompatTextView eighthCaption;

  private ProfileHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout profileFirstSection,
      @NonNull ConstraintLayout profileSecondSection, @NonNull AppCompatImageView profileFirstIcon,
      @NonNull AppCompatImageView profileSecondIcon, @NonNull ShapeableImageView profileImage,
      @NonNull ConstraintLayout profileLayout, @NonNull AppCompatTextView fourthCaption,
      @NonNull AppCompatTextView fifthCaption,
      @NonNull AppCompatTextView sixthCaption, @NonNull AppCompatTextView seventhCaption,
      @NonNull AppCompatTextView eighthCaption) {
    this.rootView = rootView;
    this.profileFirstSection = profileFirstSection;
    this.profileSecondSection = profileSecondSection;
    this.profileFirstIcon = profileFirstIcon;
    this.profileSecondIcon = profileSecondIcon;
    this.profileImage = profileImage;
    this.profileLayout = profileLayout;
    this.fourthCaption = fourthCaption;
    this.fifthCaption = fifthCaption;
    this.sixthCaption = sixthCaption;
    this.seventhCaption = seventhCaption;
    this.eighthCaption = eighthCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The view passed in must have a ConstraintLayout root. The cast happens partway through the
   * lookups, not at the end.
   */
  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = ResourceIds.profileFirstSection;
      ConstraintLayout profileFirstSection = ViewBindings.findChildViewById(rootView, id);
      if (profileFirstSection == null) {
        break missingId;
      }

      id = ResourceIds.profileSecondSection;
      ConstraintLayout profileSecondSection = ViewBindings.findChildViewById(rootView, id);
      if (profileSecondSection == null) {
        break missingId;
      }

      id = ResourceIds.profileFirstIcon;
      AppCompatImageView profileFirstIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileFirstIcon == null) {
        break missingId;
      }

      id = ResourceIds.profileSecondIcon;
      AppCompatImageView profileSecondIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileSecondIcon == null) {
        break missingId;
      }

      id = ResourceIds.profileImage;
      ShapeableImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // The root is cast here, after profileImage has been found. A root of another type throws
      // ClassCastException at this point, while a child missing earlier in the sequence still
      // takes the NullPointerException path first.
      ConstraintLayout profileLayout = (ConstraintLayout) rootView;

      id = ResourceIds.fourthCaption;
      AppCompatTextView fourthCaption = ViewBindings.findChildViewById(rootView, id);
      if (fourthCaption == null) {
        break missingId;
      }

      id = ResourceIds.fifthCaption;
      AppCompatTextView fifthCaption = ViewBindings.findChildViewById(rootView, id);
      if (fifthCaption == null) {
        break missingId;
      }

      id = ResourceIds.sixthCaption;
      AppCompatTextView sixthCaption = ViewBindings.findChildViewById(rootView, id);
      if (sixthCaption == null) {
        break missingId;
      }

      id = ResourceIds.seventhCaption;
      AppCompatTextView seventhCaption = ViewBindings.findChildViewById(rootView, id);
      if (seventhCaption == null) {
        break missingId;
      }

      id = ResourceIds.eighthCaption;
      AppCompatTextView eighthCaption = ViewBindings.findChildViewById(rootView, id);
      if (eighthCaption == null) {
        break missingId;
      }

      // profileLayout is passed both as the root and as the field of that name.
      return new ProfileHeaderBinding(profileLayout, profileFirstSection, profileSecondSection,
          profileFirstIcon, profileSecondIcon, profileImage, profileLayout, fourthCaption,
          fifthCaption, sixthCaption, seventhCaption, eighthCaption);
    }
    // If fourthCaption exists but fifthCaption does not, id was last set to
    // ResourceIds.fifthCaption before the break, so the message ends with that resource's
    // id/fifthCaption name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps every @NonNull field of the binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
