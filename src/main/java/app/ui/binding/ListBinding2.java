/*
 * Gives typed, non-null references to the list layout: a button, a LinearLayout used as the radio
 * container, a sort icon, a RecyclerView and two text views. Each inflate overload ends in the
 * three-argument inflate, which builds the tree from LayoutIds.list2, can attach it to a parent,
 * and then calls bind. bind looks up all six children in a fixed order. It builds the binding only
 * when every one is found. Otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ListBinding2 implements ViewBinding {
  /**
   * Root, returned by getRoot. bind casts the given view to ConstraintLayout, so another root type
   * throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final AppCompatTextView inputLabel;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as LinearLayout, so bind requires the view under ResourceIds.listRadio to be a
   * LinearLayout or a subclass of it.
   */
  @NonNull
  public final LinearLayout radio;

  @NonNull
  public final AppCompatImageView sort;

  @NonNull
  public final AppCompatTextView textView9;

  /**
   * inputLabel and textView9 are both AppCompatTextViews. Swapping them in the call from bind
   * would still compile.
   */
  private ListBinding2(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull AppCompatTextView inputLabel, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout radio, @NonNull AppCompatImageView sort,
      @NonNull AppCompatTextView textView9) {
    this.rootView = rootView;
    this.button = button;
    this.inputLabel = inputLabel;
    this.recyclerView = recyclerView;
    this.radio = radio;
    this.sort = sort;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. With a null parent, LayoutInflater creates no
    // layout parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks run button, radio, sort, recyclerView, inputLabel, textView9. If both sort and
    // textView9 are missing, the message names ResourceIds.listSort.
    missingId: {
      id = ResourceIds.listButton;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.listRadio;
      LinearLayout radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = ResourceIds.listSort;
      AppCompatImageView sort = ViewBindings.findChildViewById(rootView, id);
      if (sort == null) {
        break missingId;
      }

      id = ResourceIds.listRecycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ResourceIds.listInputLabel;
      AppCompatTextView inputLabel = ViewBindings.findChildViewById(rootView, id);
      if (inputLabel == null) {
        break missingId;
      }

      id = ResourceIds.listText9;
      AppCompatTextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The arguments follow the constructor order, with inputLabel and recyclerView before radio,
      // not the lookup order above.
      return new ListBinding2((ConstraintLayout) rootView, button, inputLabel, recyclerView, radio,
          sort, textView9);
    }
    // getResourceName gives the failing id's package:type/entry name and throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
