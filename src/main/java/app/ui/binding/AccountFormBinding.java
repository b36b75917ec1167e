/*
 * Holds direct references to every view of the account form layout so callers reach them without
 * their own lookups. Both inflate overloads build the view tree from LayoutIds.accountForm and
 * hand the root to bind, which resolves each required child by its ResourceIds constant and only
 * then runs the private constructor, so every instance has all references filled. The nested
 * footer is resolved as a plain view and wrapped in its own FooterBinding. A missing child stops
 * binding with a NullPointerException naming the resource that could not be found, and no partial
 * binding is ever returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances are immutable once built: every field is final and set once by the private
 * constructor, which only bind calls, so the way to get one is inflate or bind on an existing form
 * tree.
 */
public final class AccountFormBinding implements ViewBinding {
    /**
     * Each public view field is non-null on a returned instance because bind checks every lookup
     * before construction; all of them are descendants of the same tree that getRoot returns.
     */
    @NonNull
    public final AutoCompleteTextView dropdown;

    @NonNull
    public final MaterialButton submitButton;

    @NonNull
    public final CheckBox rememberCheckBox;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final EditText nameInput;

    @NonNull
    public final PasswordEmailEditText passwordInput;

    @NonNull
    public final PasswordEmailEditText emailInput;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final EditText codeInput;

    @NonNull
    public final PasswordEmailEditText confirmPasswordInput;

    @NonNull
    public final AppCompatTextView forgotText;

    /**
     * Unlike the other fields this is a nested binding rather than a view; bind finds the footer
     * container by ResourceIds.footer and passes it to FooterBinding.bind, so footer children are
     * reached through this object, not through fields here.
     */
    @NonNull
    public final FooterBinding footerBinding;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final LinearLayout optionsRow;

    @NonNull
    public final LinearLayout socialRow;

    @NonNull
    public final LinearLayout linksRow;

    @NonNull
    public final LinearLayout buttonRow;

    @NonNull
    public final View divider;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final AppCompatTextView signUpText;

    @NonNull
    public final AppCompatTextView termsText;

    @NonNull
    public final AppCompatTextView helpText;

    @NonNull
    public final AppCompatTextView skipText;

    /**
     * Kept private and exposed only through getRoot; bind fills it by casting the view it was
     * given, so it is the same object the caller passed in or that inflate created.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Takes the already resolved views in the same order bind looks them up; the constructor does
     * no checking of its own and relies on bind having rejected any missing view first.
     */
    private AccountFormBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AutoCompleteTextView dropdown,
            @NonNull MaterialButton submitButton,
            @NonNull CheckBox rememberCheckBox,
            @NonNull TextView titleText,
            @NonNull EditText nameInput,
            @NonNull PasswordEmailEditText passwordInput,
            @NonNull PasswordEmailEditText emailInput,
            @NonNull EditText phoneInput,
            @NonNull EditText codeInput,
            @NonNull PasswordEmailEditText confirmPasswordInput,
            @NonNull AppCompatTextView forgotText,
            @NonNull FooterBinding footerBinding,
            @NonNull ImageView logoImage,
            @NonNull LinearLayout optionsRow,
            @NonNull LinearLayout socialRow,
            @NonNull LinearLayout linksRow,
            @NonNull LinearLayout buttonRow,
            @NonNull View divider,
            @NonNull RelativeLayout headerLayout,
            @NonNull TextInputLayout emailLayout,
            @NonNull TextInputLayout passwordLayout,
            @NonNull RelativeLayout footerLayout,
            @NonNull TextView errorText,
            @NonNull AppCompatTextView signUpText,
            @NonNull AppCompatTextView termsText,
            @NonNull AppCompatTextView helpText,
            @NonNull AppCompatTextView skipText
    ) {
        this.rootView = rootView;
        this.dropdown = dropdown;
        this.submitButton = submitButton;
        this.rememberCheckBox = rememberCheckBox;
        this.titleText = titleText;
        this.nameInput = nameInput;
        this.passwordInput = passwordInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.codeInput = codeInput;
        this.confirmPasswordInput = confirmPasswordInput;
        this.forgotText = forgotText;
        this.footerBinding = footerBinding;
        this.logoImage = logoImage;
        this.optionsRow = optionsRow;
        this.socialRow = socialRow;
        this.linksRow = linksRow;
        this.buttonRow = buttonRow;
        this.divider = divider;
        this.headerLayout = headerLayout;
        this.emailLayout = emailLayout;
        this.passwordLayout = passwordLayout;
        this.footerLayout = footerLayout;
        this.errorText = errorText;
        this.signUpText = signUpText;
        this.termsText = termsText;
        this.helpText = helpText;
        this.skipText = skipText;
    }

    /**
     * Returns the top ConstraintLayout, the view a host adds to a window or container; the
     * narrowed return type spares callers a cast back from View.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Builds a free-standing tree with no parent and no attachment, so the root gets no layout
     * parameters from a container and the caller must add it somewhere before it is shown.
     */
    @NonNull
    public static AccountFormBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the form and binds it in one step; the returned binding always wraps the newly
     * created root, whether or not it was also added to parent.
     */
    @NonNull
    public static AccountFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with attachToRoot false lets LayoutInflater build layout parameters
        // suited to that parent while still returning the form's own root instead of the parent,
        // which bind needs in order to cast it to ConstraintLayout.
        View root = inflater.inflate(LayoutIds.accountForm, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly; with false, parent may be null and is only used for layout parameters.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves views in a fixed order, dropdown first and skipText last, nesting each lookup
     * inside the success of the previous one, so the first absent view ends the chain and control
     * falls through to the throw below.
     */
    @NonNull
    public static AccountFormBinding bind(@NonNull View rootView) {
        // The id variable is reassigned just before each lookup, so when a lookup returns null it
        // still holds the id that failed; for example, if phoneInput is missing the message names
        // ResourceIds.phoneInput rather than any later id.
        int id = ResourceIds.dropdown;
        // ViewBindings.findChildViewById searches the descendants of rootView, not rootView
        // itself, and returns null when none carries the id; the result is cast to the declared
        // variable type, so a view of another class under that id fails with a ClassCastException.
        AutoCompleteTextView dropdown = ViewBindings.findChildViewById(rootView, id);
        if (dropdown != null) {
            id = ResourceIds.submitButton;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton != null) {
                id = ResourceIds.rememberCheckBox;
                CheckBox rememberCheckBox = ViewBindings.findChildViewById(rootView, id);
                if (rememberCheckBox != null) {
                    id = ResourceIds.titleText;
                    TextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ResourceIds.nameInput;
                        EditText nameInput = ViewBindings.findChildViewById(rootView, id);
                        if (nameInput != null) {
                            id = ResourceIds.passwordInput;
                            PasswordEmailEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
                            if (passwordInput != null) {
                                id = ResourceIds.emailInput;
                                PasswordEmailEditText emailInput = ViewBindings.findChildViewById(rootView, id);
                                if (emailInput != null) {
                                    id = ResourceIds.phoneInput;
                                    EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
                                    if (phoneInput != null) {
                                        id = ResourceIds.codeInput;
                                        EditText codeInput = ViewBindings.findChildViewById(rootView, id);
                                        if (codeInput != null) {
                                            id = ResourceIds.confirmPasswordInput;
                                            PasswordEmailEditText confirmPasswordInput = ViewBindings.findChildViewById(rootView, id);
                                            if (confirmPasswordInput != null) {
                                                id = ResourceIds.forgotText;
                                                AppCompatTextView forgotText = ViewBindings.findChildViewById(rootView, id);
                                                if (forgotText != null) {
                                                    id = ResourceIds.footer;
                                                    // The footer is fetched as a plain View because only
                                                    // its presence is checked here; its own children are
                                                    // left to FooterBinding.bind on the next step.
                                                    View footerView = ViewBindings.findChildViewById(rootView, id);
                                                    if (footerView != null) {
                                                        // Runs as soon as the footer container is found,
                                                        // before the remaining lookups, so any failure
                                                        // inside the footer binding surfaces ahead of checks
                                                        // for logoImage and the later views.
                                                        FooterBinding footerBinding = FooterBinding.bind(footerView);
                                                        id = ResourceIds.logoImage;
                                                        ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
                                                        if (logoImage != null) {
                                                            id = ResourceIds.optionsRow;
                                                            LinearLayout optionsRow = ViewBindings.findChildViewById(rootView, id);
                                                            if (optionsRow != null) {
                                                                id = ResourceIds.socialRow;
                                                                LinearLayout socialRow = ViewBindings.findChildViewById(rootView, id);
                                                                if (socialRow != null) {
                                                                    id = ResourceIds.linksRow;
                                                                    LinearLayout linksRow = ViewBindings.findChildViewById(rootView, id);
                                                                    if (linksRow != null) {
                                                                        id = ResourceIds.buttonRow;
                                                                        LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
                                                                        if (buttonRow != null) {
                                                                            id = ResourceIds.divider;
                                                                            // Typed as plain View, so this lookup succeeds for
                                                                            // any view class placed under ResourceIds.divider.
                                                                            View divider = ViewBindings.findChildViewById(rootView, id);
                                                                            if (divider != null) {
                                                                                id = ResourceIds.headerLayout;
                                                                                RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                if (headerLayout != null) {
                                                                                    id = ResourceIds.emailLayout;
                                                                                    TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (emailLayout != null) {
                                                                                        id = ResourceIds.passwordLayout;
                                                                                        TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (passwordLayout != null) {
                                                                                            id = ResourceIds.footerLayout;
                                                                                            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (footerLayout != null) {
                                                                                                id = ResourceIds.errorText;
                                                                                                TextView errorText = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (errorText != null) {
                                                                                                    id = ResourceIds.signUpText;
                                                                                                    AppCompatTextView signUpText = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (signUpText != null) {
                                                                                                        id = ResourceIds.termsText;
                                                                                                        AppCompatTextView termsText = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (termsText != null) {
                                                                                                            id = ResourceIds.helpText;
                                                                                                            AppCompatTextView helpText = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (helpText != null) {
                                                                                                                id = ResourceIds.skipText;
                                                                                                                AppCompatTextView skipText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (skipText != null) {
                                                                                                                    // Reached only when all lookups succeeded; rootView
                                                                                                                    // is cast to ConstraintLayout here, so a root of any
                                                                                                                    // other class passes every child check and then
                                                                                                                    // fails with a ClassCastException.
                                                                                                                    return new AccountFormBinding(
                                                                                                                            (ConstraintLayout) rootView,
                                                                                                                            dropdown,
                                                                                                                            submitButton,
                                                                                                                            rememberCheckBox,
                                                                                                                            titleText,
                                                                                                                            nameInput,
                                                                                                                            passwordInput,
                                                                                                                            emailInput,
                                                                                                                            phoneInput,
                                                                                                                            codeInput,
                                                                                                                            confirmPasswordInput,
                                                                                                                            forgotText,
                                                                                                                            footerBinding,
                                                                                                                            logoImage,
                                                                                                                            optionsRow,
                                                                                                                            socialRow,
                                                                                                                            linksRow,
                                                                                                                            buttonRow,
                                                                                                                            divider,
                                                                                                                            headerLayout,
                                                                                                                            emailLayout,
                                                                                                                            passwordLayout,
                                                                                                                            footerLayout,
                                                                                                                            errorText,
                                                                                                                            signUpText,
                                                                                                                            termsText,
                                                                                                                            helpText,
                                                                                                                            skipText
                                                                                                                    );
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown whenever any lookup returned null; getResourceName turns the last tried id into
        // its full resource name so the message points at the exact view missing from the layout.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + rootView.getResources().getResourceName(id)
        );
    }
}
