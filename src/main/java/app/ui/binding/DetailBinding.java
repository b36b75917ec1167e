/*
 * Gives typed, non-null references to the 32 child views of the detail layout, one public field
 * per view. inflate builds the tree from LayoutIds.detail, can attach it to a parent, and always
 * finishes by calling bind. bind looks up each child by id in a fixed order. It stops at the first
 * id that is not found and reports that id in a NullPointerException. Only when all 32 lookups
 * succeed does it build the binding through the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class DetailBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot. bind casts the given view to ConstraintLayout, so
   * another root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final CardView card1;

  @NonNull
  public final CardView card2;

  @NonNull
  public final CardView card3;

  /**
   * A MaterialCardView, unlike card1 to card3, which are plain CardViews.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Found under ResourceIds.detailContent. It is a different view from layoutData, although both
   * are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView imageView10;

  @NonNull
  public final AppCompatImageView imageView13;

  @NonNull
  public final AppCompatImageView imageView43;

  @NonNull
  public final AppCompatImageView imageView9;

  @NonNull
  public final AppCompatTextView label1;

  @NonNull
  public final AppCompatTextView label6;

  @NonNull
  public final AppCompatTextView label7;

  /**
   * textView is matched by ResourceIds.detailText, while textView14 is matched by the shared
   * ResourceIds.titleText.
   */
  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatTextView textView10;

  @NonNull
  public final AppCompatTextView textView11;

  @NonNull
  public final AppCompatTextView textView13;

  @NonNull
  public final AppCompatTextView textView14;

  @NonNull
  public final AppCompatTextView textView7;

  @NonNull
  public final AppCompatTextView textView8;

  /**
   * A ShapeableImageView found under ResourceIds.detailUser, separate from the AppCompatImageView
   * fields.
   */
  @NonNull
  public final ShapeableImageView user;

  /**
   * Held as a plain View because bind only checks that it exists, under
   * ResourceIds.detailSeparator.
   */
  @NonNull
  public final View viewSeparator4;

  /**
   * This field and the ones below it use ids without the detail prefix, such as
   * ResourceIds.btnViewDetails and ResourceIds.layoutData. Each is still only searched for below
   * this rootView.
   */
  @NonNull
  public final MaterialButton btnViewDetails;

  @NonNull
  public final CardView cardDba;

  @NonNull
  public final AppCompatImageView ivNoData;

  @NonNull
  public final AppCompatTextView label2;

  @NonNull
  public final AppCompatTextView label4;

  @NonNull
  public final AppCompatTextView label8;

  @NonNull
  public final AppCompatTextView label10;

  @NonNull
  public final ConstraintLayout layoutData;

  @NonNull
  public final AppCompatImageView shapeImage;

  /**
   * The parameter order differs from the field order; for example, label1 comes before imageView
   * here. The call in bind must follow this list exactly. Thirteen parameters are
   * AppCompatTextViews and six are AppCompatImageViews, so a swapped argument still compiles and
   * silently binds the wrong view.
   */
  private DetailBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull CardView card1, @NonNull CardView card2, @NonNull CardView card3,
      @NonNull MaterialCardView cardView, @NonNull ConstraintLayout constraintLayout,
      @NonNull AppCompatTextView label1, @NonNull AppCompatImageView imageView,
      @NonNull AppCompatImageView imageView9, @NonNull AppCompatImageView imageView10,
      @NonNull AppCompatImageView imageView13, @NonNull AppCompatImageView imageView43,
      @NonNull AppCompatTextView label6, @NonNull AppCompatTextView label7,
      @NonNull AppCompatTextView textView, @NonNull AppCompatTextView textView7,
      @NonNull AppCompatTextView textView8, @NonNull AppCompatTextView textView10,
      @NonNull AppCompatTextView textView11, @NonNull AppCompatTextView textView13,
      @NonNull AppCompatTextView textView14, @NonNull ShapeableImageView user,
      @NonNull View viewSeparator4, @NonNull MaterialButton btnViewDetails, @NonNull CardView cardDba, @NonNull AppCompatImageView ivNoData, @NonNull AppCompatTextView label2, @NonNull AppCompatTextView label4, @NonNull AppCompatTextView label8, @NonNull AppCompatTextView label10, @NonNull ConstraintLayout layoutData, @NonNull AppCompatImageView shapeImage) {
    this.rootView = rootView;
    this.button = button;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.cardView = cardView;
    this.constraintLayout = constraintLayout;
    this.imageView = imageView;
    this.imageView10 = imageView10;
    this.imageView13 = imageView13;
    this.imageView43 = imageView43;
    this.imageView9 = imageView9;
    this.label1 = label1;
    this.label6 = label6;
    this.label7 = label7;
    this.textView = textView;
    this.textView10 = textView10;
    this.textView11 = textView11;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.user = user;
    this.viewSeparator4 = viewSeparator4;
    this.btnViewDetails = btnViewDetails;
    this.cardDba = cardDba;
    this.ivNoData = ivNoData;
    this.label2 = label2;
    this.label4 = label4;
    this.label8 = label8;
    this.label10 = label10;
    this.layoutData = layoutData;
    this.shapeImage = shapeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. With a null parent and true, the addView
   * call throws NullPointerException after the inflation has already happened.
   */
  @NonNull
  public static DetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not passed to the inflater. The inflater only uses parent for layout
    // parameters, and attaching is done by the addView below. With a null parent, LayoutInflater
    // creates no layout parameters for the root.
    View root = inflater.inflate(LayoutIds.detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws while the root is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // There are 32 checks in this order: the button, the four cards, the five image views, user,
    // the content layout, the text views and labels, the separator, then the unprefixed ids. If
    // detailButton and shapeImage are both absent, the message names detailButton because it is
    // checked first.
    missingId: {
      id = ResourceIds.detailButton;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.detailCard1;
      CardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = ResourceIds.detailCard2;
      CardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = ResourceIds.detailCard3;
      CardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = ResourceIds.detailCardView;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ResourceIds.detailImage;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The image views are looked up as 43, 13, 9, 10, which is neither their field order nor
      // their constructor order. This order only decides which id is reported when several are
      // missing.
      id = ResourceIds.detailImage43;
      AppCompatImageView imageView43 = ViewBindings.findChildViewById(rootView, id);
      if (imageView43 == null) {
        break missingId;
      }

      id = ResourceIds.detailImage13;
      AppCompatImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = ResourceIds.detailImage9;
      AppCompatImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = ResourceIds.detailImage10;
      AppCompatImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = ResourceIds.detailUser;
      ShapeableImageView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = ResourceIds.detailContent;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = ResourceIds.detailLabel1;
      AppCompatTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ResourceIds.detailText13;
      AppCompatTextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = ResourceIds.detailText10;
      AppCompatTextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = ResourceIds.detailText11;
      AppCompatTextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = ResourceIds.detailText;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ResourceIds.detailText7;
      AppCompatTextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = ResourceIds.detailText8;
      AppCompatTextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = ResourceIds.detailLabel6;
      AppCompatTextView label6 = ViewBindings.findChildViewById(rootView, id);
      if (label6 == null) {
        break missingId;
      }

      id = ResourceIds.detailLabel7;
      AppCompatTextView label7 = ViewBindings.findChildViewById(rootView, id);
      if (label7 == null) {
        break missingId;
      }

      // textView14 uses ResourceIds.titleText, the same id CalendarBinding uses for its label5.
      // Each search is limited to its own root, so the two do not collide.
      id = ResourceIds.titleText;
      AppCompatTextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = ResourceIds.detailSeparator;
      View viewSeparator4 = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator4 == null) {
        break missingId;
      }

      // ResourceIds.btnViewDetails and ResourceIds.label2 are different constants from the
      // detail-prefixed ids above, even where the field names look alike.
      id = ResourceIds.btnViewDetails;

      MaterialButton btnViewDetails = ViewBindings.findChildViewById(rootView, id);

      if (btnViewDetails == null) {

        break missingId;

      }


      id = ResourceIds.cardDba;

      CardView cardDba = ViewBindings.findChildViewById(rootView, id);

      if (cardDba == null) {

        break missingId;

      }


      id = ResourceIds.ivNoData;

      AppCompatImageView ivNoData = ViewBindings.findChildViewById(rootView, id);

      if (ivNoData == null) {

        break missingId;

      }


      id = ResourceIds.label2;

      AppCompatTextView label2 = ViewBindings.findChildViewById(rootView, id);

      if (label2 == null) {

        break missingId;

      }


      id = ResourceIds.label4;

      AppCompatTextView label4 = ViewBindings.findChildViewById(rootView, id);

      if (label4 == null) {

        break missingId;

      }


      id = ResourceIds.label8;

      AppCompatTextView label8 = ViewBindings.findChildViewById(rootView, id);

      if (label8 == null) {

        break missingId;

      }


      id = ResourceIds.label10;

      AppCompatTextView label10 = ViewBindings.findChildViewById(rootView, id);

      if (label10 == null) {

        break missingId;

      }


      id = ResourceIds.layoutData;

      ConstraintLayout layoutData = ViewBindings.findChildViewById(rootView, id);

      if (layoutData == null) {

        break missingId;

      }


      // Last check. A binding is only built once all 32 lookups have returned non-null.
      id = ResourceIds.shapeImage;

      AppCompatImageView shapeImage = ViewBindings.findChildViewById(rootView, id);

      if (shapeImage == null) {

        break missingId;

      }


      // The argument list mirrors the constructor's parameter order, with label1 before imageView
      // and the image views as 9, 10, 13, 43. It does not follow the lookup order above.
      return new DetailBinding((ConstraintLayout) rootView, button, card1, card2, card3, cardView,
          constraintLayout, label1, imageView, imageView9, imageView10, imageView13, imageView43,
          label6, label7, textView, textView7, textView8, textView10, textView11, textView13,
          textView14, user, viewSeparator4, btnViewDetails, cardDba, ivNoData, label2, label4, label8, label10, layoutData, shapeImage);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name. An id that is
    // not a known resource makes it throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked and not caught here or in inflate, so the failure reaches the caller of bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
