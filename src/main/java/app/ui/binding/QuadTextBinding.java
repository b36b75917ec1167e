/*
 * Binds a RelativeLayout holding four TextViews to one object with a field per text. Only bind is
 * offered, so the caller supplies a view tree inflated elsewhere; bind looks up the four ids in
 * order and throws, naming the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;

public final class QuadTextBinding implements ViewBinding {
  /**
   * Root passed to bind and cast to RelativeLayout; any other root type fails with
   * ClassCastException.
   */
  private final RelativeLayout rootView;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  public final TextView fourthText;

  /**
   * Private; reached only after all four lookups succeed.
   */
  private QuadTextBinding(@NonNull RelativeLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuadTextBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the error below with the id that was missing.
    missingId: {
      id = ResourceIds.firstText;
      // The plain TextView cast accepts any subclass, including AppCompat text views.
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ResourceIds.secondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ResourceIds.thirdText;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ResourceIds.fourthText;
      TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      return new QuadTextBinding((RelativeLayout) rootView, firstText, secondText, thirdText,
          fourthText);
    }
    // With, say, thirdText and fourthText both absent, the message names only thirdText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
