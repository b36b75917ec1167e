/*
 * Holds references to the login form's views under a RelativeLayout root. The binding is created
 * either through inflate from LayoutIds.loginForm or by calling bind on a view tree inflated
 * elsewhere. bind looks up the children by ResourceIds constant in declaration order and
 * constructs the binding only if all are found; otherwise it throws a NullPointerException naming
 * the first id it could not find. The form carries two PasswordEmailEditText inputs, two
 * AppCompatEditText inputs, two check boxes and two buttons, each kept as a final public field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

import app.ixralix.iot.ui.views.password.PasswordEmailEditText;

import com.google.android.material.button.MaterialButton;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Implements ViewBinding; with a private constructor, bind is the only way to obtain an instance.
 */
public final class LoginFormBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting, so the login layout's root must be a
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton loginButton;

  @NonNull
  public final CheckBox loginCheckBox;

  @NonNull
  public final AppCompatImageView loginFirstImage;

  @NonNull
  public final AppCompatImageView loginSecondImage;

  @NonNull
  public final ImageView loginThirdImage;

  @NonNull
  public final LinearLayout loginFirstGroup;

  @NonNull
  public final RelativeLayout loginFirstContainer;

  @NonNull
  public final RelativeLayout loginSecondContainer;

  /**
   * Both inputs use the app's PasswordEmailEditText type, so the views under loginFirstInput and
   * loginSecondInput must be that class or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final PasswordEmailEditText loginFirstInput;

  @NonNull
  public final PasswordEmailEditText loginSecondInput;

  @NonNull
  public final AppCompatTextView loginFirstText;

  @NonNull
  public final AppCompatTextView loginSecondText;

  @NonNull
  public final AppCompatTextView loginThirdText;

  @NonNull
  public final AppCompatTextView loginFourthText;

  @NonNull
  public final LinearLayout loginSecondGroup;

  @NonNull
  public final AppCompatTextView loginFifthText;

  @NonNull
  public final View firstDivider;

  @NonNull
  public final View secondDivider;

  @NonNull
  public final AppCompatImageView bannerImage;

  /**
   * emailInput and passwordInput share the type AppCompatEditText, as many text views here share
   * AppCompatTextView, so a swap in the constructor call would compile and bind the wrong view
   * without any error.
   */
  @NonNull
  public final AppCompatEditText emailInput;

  @NonNull
  public final AppCompatEditText passwordInput;

  @NonNull
  public final CheckBox rememberCheckBox;

  @NonNull
  public final MaterialButton submitButton;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final LinearLayout formLayout;

  /**
   * The parameters map one to one onto the fields in declaration order. Adding a view means adding
   * a field, a parameter, an assignment, a lookup and an argument at matching positions.
   */
  private LoginFormBinding(@NonNull RelativeLayout rootView, @NonNull MaterialButton loginButton,
      @NonNull CheckBox loginCheckBox, @NonNull AppCompatImageView loginFirstImage,
      @NonNull AppCompatImageView loginSecondImage,
      @NonNull ImageView loginThirdImage, @NonNull LinearLayout loginFirstGroup,
      @NonNull RelativeLayout loginFirstContainer,
      @NonNull RelativeLayout loginSecondContainer, @NonNull PasswordEmailEditText loginFirstInput,
      @NonNull PasswordEmailEditText loginSecondInput, @NonNull AppCompatTextView loginFirstText,
      @NonNull AppCompatTextView loginSecondText, @NonNull AppCompatTextView loginThirdText,
      @NonNull AppCompatTextView loginFourthText, @NonNull LinearLayout loginSecondGroup,
      @NonNull AppCompatTextView loginFifthText,
      @NonNull View firstDivider, @NonNull View secondDivider, @NonNull AppCompatImageView bannerImage, @NonNull AppCompatEditText emailInput, @NonNull AppCompatEditText passwordInput, @NonNull CheckBox rememberCheckBox, @NonNull MaterialButton submitButton, @NonNull AppCompatTextView subtitleText, @NonNull LinearLayout buttonRow, @NonNull LinearLayout formLayout) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.loginCheckBox = loginCheckBox;
    this.loginFirstImage = loginFirstImage;
    this.loginSecondImage = loginSecondImage;
    this.loginThirdImage = loginThirdImage;
    this.loginFirstGroup = loginFirstGroup;
    this.loginFirstContainer = loginFirstContainer;
    this.loginSecondContainer = loginSecondContainer;
    this.loginFirstInput = loginFirstInput;
    this.loginSecondInput = loginSecondInput;
    this.loginFirstText = loginFirstText;
    this.loginSecondText = loginSecondText;
    this.loginThirdText = loginThirdText;
    this.loginFourthText = loginFourthText;
    this.loginSecondGroup = loginSecondGroup;
    this.loginFifthText = loginFifthText;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.bannerImage = bannerImage;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.rememberCheckBox = rememberCheckBox;
    this.submitButton = submitButton;
    this.subtitleText = subtitleText;
    this.buttonRow = buttonRow;
    this.formLayout = formLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachment off, the returned view stays the form's own root so bind can cast it;
    // passing true to the inflater would return the parent instead.
    View root = inflater.inflate(LayoutIds.loginForm, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true. The view is added before
      // bind checks its children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    // A break inside this block skips the constructor call and lands on the throw. id always holds
    // the constant of the lookup in progress, so the message names the view that failed.
    missingId: {
      id = ResourceIds.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = ResourceIds.loginCheckBox;
      // The declared type must match the layout's widget or be one of its supertypes; otherwise
      // the implicit cast of the findChildViewById result throws ClassCastException instead of
      // reporting a missing view.
      CheckBox loginCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (loginCheckBox == null) {
        break missingId;
      }

      id = ResourceIds.loginFirstImage;
      AppCompatImageView loginFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (loginFirstImage == null) {
        break missingId;
      }

      id = ResourceIds.loginSecondImage;
      AppCompatImageView loginSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (loginSecondImage == null) {
        break missingId;
      }

      id = ResourceIds.loginThirdImage;
      ImageView loginThirdImage = ViewBindings.findChildViewById(rootView, id);
      if (loginThirdImage == null) {
        break missingId;
      }

      id = ResourceIds.loginFirstGroup;
      LinearLayout loginFirstGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginFirstGroup == null) {
        break missingId;
      }

      id = ResourceIds.loginFirstContainer;
      RelativeLayout loginFirstContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginFirstContainer == null) {
        break missingId;
      }

      id = ResourceIds.loginSecondContainer;
      RelativeLayout loginSecondContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginSecondContainer == null) {
        break missingId;
      }

      id = ResourceIds.loginFirstInput;
      PasswordEmailEditText loginFirstInput = ViewBindings.findChildViewById(rootView, id);
      if (loginFirstInput == null) {
        break missingId;
      }

      id = ResourceIds.loginSecondInput;
      PasswordEmailEditText loginSecondInput = ViewBindings.findChildViewById(rootView, id);
      if (loginSecondInput == null) {
        break missingId;
      }

      id = ResourceIds.loginFirstText;
      AppCompatTextView loginFirstText = ViewBindings.findChildViewById(rootView, id);
      if (loginFirstText == null) {
        break missingId;
      }

      id = ResourceIds.loginSecondText;
      AppCompatTextView loginSecondText = ViewBindings.findChildViewById(rootView, id);
      if (loginSecondText == null) {
        break missingId;
      }

      id = ResourceIds.loginThirdText;
      AppCompatTextView loginThirdText = ViewBindings.findChildViewById(rootView, id);
      if (loginThirdText == null) {
        break missingId;
      }

      id = ResourceIds.loginFourthText;
      AppCompatTextView loginFourthText = ViewBindings.findChildViewById(rootView, id);
      if (loginFourthText == null) {
        break missingId;
      }

      id = ResourceIds.loginSecondGroup;
      LinearLayout loginSecondGroup = ViewBindings.findChildViewById(rootView, id);
      if (loginSecondGroup == null) {
        break missingId;
      }

      id = ResourceIds.loginFifthText;
      AppCompatTextView loginFifthText = ViewBindings.findChildViewById(rootView, id);
      if (loginFifthText == null) {
        break missingId;
      }

      // The dividers are bound as plain View, so a widget of any type under these ids passes the
      // lookup.
      id = ResourceIds.firstDivider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = ResourceIds.secondDivider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = ResourceIds.bannerImage;
      AppCompatImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) {
        break missingId;
      }

      id = ResourceIds.emailInput;
      AppCompatEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = ResourceIds.passwordInput;
      AppCompatEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ResourceIds.rememberCheckBox;
      CheckBox rememberCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (rememberCheckBox == null) {
        break missingId;
      }

      // submitButton and loginButton have separate ids; if both are absent, the error names
      // loginButton because it is looked up first.
      id = ResourceIds.submitButton;

      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);

      if (submitButton == null) {

        break missingId;

      }


      id = ResourceIds.subtitleText;

      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);

      if (subtitleText == null) {

        break missingId;

      }


      id = ResourceIds.buttonRow;

      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);

      if (buttonRow == null) {

        break missingId;

      }


      id = ResourceIds.formLayout;

      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);

      if (formLayout == null) {

        break missingId;

      }


      // Runs only after every lookup succeeded. The RelativeLayout cast comes last, so a root of
      // the wrong type yields ClassCastException only when all children exist.
      return new LoginFormBinding((RelativeLayout) rootView, loginButton, loginCheckBox,
          loginFirstImage, loginSecondImage, loginThirdImage, loginFirstGroup, loginFirstContainer,
          loginSecondContainer, loginFirstInput, loginSecondInput,
          loginFirstText, loginSecondText, loginThirdText, loginFourthText, loginSecondGroup,
          loginFifthText, firstDivider, secondDivider, bannerImage, emailInput, passwordInput, rememberCheckBox, submitButton, subtitleText, buttonRow, formLayout);
    }
    // getResourceName maps the failing id back to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps every @NonNull field non-null for callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
