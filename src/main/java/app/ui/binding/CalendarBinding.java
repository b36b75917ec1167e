/*
 * Gives typed, non-null references to the views of the calendar layout so callers can use them
 * without repeated id lookups. inflate builds the view tree from LayoutIds.calendar, adds it to
 * the parent if asked, and passes the root to bind. bind finds each required child by id, wraps
 * the included toolbar view in a PanelBinding, and passes everything to the private constructor. A
 * binding exists only if every lookup succeeds. Otherwise bind throws a NullPointerException that
 * names the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.sfm.customcal.horizontalcalendar.HorizontalCalendarView;

import app.ixralix.iot.databinding.PanelBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class CalendarBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts the given root to ConstraintLayout, so a
   * layout whose top element is another type fails with ClassCastException, not with the
   * missing-view message.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CardView firstCard;

  @NonNull
  public final RecyclerView firstList;

  @NonNull
  public final CardView fourthCard;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView label1;

  @NonNull
  public final AppCompatTextView label2;

  @NonNull
  public final AppCompatTextView label3;

  @NonNull
  public final AppCompatTextView label4;

  @NonNull
  public final AppCompatTextView label5;

  @NonNull
  public final CardView secondCard;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final CardView thirdCard;

  /**
   * Holds the PanelBinding made from the view found under ResourceIds.calendarToolbar, not that
   * view itself.
   */
  @NonNull
  public final PanelBinding toolbarInactivities;

  @NonNull
  public final HorizontalCalendarView typeCal;

  private CalendarBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull CardView firstCard, @NonNull RecyclerView firstList,
      @NonNull CardView fourthCard,
      @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView label1,
      @NonNull AppCompatTextView label2, @NonNull AppCompatTextView label3,
      @NonNull AppCompatTextView label4, @NonNull AppCompatTextView label5,
      @NonNull CardView secondCard,
      @NonNull RecyclerView secondList, @NonNull CardView thirdCard,
      @NonNull PanelBinding toolbarInactivities, @NonNull HorizontalCalendarView typeCal) {
    this.rootView = rootView;
    this.button = button;
    this.constraintLayout = constraintLayout;
    this.firstCard = firstCard;
    this.firstList = firstList;
    this.fourthCard = fourthCard;
    this.imageView = imageView;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.secondCard = secondCard;
    this.secondList = secondList;
    this.thirdCard = thirdCard;
    this.toolbarInactivities = toolbarInactivities;
    this.typeCal = typeCal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater derive layout parameters from the
    // parent without adding the view. The addView below attaches it only when the caller asks.
    View root = inflater.inflate(LayoutIds.calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. If a view is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static CalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in this order, not in field order. For example, if both the first card and
    // label3 are absent, the calendarFirstCard check fails first and the message names that id.
    // Reaching the code after this block means some lookup failed, because the only other way out
    // is the return at its end.
    missingId: {
      id = ResourceIds.calendarButton;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.calendarFirstCard;
      CardView firstCard = ViewBindings.findChildViewById(rootView, id);
      if (firstCard == null) {
        break missingId;
      }

      id = ResourceIds.calendarSecondCard;
      CardView secondCard = ViewBindings.findChildViewById(rootView, id);
      if (secondCard == null) {
        break missingId;
      }

      id = ResourceIds.calendarThirdCard;
      CardView thirdCard = ViewBindings.findChildViewById(rootView, id);
      if (thirdCard == null) {
        break missingId;
      }

      id = ResourceIds.calendarFourthCard;
      CardView fourthCard = ViewBindings.findChildViewById(rootView, id);
      if (fourthCard == null) {
        break missingId;
      }

      id = ResourceIds.calendarImage;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.calendarToolbar;
      // Fetched as a plain View because it is handed to PanelBinding.bind right away rather than
      // stored.
      View toolbarInactivities = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInactivities == null) {
        break missingId;
      }
      PanelBinding binding_toolbarInactivities = PanelBinding.bind(toolbarInactivities);

      id = ResourceIds.calendarContent;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = ResourceIds.calendarFirstList;
      RecyclerView firstList = ViewBindings.findChildViewById(rootView, id);
      if (firstList == null) {
        break missingId;
      }

      id = ResourceIds.calendarSecondList;
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      id = ResourceIds.calendarLabel1;
      AppCompatTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ResourceIds.calendarLabel2;
      AppCompatTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ResourceIds.calendarLabel3;
      AppCompatTextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = ResourceIds.calendarLabel4;
      AppCompatTextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      // label5 uses ResourceIds.titleText, an id without the calendar prefix. Only a view with
      // that id below this rootView is matched.
      id = ResourceIds.titleText;
      AppCompatTextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = ResourceIds.horizontalCalendar;
      HorizontalCalendarView typeCal = ViewBindings.findChildViewById(rootView, id);
      if (typeCal == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter list, not the lookup order. For example,
      // firstList comes between firstCard and fourthCard here.
      return new CalendarBinding((ConstraintLayout) rootView, button, constraintLayout, firstCard,
          firstList, fourthCard, imageView, label1, label2, label3, label4, label5, secondCard,
          secondList, thirdCard, binding_toolbarInactivities, typeCal);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and is not caught here or in inflate, so it reaches whoever asked
    // for the binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
