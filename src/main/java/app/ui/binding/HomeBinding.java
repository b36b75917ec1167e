/*
 * Holds typed references to the views of the home layout so callers can reach each child without
 * their own findViewById calls. A caller either uses inflate, which creates the layout from
 * LayoutIds.home and hands the new root to bind, or calls bind directly on a view tree inflated
 * elsewhere. bind looks up every child by its ResourceIds constant in a fixed order and builds the
 * instance only when all of them are present; otherwise it throws a NullPointerException naming
 * the first missing id. All fields are final, so an instance keeps pointing at the same view
 * objects for its whole lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Implements ViewBinding so generic code can reach the layout through getRoot; instances come only
 * from bind, because the constructor is private.
 */
public final class HomeBinding implements ViewBinding {
  /**
   * The top-level view, exposed through getRoot; bind fills it by casting the view it was given,
   * so the root of the inflated layout must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton homeFirstButton;

  @NonNull
  public final MaterialButton homeSecondButton;

  @NonNull
  public final MaterialButton homeThirdButton;

  @NonNull
  public final MaterialButton homeFourthButton;

  @NonNull
  public final ConstraintLayout homeFirstSection;

  @NonNull
  public final ConstraintLayout homeSecondSection;

  @NonNull
  public final ShapeableImageView homeImage;

  @NonNull
  public final ConstraintLayout homeThirdSection;

  @NonNull
  public final LinearLayout homeGroup;

  @NonNull
  public final AppCompatTextView homeFirstText;

  @NonNull
  public final AppCompatTextView homeSecondText;

  @NonNull
  public final AppCompatTextView homeThirdText;

  @NonNull
  public final AppCompatTextView homeFourthText;

  @NonNull
  public final AppCompatTextView firstDetail;

  @NonNull
  public final AppCompatTextView firstCaption;

  @NonNull
  public final AppCompatTextView secondCaption;

  @NonNull
  public final AppCompatTextView thirdCaption;

  @NonNull
  public final AppCompatTextView addressText;

  @NonNull
  public final AppCompatImageView avatarImage;

  @NonNull
  public final MaterialButton btnContactCare;

  @NonNull
  public final MaterialButton btnHelp;

  @NonNull
  public final MaterialButton btnRenew;

  @NonNull
  public final MaterialButton btnViewDetails;

  @NonNull
  public final ConstraintLayout clTvState;

  @NonNull
  public final ConstraintLayout containerTop;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView emailText;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final ConstraintLayout layoutViewRenew;

  @NonNull
  public final AppCompatTextView phoneText;

  @NonNull
  public final AppCompatTextView tvPlanName;

  @NonNull
  public final AppCompatTextView tvexp;

  @NonNull
  public final AppCompatTextView tvexpDt;

  @NonNull
  public final AppCompatTextView tvexpDtDesc;

  /**
   * Only bind calls this constructor, passing arguments in parameter order. Many parameters share
   * a type such as AppCompatTextView or MaterialButton, so swapping two arguments still compiles
   * but leaves fields pointing at the wrong views. Adding a view means adding a field, a
   * parameter, an assignment here, a lookup in bind and an argument at the matching position.
   */
  private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton homeFirstButton,
      @NonNull MaterialButton homeSecondButton, @NonNull MaterialButton homeThirdButton,
      @NonNull MaterialButton homeFourthButton,
      @NonNull ConstraintLayout homeFirstSection, @NonNull ConstraintLayout homeSecondSection,
      @NonNull ShapeableImageView homeImage, @NonNull ConstraintLayout homeThirdSection,
      @NonNull LinearLayout homeGroup, @NonNull AppCompatTextView homeFirstText,
      @NonNull AppCompatTextView homeSecondText,
      @NonNull AppCompatTextView homeThirdText, @NonNull AppCompatTextView homeFourthText,
      @NonNull AppCompatTextView firstDetail, @NonNull AppCompatTextView firstCaption,
      @NonNull AppCompatTextView secondCaption, @NonNull AppCompatTextView thirdCaption, @NonNull AppCompatTextView addressText, @NonNull AppCompatImageView avatarImage, @NonNull MaterialButton btnContactCare, @NonNull MaterialButton btnHelp, @NonNull MaterialButton btnRenew, @NonNull MaterialButton btnViewDetails, @NonNull ConstraintLayout clTvState, @NonNull ConstraintLayout containerTop, @NonNull AppCompatTextView dateText, @NonNull AppCompatTextView emailText, @NonNull ConstraintLayout layoutTop, @NonNull ConstraintLayout layoutViewRenew, @NonNull AppCompatTextView phoneText, @NonNull AppCompatTextView tvPlanName, @NonNull AppCompatTextView tvexp, @NonNull AppCompatTextView tvexpDt, @NonNull AppCompatTextView tvexpDtDesc) {
    // The assignments only copy references and check nothing, so the non-null guarantee comes
    // entirely from bind rejecting missing views first.
    this.rootView = rootView;
    this.homeFirstButton = homeFirstButton;
    this.homeSecondButton = homeSecondButton;
    this.homeThirdButton = homeThirdButton;
    this.homeFourthButton = homeFourthButton;
    this.homeFirstSection = homeFirstSection;
    this.homeSecondSection = homeSecondSection;
    this.homeImage = homeImage;
    this.homeThirdSection = homeThirdSection;
    this.homeGroup = homeGroup;
    this.homeFirstText = homeFirstText;
    this.homeSecondText = homeSecondText;
    this.homeThirdText = homeThirdText;
    this.homeFourthText = homeFourthText;
    this.firstDetail = firstDetail;
    this.firstCaption = firstCaption;
    this.secondCaption = secondCaption;
    this.thirdCaption = thirdCaption;
    this.addressText = addressText;
    this.avatarImage = avatarImage;
    this.btnContactCare = btnContactCare;
    this.btnHelp = btnHelp;
    this.btnRenew = btnRenew;
    this.btnViewDetails = btnViewDetails;
    this.clTvState = clTvState;
    this.containerTop = containerTop;
    this.dateText = dateText;
    this.emailText = emailText;
    this.layoutTop = layoutTop;
    this.layoutViewRenew = layoutViewRenew;
    this.phoneText = phoneText;
    this.tvPlanName = tvPlanName;
    this.tvexp = tvexp;
    this.tvexpDt = tvexpDt;
    this.tvexpDtDesc = tvexpDtDesc;
  }

  /**
   * Returns the object bind received as rootView, the same one on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the home layout and binds it in one step; when attachToParent is true the parent must
   * be non-null, because addView is called on it.
   */
  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed so the inflater can build layout params suited to it. Attachment is
    // left off so that the returned view is the layout's own root, which bind has to cast, rather
    // than the parent.
    View root = inflater.inflate(LayoutIds.home, parent, false);
    // Attaching by hand here gives the same end state as letting the inflater attach, while root
    // keeps pointing at the inflated view.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is already added to parent before bind checks its children, so a missing child
    // throws after the attachment has happened.
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // The labelled block gives every lookup a single exit: break skips the constructor call and
    // falls through to the throw, so the code after the block runs only when some view was not
    // found. id is declared outside the block so that it still holds the id of the failed lookup
    // at that point.
    missingId: {
      // Each step sets id before searching. A lookup added without updating id first would make
      // the error name the previous view instead of the missing one.
      id = ResourceIds.homeFirstButton;
      // findChildViewById returns null when no descendant carries the id. Its generic return type
      // lets the result be assigned to the declared widget type without an explicit cast, so a
      // found view of another type throws ClassCastException here instead of taking the
      // missing-view path.
      MaterialButton homeFirstButton = ViewBindings.findChildViewById(rootView, id);
      if (homeFirstButton == null) {
        break missingId;
      }

      id = ResourceIds.homeSecondButton;
      MaterialButton homeSecondButton = ViewBindings.findChildViewById(rootView, id);
      if (homeSecondButton == null) {
        break missingId;
      }

      id = ResourceIds.homeThirdButton;
      MaterialButton homeThirdButton = ViewBindings.findChildViewById(rootView, id);
      if (homeThirdButton == null) {
        break missingId;
      }

      id = ResourceIds.homeFourthButton;
      MaterialButton homeFourthButton = ViewBindings.findChildViewById(rootView, id);
      if (homeFourthButton == null) {
        break missingId;
      }

      id = ResourceIds.homeFirstSection;
      ConstraintLayout homeFirstSection = ViewBindings.findChildViewById(rootView, id);
      if (homeFirstSection == null) {
        break missingId;
      }

      id = ResourceIds.homeSecondSection;
      ConstraintLayout homeSecondSection = ViewBindings.findChildViewById(rootView, id);
      if (homeSecondSection == null) {
        break missingId;
      }

      // The lookup order decides what gets reported: if both homeImage and btnHelp were absent,
      // the message would name homeImage, because the search stops at the first failure.
      id = ResourceIds.homeImage;
      ShapeableImageView homeImage = ViewBindings.findChildViewById(rootView, id);
      if (homeImage == null) {
        break missingId;
      }

      id = ResourceIds.homeThirdSection;
      ConstraintLayout homeThirdSection = ViewBindings.findChildViewById(rootView, id);
      if (homeThirdSection == null) {
        break missingId;
      }

      id = ResourceIds.homeGroup;
      LinearLayout homeGroup = ViewBindings.findChildViewById(rootView, id);
      if (homeGroup == null) {
        break missingId;
      }

      id = ResourceIds.homeFirstText;
      AppCompatTextView homeFirstText = ViewBindings.findChildViewById(rootView, id);
      if (homeFirstText == null) {
        break missingId;
      }

      id = ResourceIds.homeSecondText;
      AppCompatTextView homeSecondText = ViewBindings.findChildViewById(rootView, id);
      if (homeSecondText == null) {
        break missingId;
      }

      id = ResourceIds.homeThirdText;
      AppCompatTextView homeThirdText = ViewBindings.findChildViewById(rootView, id);
      if (homeThirdText == null) {
        break missingId;
      }

      id = ResourceIds.homeFourthText;
      AppCompatTextView homeFourthText = ViewBindings.findChildViewById(rootView, id);
      if (homeFourthText == null) {
        break missingId;
      }

      id = ResourceIds.firstDetail;
      AppCompatTextView firstDetail = ViewBindings.findChildViewById(rootView, id);
      if (firstDetail == null) {
        break missingId;
      }

      id = ResourceIds.firstCaption;
      AppCompatTextView firstCaption = ViewBindings.findChildViewById(rootView, id);
      if (firstCaption == null) {
        break missingId;
      }

      id = ResourceIds.secondCaption;
      AppCompatTextView secondCaption = ViewBindings.findChildViewById(rootView, id);
      if (secondCaption == null) {
        break missingId;
      }

      id = ResourceIds.thirdCaption;
      AppCompatTextView thirdCaption = ViewBindings.findChildViewById(rootView, id);
      if (thirdCaption == null) {
        break missingId;
      }

      id = ResourceIds.addressText;
      AppCompatTextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = ResourceIds.avatarImage;
      AppCompatImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.btnContactCare;
      MaterialButton btnContactCare = ViewBindings.findChildViewById(rootView, id);
      if (btnContactCare == null) {
        break missingId;
      }

      id = ResourceIds.btnHelp;
      MaterialButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = ResourceIds.btnRenew;
      MaterialButton btnRenew = ViewBindings.findChildViewById(rootView, id);
      if (btnRenew == null) {
        break missingId;
      }

      id = ResourceIds.btnViewDetails;
      MaterialButton btnViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnViewDetails == null) {
        break missingId;
      }

      id = ResourceIds.clTvState;
      ConstraintLayout clTvState = ViewBindings.findChildViewById(rootView, id);
      if (clTvState == null) {
        break missingId;
      }

      id = ResourceIds.containerTop;
      ConstraintLayout containerTop = ViewBindings.findChildViewById(rootView, id);
      if (containerTop == null) {
        break missingId;
      }

      id = ResourceIds.dateText;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.emailText;
      AppCompatTextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = ResourceIds.layoutTop;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = ResourceIds.layoutViewRenew;
      ConstraintLayout layoutViewRenew = ViewBindings.findChildViewById(rootView, id);
      if (layoutViewRenew == null) {
        break missingId;
      }

      id = ResourceIds.phoneText;
      AppCompatTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = ResourceIds.tvPlanName;
      AppCompatTextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = ResourceIds.tvexp;
      AppCompatTextView tvexp = ViewBindings.findChildViewById(rootView, id);
      if (tvexp == null) {
        break missingId;
      }

      id = ResourceIds.tvexpDt;
      AppCompatTextView tvexpDt = ViewBindings.findChildViewById(rootView, id);
      if (tvexpDt == null) {
        break missingId;
      }

      id = ResourceIds.tvexpDtDesc;
      AppCompatTextView tvexpDtDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvexpDtDesc == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast of rootView comes last, so a
      // root of the wrong type surfaces as ClassCastException only after all children were found;
      // when a child is missing, the NullPointerException comes first.
      return new HomeBinding((ConstraintLayout) rootView, homeFirstButton, homeSecondButton,
          homeThirdButton, homeFourthButton, homeFirstSection, homeSecondSection, homeImage,
          homeThirdSection, homeGroup, homeFirstText, homeSecondText,
          homeThirdText, homeFourthText, firstDetail, firstCaption, secondCaption, thirdCaption, addressText, avatarImage, btnContactCare, btnHelp, btnRenew, btnViewDetails, clTvState, containerTop, dateText, emailText, layoutTop, layoutViewRenew, phoneText, tvPlanName, tvexp, tvexpDt, tvexpDtDesc);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message ends
    // with something like id/homeImage rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with absent fields,
    // which the @NonNull marks on every field depend on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
