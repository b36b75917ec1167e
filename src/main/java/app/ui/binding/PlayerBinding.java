/*
 * Binds the player layout's views to typed fields, and nests a ControlsBinding for the included
 * controls view. Only bind creates instances: it looks up each required child by id in a fixed
 * order, wraps the controls view in its own binding, and stops at the first id that yields no
 * view. In that case the labelled block is left and the resource name of the missing id is thrown
 * in a NullPointerException. Unlike DashboardBinding, this class offers no inflate method, so
 * callers must pass in an already inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ixralix.iot.databinding.ControlsBinding;
import app.res.ResourceIds;

import com.google.android.material.imageview.ShapeableImageView;

public final class PlayerBinding implements ViewBinding {

  /**
   * Returned by getRoot; bind casts the view it receives to ConstraintLayout, so the layout's root
   * must be of that type.
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView image1;

  public final AppCompatImageView image2;

  public final AppCompatImageView image3;

  public final AppCompatImageView image4;

  public final AppCompatImageView image5;

  public final AppCompatImageView image6;

  public final ShapeableImageView coverImage;

  /**
   * A nested binding over the view found under the playerControls id, which gives typed access to
   * that view's own children.
   */
  public final ControlsBinding controls;

  public final ConstraintLayout panelTop;

  public final FragmentContainerView fragmentContainer;

  public final ConstraintLayout panelLeft;

  public final ConstraintLayout panelRight;

  public final AppCompatTextView text1;

  public final AppCompatTextView text2;

  public final AppCompatTextView text3;

  public final AppCompatTextView text4;

  public final AppCompatTextView text5;

  /**
   * Private, so that only bind builds instances, and only after every lookup it performs has
   * succeeded.
   */
  private PlayerBinding(ConstraintLayout rootView, AppCompatImageView image1,
      AppCompatImageView image2, AppCompatImageView image3, AppCompatImageView image4,
      AppCompatImageView image5, AppCompatImageView image6, ShapeableImageView coverImage,
      ControlsBinding controls, ConstraintLayout panelTop,
      FragmentContainerView fragmentContainer, ConstraintLayout panelLeft,
      ConstraintLayout panelRight, AppCompatTextView text1, AppCompatTextView text2,
      AppCompatTextView text3, AppCompatTextView text4, AppCompatTextView text5) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.image6 = image6;
    this.coverImage = coverImage;
    this.controls = controls;
    this.panelTop = panelTop;
    this.fragmentContainer = fragmentContainer;
    this.panelLeft = panelLeft;
    this.panelRight = panelRight;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup searches below rootView; a view of an unexpected class under a matching id fails
   * with ClassCastException at its cast, before any null check runs.
   */
  public static PlayerBinding bind(View rootView) {
    // Records the id currently being looked up, so that the error message after a break names the
    // view that was missing.
    int id;
    missingId: {
      id = ResourceIds.playerImage1;
      AppCompatImageView image1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = ResourceIds.playerImage2;
      AppCompatImageView image2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = ResourceIds.playerImage3;
      AppCompatImageView image3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = ResourceIds.playerImage4;
      AppCompatImageView image4 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = ResourceIds.playerImage5;
      AppCompatImageView image5 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = ResourceIds.playerImage6;
      AppCompatImageView image6 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      id = ResourceIds.playerCoverImage;
      ShapeableImageView coverImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // The controls view is fetched as a plain View and null-checked first, so
      // ControlsBinding.bind only ever receives a found view.
      id = ResourceIds.playerControls;
      View controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }
      // Binding the nested view happens here, in the middle of the sequence, so any failure inside
      // ControlsBinding.bind occurs before the later ids of this layout are checked.
      ControlsBinding binding_controls = ControlsBinding.bind(controls);

      id = ResourceIds.playerPanelTop;
      ConstraintLayout panelTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelTop == null) {
        break missingId;
      }

      id = ResourceIds.playerFragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ResourceIds.playerPanelLeft;
      ConstraintLayout panelLeft = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelLeft == null) {
        break missingId;
      }

      ConstraintLayout panelRight = (ConstraintLayout) rootView;

      id = ResourceIds.playerText1;
      AppCompatTextView text1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = ResourceIds.playerText2;
      AppCompatTextView text2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = ResourceIds.playerText3;
      AppCompatTextView text3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = ResourceIds.playerText4;
      AppCompatTextView text4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = ResourceIds.playerText5;
      AppCompatTextView text5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      // Reached only after every null check in the block has passed; the root is cast again, this
      // time to store it as the binding's root.
      return new PlayerBinding((ConstraintLayout) rootView, image1, image2, image3, image4, image5,
          image6, coverImage, binding_controls, panelTop, fragmentContainer, panelLeft, panelRight, text1, text2,
          text3, text4, text5);
    }
    // Reached only through a break; the id recorded last is converted to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
