/*
 * Binds a login form layout under a ConstraintLayout root: two buttons, three
 * PasswordEmailEditText fields, three images, a nested ConstraintLayout, three RelativeLayout rows
 * and a message text. inflate creates the tree detached, optionally attaches it, and passes it to
 * bind. bind resolves the thirteen children by id in a fixed order and returns the holder only
 * when all are present. Otherwise it throws naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ixralix.iot.ui.views.password.PasswordEmailEditText;
import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.button.MaterialButton;

public final class LoginFormBinding2 implements ViewBinding {
    public final MaterialButton cancelButton;
    public final PasswordEmailEditText confirmInput;
    public final PasswordEmailEditText emailInput;
    /**
     * formLayout is a ConstraintLayout found inside the root, separate from the private rootView
     * that getRoot returns.
     */
    public final ConstraintLayout formLayout;
    public final ImageView logoImage;
    public final AppCompatTextView messageText;
    public final PasswordEmailEditText passwordInput;
    /**
     * rowOne, rowTwo and rowThree come from ResourceIds.firstRow, secondRow and thirdRow; their
     * declaration order here differs, so go by the constructor.
     */
    public final RelativeLayout rowOne;
    public final RelativeLayout rowThree;
    public final RelativeLayout rowTwo;
    private final ConstraintLayout rootView;
    public final MaterialButton submitButton;
    public final ImageView bannerImage;
    public final ImageView footerImage;

    /**
     * Parameter order differs from the field declarations. The buttons come first (submit, then
     * cancel), then the email, password and confirm inputs, then the banner, logo and footer
     * images, then formLayout, the three rows and messageText. Three PasswordEmailEditText and
     * three ImageView arguments sit side by side, so a swap in bind's call compiles but binds the
     * wrong views.
     */
    private LoginFormBinding2(ConstraintLayout parent, MaterialButton materialButton,
                              MaterialButton materialButton2, PasswordEmailEditText passwordEmailEditText,
                              PasswordEmailEditText passwordEmailEditText2,
                              PasswordEmailEditText passwordEmailEditText3,
                              ImageView imageView, ImageView imageView2,
                              ImageView imageView3,
                              ConstraintLayout constraintLayout,
                              RelativeLayout relativeLayout, RelativeLayout relativeLayout2,
                              RelativeLayout relativeLayout3,
                              AppCompatTextView appCompatTextView) {
        this.rootView = parent;
        // The assignments are not written in parameter order; each field still takes its argument
        // by position, so imageView is the banner and imageView3 the footer.
        this.bannerImage = imageView;
        this.cancelButton = materialButton2;
        this.confirmInput = passwordEmailEditText3;
        this.emailInput = passwordEmailEditText;
        this.footerImage = imageView3;
        this.formLayout = constraintLayout;
        this.logoImage = imageView2;
        this.messageText = appCompatTextView;
        this.passwordInput = passwordEmailEditText2;
        this.rowOne = relativeLayout;
        this.rowThree = relativeLayout3;
        this.rowTwo = relativeLayout2;
        this.submitButton = materialButton;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static LoginFormBinding2 bind(View parent) {
        // i tracks the current id so the final exception names the view that was not found; in a
        // layout lacking the confirm field, lookups stop at the fifth check and the message names
        // ResourceIds.confirmInput.
        int i = ResourceIds.submitButton;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(parent, i);
        if (materialButton != null) {
            i = ResourceIds.cancelButton;
            MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(parent, i);
            if (materialButton2 != null) {
                i = ResourceIds.emailInput;
                // Each input is cast to PasswordEmailEditText, so a view of another class under
                // ResourceIds.emailInput throws ClassCastException instead of the missing-view
                // error.
                PasswordEmailEditText passwordEmailEditText = (PasswordEmailEditText) ViewBindings.findChildViewById(parent, i);
                if (passwordEmailEditText != null) {
                    i = ResourceIds.passwordInput;
                    PasswordEmailEditText passwordEmailEditText2 = (PasswordEmailEditText) ViewBindings.findChildViewById(parent, i);
                    if (passwordEmailEditText2 != null) {
                        i = ResourceIds.confirmInput;
                        PasswordEmailEditText passwordEmailEditText3 = (PasswordEmailEditText) ViewBindings.findChildViewById(parent, i);
                        if (passwordEmailEditText3 != null) {
                            i = ResourceIds.bannerImage;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(parent, i);
                            if (imageView != null) {
                                i = ResourceIds.logoImage;
                                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(parent, i);
                                if (imageView2 != null) {
                                    i = ResourceIds.footerImage;
                                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(parent, i);
                                    if (imageView3 != null) {
                                        i = ResourceIds.formLayout;
                                        // formLayout is found through its own id,
                                        // ResourceIds.formLayout; the root itself is only cast,
                                        // never looked up.
                                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(parent, i);
                                        if (constraintLayout != null) {
                                            i = ResourceIds.firstRow;
                                            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(parent, i);
                                            if (relativeLayout != null) {
                                                i = ResourceIds.secondRow;
                                                RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(parent, i);
                                                if (relativeLayout2 != null) {
                                                    i = ResourceIds.thirdRow;
                                                    RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(parent, i);
                                                    if (relativeLayout3 != null) {
                                                        i = ResourceIds.messageText;
                                                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                        if (appCompatTextView != null) {
                                                            // The root is cast to ConstraintLayout and the
                                                            // holder built only after all thirteen lookups pass.
                                                            return new LoginFormBinding2((ConstraintLayout) parent, materialButton, materialButton2, passwordEmailEditText, passwordEmailEditText2, passwordEmailEditText3, imageView, imageView2, imageView3, constraintLayout, relativeLayout, relativeLayout2, relativeLayout3, appCompatTextView);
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
        // Every failed check falls through to this line, where getResourceName converts i into a
        // readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(i)));
    }

    public static LoginFormBinding2 inflate(LayoutInflater parent, ViewGroup parent2,
                                            boolean parent3) {
        // attachToRoot is false so that inflate returns the form's own root rather than parent2,
        // keeping bind's argument the layout root; parent2 still supplies layout params.
        View inflate = parent.inflate(LayoutIds.loginForm2, parent2, false);
        // parent2 must be non-null when parent3 is true, because addView is called on it directly.
        if (parent3) {
            parent2.addView(inflate);
        }
        return bind(inflate);
    }
}
