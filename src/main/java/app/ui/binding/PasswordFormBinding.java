/*
 * Binds the password form layout, including an included sub-layout wrapped in its own
 * FooterBinding and a custom PasswordEmailEditText input. Callers can use either inflate overload,
 * both of which end in bind, or call bind on a root they inflated themselves. bind collects the
 * button, the include, the email input and two text views in order, and throws naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ixralix.iot.databinding.FooterBinding;
import app.ixralix.iot.ui.views.password.PasswordEmailEditText;

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.button.MaterialButton;

public final class PasswordFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  /**
   * A nested binding for the included layout rather than a raw View.
   */
  @NonNull
  public final FooterBinding contentInclude;

  @NonNull
  public final PasswordEmailEditText passwordEmailInput;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  private PasswordFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull FooterBinding contentInclude,
      @NonNull PasswordEmailEditText passwordEmailInput, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentInclude = contentInclude;
    this.passwordEmailInput = passwordEmailInput;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that passes no parent, so the inflated root gets no parent layout
    // params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here. When attachToParent is true the parent
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(LayoutIds.passwordForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.passwordActionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.passwordContentInclude;
      View contentInclude = ViewBindings.findChildViewById(rootView, id);
      if (contentInclude == null) {
        break missingId;
      }
      // The include's root is handed to FooterBinding.bind before the email, title and subtitle
      // lookups run. Only the include's own root id is checked here, and its inner views are left
      // to FooterBinding.
      FooterBinding binding_contentInclude = FooterBinding.bind(contentInclude);

      id = ResourceIds.passwordEmailInput;
      PasswordEmailEditText passwordEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordEmailInput == null) {
        break missingId;
      }

      id = ResourceIds.passwordTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.passwordSubtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The include is stored as its binding, binding_contentInclude; the raw View found by id is
      // not kept.
      return new PasswordFormBinding((ConstraintLayout) rootView, actionButton,
          binding_contentInclude, passwordEmailInput, titleText, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
