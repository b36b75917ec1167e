/*
 * Gives typed, non-null references to the phone input layout: a MaskedEditText, two buttons, two
 * inner containers, two images, five labels, four text views, and an included footer wrapped in a
 * FooterBinding. Both inflate overloads end in the three-argument form, which builds the tree from
 * LayoutIds.phoneInput, can attach it to a parent, and then calls bind. bind finds each child by
 * id in a fixed order and wraps the footer view as soon as it is found. Any missing id ends bind
 * with a NullPointerException naming that id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ixralix.iot.databinding.FooterBinding;
import app.ixralix.iot.ui.views.phonemask.MaskedEditText;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class PhoneInputBinding implements ViewBinding {
  /**
   * Root, returned by getRoot. bind casts the given view to ConstraintLayout, so any other root
   * type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button2;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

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

  /**
   * A MaskedEditText, not a plain EditText. The view found under ResourceIds.phoneField must be
   * that type or a subclass.
   */
  @NonNull
  public final MaskedEditText phone;

  /**
   * Holds the FooterBinding built from the view under ResourceIds.phoneFooter, not that view
   * itself.
   */
  @NonNull
  public final FooterBinding toolbarInactivities2;

  @NonNull
  public final TextView txt1;

  @NonNull
  public final TextView txt2;

  @NonNull
  public final TextView txt3;

  @NonNull
  public final TextView txt4;

  /**
   * Only bind calls this, after every lookup has returned non-null. Five AppCompatTextViews and
   * four TextViews share types, so a swapped argument in bind would still compile.
   */
  private PhoneInputBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull Button button2, @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ImageView imageView6,
      @NonNull ImageView imageView7, @NonNull AppCompatTextView label1,
      @NonNull AppCompatTextView label2, @NonNull AppCompatTextView label3,
      @NonNull AppCompatTextView label4, @NonNull AppCompatTextView label5,
      @NonNull MaskedEditText phone, @NonNull FooterBinding toolbarInactivities2,
      @NonNull TextView txt1, @NonNull TextView txt2, @NonNull TextView txt3,
      @NonNull TextView txt4) {
    this.rootView = rootView;
    this.button = button;
    this.button2 = button2;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.phone = phone;
    this.toolbarInactivities2 = toolbarInactivities2;
    this.txt1 = txt1;
    this.txt2 = txt2;
    this.txt3 = txt3;
    this.txt4 = txt4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching. With no parent, LayoutInflater builds no layout
    // parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.phoneInput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static PhoneInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The phone field is checked first, then the buttons, containers, footer, images, and the
    // labels and texts interleaved. If both phoneButton2 and phoneLabel5 are missing, the message
    // names ResourceIds.phoneButton2.
    missingId: {
      id = ResourceIds.phoneField;
      MaskedEditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = ResourceIds.phoneButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ResourceIds.phoneButton2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = ResourceIds.phoneContainer;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = ResourceIds.phoneContainer2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = ResourceIds.phoneFooter;
      // Fetched as a plain View so it can be passed to FooterBinding.bind, which runs before any
      // of the remaining lookups.
      View toolbarInactivities2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInactivities2 == null) {
        break missingId;
      }
      FooterBinding binding_toolbarInactivities2 = FooterBinding.bind(toolbarInactivities2);

      id = ResourceIds.phoneImage1;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = ResourceIds.phoneImage2;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      id = ResourceIds.phoneLabel1;
      AppCompatTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ResourceIds.phoneText1;
      TextView txt1 = ViewBindings.findChildViewById(rootView, id);
      if (txt1 == null) {
        break missingId;
      }

      id = ResourceIds.phoneLabel2;
      AppCompatTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ResourceIds.phoneLabel3;
      AppCompatTextView label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = ResourceIds.phoneText2;
      TextView txt2 = ViewBindings.findChildViewById(rootView, id);
      if (txt2 == null) {
        break missingId;
      }

      id = ResourceIds.phoneLabel4;
      AppCompatTextView label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = ResourceIds.phoneText3;
      TextView txt3 = ViewBindings.findChildViewById(rootView, id);
      if (txt3 == null) {
        break missingId;
      }

      id = ResourceIds.phoneText4;
      TextView txt4 = ViewBindings.findChildViewById(rootView, id);
      if (txt4 == null) {
        break missingId;
      }

      id = ResourceIds.phoneLabel5;
      AppCompatTextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      // The arguments follow the constructor, which groups labels before phone and the footer
      // binding before txt1 to txt4. This is not the interleaved lookup order above.
      return new PhoneInputBinding((ConstraintLayout) rootView, button, button2, constraintLayout,
          constraintLayout2, imageView6, imageView7, label1, label2, label3, label4, label5, phone,
          binding_toolbarInactivities2, txt1, txt2, txt3, txt4);
    }
    // getResourceName gives the failing id's package:type/entry name and throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked and not caught here or in inflate, so the failure reaches the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
