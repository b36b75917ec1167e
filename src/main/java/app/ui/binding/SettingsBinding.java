/*
 * Binds a settings view tree that already exists, offering bind but no inflate. The fields come in
 * sets named first, second and third for icons, end icons, labels, values and details, plus two
 * dividers. bind looks them up by ResourceIds constant in declaration order, builds the binding
 * only when all are found, and otherwise throws a NullPointerException naming the first missing
 * id. The root must be a ConstraintLayout, and it is cast only after every child has been found.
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

/**
 * Instances come only from bind: the constructor is private and there is no inflate method.
 */
public final class SettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; filled by the cast in bind once every child has been found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The icon fields are AppCompatImageView, so the widgets under these ids must be that class or a
   * subclass; otherwise the lookup assignment throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView firstIcon;

  @NonNull
  public final AppCompatImageView secondIcon;

  @NonNull
  public final AppCompatImageView thirdIcon;

  @NonNull
  public final AppCompatImageView firstEndIcon;

  @NonNull
  public final AppCompatImageView secondEndIcon;

  @NonNull
  public final AppCompatImageView thirdEndIcon;

  @NonNull
  public final AppCompatTextView firstLabel;

  @NonNull
  public final AppCompatTextView secondLabel;

  @NonNull
  public final AppCompatTextView thirdLabel;

  @NonNull
  public final AppCompatTextView firstValue;

  @NonNull
  public final AppCompatTextView secondValue;

  @NonNull
  public final AppCompatTextView thirdValue;

  /**
   * HomeBinding also binds a firstDetail under the same ResourceIds constant name. Each binding
   * searches only below its own root, so the two lookups do not interfere.
   */
  @NonNull
  public final AppCompatTextView firstDetail;

  @NonNull
  public final AppCompatTextView secondDetail;

  @NonNull
  public final AppCompatTextView thirdDetail;

  /**
   * The dividers are bound as plain View, so a widget of any type under these ids passes the
   * lookup.
   */
  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  /**
   * Parameter order mirrors field order. Since whole groups of parameters share AppCompatTextView
   * or AppCompatImageView, swapping, for example, secondValue and secondDetail in the call would
   * compile and mis-bind without any error.
   */
  private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView firstIcon,
      @NonNull AppCompatImageView secondIcon, @NonNull AppCompatImageView thirdIcon,
      @NonNull AppCompatImageView firstEndIcon, @NonNull AppCompatImageView secondEndIcon,
      @NonNull AppCompatImageView thirdEndIcon, @NonNull AppCompatTextView firstLabel,
      @NonNull AppCompatTextView secondLabel, @NonNull AppCompatTextView thirdLabel,
      @NonNull AppCompatTextView firstValue, @NonNull AppCompatTextView secondValue,
      @NonNull AppCompatTextView thirdValue, @NonNull AppCompatTextView firstDetail,
      @NonNull AppCompatTextView secondDetail, @NonNull AppCompatTextView thirdDetail,
      @NonNull View firstDivider,
      @NonNull View secondDivider) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.firstEndIcon = firstEndIcon;
    this.secondEndIcon = secondEndIcon;
    this.thirdEndIcon = thirdEndIcon;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
    this.firstDetail = firstDetail;
    this.secondDetail = secondDetail;
    this.thirdDetail = thirdDetail;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The block is left by break on the first null result; id still holds that lookup's constant,
    // which the code after the block turns into the error message.
    missingId: {
      id = ResourceIds.firstIcon;
      AppCompatImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = ResourceIds.secondIcon;
      AppCompatImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = ResourceIds.thirdIcon;
      AppCompatImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = ResourceIds.firstEndIcon;
      AppCompatImageView firstEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstEndIcon == null) {
        break missingId;
      }

      id = ResourceIds.secondEndIcon;
      AppCompatImageView secondEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondEndIcon == null) {
        break missingId;
      }

      id = ResourceIds.thirdEndIcon;
      AppCompatImageView thirdEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdEndIcon == null) {
        break missingId;
      }

      // The labels are looked up after all six icons, so if thirdEndIcon and firstLabel are both
      // absent, the message names thirdEndIcon.
      id = ResourceIds.firstLabel;
      AppCompatTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ResourceIds.secondLabel;
      AppCompatTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = ResourceIds.thirdLabel;
      AppCompatTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = ResourceIds.firstValue;
      AppCompatTextView firstValue = ViewBindings.findChildViewById(rootView, id);
      if (firstValue == null) {
        break missingId;
      }

      id = ResourceIds.secondValue;
      AppCompatTextView secondValue = ViewBindings.findChildViewById(rootView, id);
      if (secondValue == null) {
        break missingId;
      }

      id = ResourceIds.thirdValue;
      AppCompatTextView thirdValue = ViewBindings.findChildViewById(rootView, id);
      if (thirdValue == null) {
        break missingId;
      }

      id = ResourceIds.firstDetail;
      AppCompatTextView firstDetail = ViewBindings.findChildViewById(rootView, id);
      if (firstDetail == null) {
        break missingId;
      }

      id = ResourceIds.secondDetail;
      AppCompatTextView secondDetail = ViewBindings.findChildViewById(rootView, id);
      if (secondDetail == null) {
        break missingId;
      }

      id = ResourceIds.thirdDetail;
      AppCompatTextView thirdDetail = ViewBindings.findChildViewById(rootView, id);
      if (thirdDetail == null) {
        break missingId;
      }

      id = ResourceIds.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = ResourceIds.secondDivider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the ConstraintLayout cast of rootView happens
      // here, last.
      return new SettingsBinding((ConstraintLayout) rootView, firstIcon, secondIcon, thirdIcon,
          firstEndIcon, secondEndIcon, thirdEndIcon, firstLabel, secondLabel, thirdLabel,
          firstValue, secondValue, thirdValue, firstDetail, secondDetail, thirdDetail,
          firstDivider, secondDivider);
    }
    // The resource name, in package:type/entry form, identifies the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull contract on every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
