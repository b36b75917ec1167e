/*
 * Gives typed access to a panel of three images, a seek bar, two texts and a divider inside a
 * ConstraintLayout root. bind checks each child by id in the order written and builds the instance
 * only when all seven are present. A missing child leaves the labelled block and raises a
 * NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

public final class SeekBarPanelBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  public final AppCompatImageView image1;

  public final AppCompatImageView image2;

  public final AppCompatImageView image3;

  public final SeekBar seekBar;

  public final AppCompatTextView text1;

  public final AppCompatTextView text2;

  public final View divider;

  /**
   * Private; bind is the only caller, and it passes views that have already passed its null
   * checks.
   */
  private SeekBarPanelBinding(ConstraintLayout rootView, AppCompatImageView image1,
      AppCompatImageView image2, AppCompatImageView image3, SeekBar seekBar, AppCompatTextView text1,
      AppCompatTextView text2, View divider) {
    this.rootView = rootView;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.seekBar = seekBar;
    this.text1 = text1;
    this.text2 = text2;
    this.divider = divider;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Needs a root that is already inflated, since this class has no inflate method; the first
   * missing id ends the lookups, and a view of the wrong class fails at its cast.
   */
  public static SeekBarPanelBinding bind(View rootView) {
    int id;
    missingId: {
      id = ResourceIds.seekBarPanelImage1;
      AppCompatImageView image1 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = ResourceIds.seekBarPanelImage2;
      AppCompatImageView image2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = ResourceIds.seekBarPanelImage3;
      AppCompatImageView image3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = ResourceIds.seekBarPanelSeekBar;
      SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = ResourceIds.seekBarPanelText1;
      AppCompatTextView text1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = ResourceIds.seekBarPanelText2;
      AppCompatTextView text2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // Uses the same divider id as DashboardBinding's top divider, so the shared name resolves to
      // whichever view under this root carries it.
      id = ResourceIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new SeekBarPanelBinding((ConstraintLayout) rootView, image1, image2, image3, seekBar,
          text1, text2, divider);
    }
    // Holds the id of the lookup that failed, because the break leaves the block before that
    // variable is reassigned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
