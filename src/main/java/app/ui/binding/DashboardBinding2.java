/*
 * Gives typed access to the dashboard layout's views, which include an item RecyclerView and a
 * nested ConstraintLayout. inflate builds the layout from LayoutIds.dashboard, optionally adds it
 * to the parent, and defers to bind. bind checks each required id in a fixed order and constructs
 * the binding only once all seventeen children are found. Several fields take their view from an
 * id whose name differs from the field name, so the field name alone does not tell which id backs
 * it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DashboardBinding2 implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialCardView primaryCard;

  @NonNull
  public final CardView secondaryCard;

  @NonNull
  public final AppCompatImageView headerImage;

  /**
   * A nested ConstraintLayout found under the root by id; it is a separate view from rootView.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Found by ResourceIds.dashboardItemList, not by the itemList id that RecyclerScreenBinding
   * uses.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * Backed by the view with id ResourceIds.headerText.
   */
  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final AppCompatTextView dateText;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView noteText;

  @NonNull
  public final AppCompatTextView captionText;

  /**
   * Backed by ResourceIds.dividerView, while dividerTwo and dividerThree use ids of their own
   * names.
   */
  @NonNull
  public final View dividerOne;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final View dividerThree;

  private DashboardBinding2(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull MaterialCardView primaryCard,
      @NonNull CardView secondaryCard, @NonNull AppCompatImageView headerImage,
      @NonNull ConstraintLayout contentLayout, @NonNull RecyclerView itemList,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView valueText, @NonNull AppCompatTextView statusText,
      @NonNull AppCompatTextView dateText, @NonNull AppCompatTextView countText,
      @NonNull AppCompatTextView noteText, @NonNull AppCompatTextView captionText,
      @NonNull View dividerOne, @NonNull View dividerTwo, @NonNull View dividerThree) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.primaryCard = primaryCard;
    this.secondaryCard = secondaryCard;
    this.headerImage = headerImage;
    this.contentLayout = contentLayout;
    this.itemList = itemList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.statusText = statusText;
    this.dateText = dateText;
    this.countText = countText;
    this.noteText = noteText;
    this.captionText = captionText;
    this.dividerOne = dividerOne;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. When attachToParent is true the parent
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(LayoutIds.dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardBinding2 bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break reports exactly the missing view. For example,
    // if the list is absent, the first five lookups succeed, id is left as
    // ResourceIds.dashboardItemList, the exception names it, and the later ids are never checked.
    missingId: {
      id = ResourceIds.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.primaryCard;
      MaterialCardView primaryCard = ViewBindings.findChildViewById(rootView, id);
      if (primaryCard == null) {
        break missingId;
      }

      id = ResourceIds.secondaryCard;
      CardView secondaryCard = ViewBindings.findChildViewById(rootView, id);
      if (secondaryCard == null) {
        break missingId;
      }

      id = ResourceIds.headerImage;
      AppCompatImageView headerImage = ViewBindings.findChildViewById(rootView, id);
      if (headerImage == null) {
        break missingId;
      }

      id = ResourceIds.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ResourceIds.dashboardItemList;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ResourceIds.dashboardTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.dashboardSubtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.valueText;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // statusText is filled from the headerText id, the same id RecyclerScreenBinding uses for
      // its titleText.
      id = ResourceIds.headerText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds.dateText;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ResourceIds.countText;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = ResourceIds.noteText;
      AppCompatTextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = ResourceIds.captionText;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The first divider uses the shared dividerView id rather than a dividerOne id.
      id = ResourceIds.dividerView;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = ResourceIds.dividerTwo;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = ResourceIds.dividerThree;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Many neighbours share a type,
      // such as the eight text views, so swapping two would still compile but bind views to the
      // wrong fields.
      return new DashboardBinding2((ConstraintLayout) rootView, actionButton, primaryCard,
          secondaryCard, headerImage, contentLayout, itemList, titleText, subtitleText, valueText,
          statusText, dateText, countText, noteText, captionText, dividerOne, dividerTwo,
          dividerThree);
    }
    // getResourceName on the root's Resources turns the failing id into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
