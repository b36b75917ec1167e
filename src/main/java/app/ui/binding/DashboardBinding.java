/*
 * Binds the dashboard layout's view tree to typed fields so callers reach each widget without
 * their own id lookups. Callers either inflate the layout through one of the two inflate
 * overloads, which then hand the inflated root to bind, or pass an existing root to bind directly.
 * bind looks up every child by its resource id in a fixed order and builds the instance only when
 * all of them are found. Otherwise it throws with the name of the first id it could not find. The
 * private constructor just stores the views, so bind is the only way to obtain an instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class DashboardBinding implements ViewBinding {

  /**
   * Kept private and reached through getRoot; bind casts the view it receives to ConstraintLayout,
   * so the layout's root must be of that type.
   */
  private final ConstraintLayout rootView;

  public final MaterialButton firstButton;

  public final MaterialButton secondButton;

  public final LinearLayout container;

  public final MaterialCardView firstCard;
  public final MaterialCardView secondCard;

  public final AppCompatImageView image1;

  public final AppCompatImageView image2;

  public final AppCompatImageView image3;

  public final AppCompatImageView image4;

  public final AppCompatImageView image5;

  public final SwitchCompat switch1;

  public final SwitchCompat switch2;

  public final SwitchCompat switch3;

  public final AppCompatImageView image6;

  public final AppCompatImageView image7;

  public final RecyclerView recyclerView;

  public final AppCompatTextView text1;

  public final AppCompatTextView text2;

  public final AppCompatTextView text3;

  public final AppCompatTextView text4;

  public final AppCompatTextView text5;

  public final AppCompatTextView text6;

  public final AppCompatTextView text7;

  public final AppCompatTextView text8;

  public final AppCompatTextView text9;

  public final View dividerTop;

  public final View dividerBottom;

  /**
   * Private so that instances come only from bind, which has already checked each child view
   * argument for null before calling here.
   */
  private DashboardBinding(ConstraintLayout rootView, MaterialButton button1,
      MaterialButton button2, LinearLayout container, MaterialCardView card1,
      MaterialCardView card2, AppCompatImageView image1, AppCompatImageView image2,
      AppCompatImageView image3, AppCompatImageView image4, AppCompatImageView image5,
      SwitchCompat switch1, SwitchCompat switch2, SwitchCompat switch3,
      AppCompatImageView image6, AppCompatImageView image7, RecyclerView recyclerView, AppCompatTextView text1,
      AppCompatTextView text2, AppCompatTextView text3, AppCompatTextView text4,
      AppCompatTextView text5, AppCompatTextView text6, AppCompatTextView text7,
      AppCompatTextView text8, AppCompatTextView text9, View dividerTop, View dividerBottom) {
    this.rootView = rootView;
    this.firstButton = button1;
    this.secondButton = button2;
    this.container = container;
    this.firstCard = card1;
    this.secondCard = card2;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.image5 = image5;
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.switch3 = switch3;
    this.image6 = image6;
    this.image7 = image7;
    this.recyclerView = recyclerView;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
    this.text8 = text8;
    this.text9 = text9;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
  }

  /**
   * Narrows the return type of the ViewBinding method to ConstraintLayout, so callers get the
   * concrete root type without casting.
   */
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container; the caller adds it to the hierarchy, for example as an activity's content view.
   */
  public static DashboardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DashboardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root rather than
    // the parent, which bind needs; attaching is then done by hand below. The parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a failed lookup throws with the view already added to
    // the parent.
    return bind(root);
  }

  /**
   * Each lookup searches the descendants of rootView for one id, and the search stops at the first
   * id that yields null. The cast on each result means a view that carries the right id but has a
   * different class raises ClassCastException instead of the missing-view error below.
   */
  public static DashboardBinding bind(View rootView) {
    // Holds the id of the most recent lookup, so after a break it names exactly the view that was
    // not found.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the throw, which
    // gives one shared error path for all the lookups.
    missingId: {
      // The order of the lookups decides which id is reported when several views are missing: the
      // first one that fails in this sequence wins.
      id = ResourceIds.dashboardFirstButton;
      MaterialButton button1 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardSecondButton;
      MaterialButton button2 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardContainer;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.dashboardFirstCard;
      MaterialCardView card1 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardSecondCard;
      MaterialCardView card2 = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardImage1;
      AppCompatImageView image1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardImage2;
      AppCompatImageView image2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardImage3;
      AppCompatImageView image3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardImage4;
      AppCompatImageView image4 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardImage5;
      AppCompatImageView image5 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image5 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardSwitch1;
      SwitchCompat switch1 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch1 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardSwitch2;
      SwitchCompat switch2 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch2 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardSwitch3;
      SwitchCompat switch3 = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (switch3 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardImage6;
      AppCompatImageView image6 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image6 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardImage7;
      AppCompatImageView image7 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image7 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardRecyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText1;
      AppCompatTextView text1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText2;
      AppCompatTextView text2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText3;
      AppCompatTextView text3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText4;
      AppCompatTextView text4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText5;
      AppCompatTextView text5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText6;
      AppCompatTextView text6 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText7;
      AppCompatTextView text7 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text7 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText8;
      AppCompatTextView text8 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text8 == null) {
        break missingId;
      }

      id = ResourceIds.dashboardText9;
      AppCompatTextView text9 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text9 == null) {
        break missingId;
      }

      // Found through the shared divider id, the same id that SeekBarPanelBinding uses; only one
      // match under this root is bound here.
      id = ResourceIds.divider;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ResourceIds.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      // Reached only when every lookup above has returned non-null, so each public field of the
      // new binding refers to a real view.
      return new DashboardBinding((ConstraintLayout) rootView, button1, button2, container, card1,
          card2, image1, image2, image3, image4, image5, switch1, switch2, switch3, image6, image7, recyclerView,
          text1, text2, text3, text4, text5, text6, text7, text8, text9, dividerTop, dividerBottom);
    }
    // Turns the numeric id into its full resource name so that the exception message says which
    // layout element is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so that a missing required view fails at bind time rather
    // than later, at the first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
