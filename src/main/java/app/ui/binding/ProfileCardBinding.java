/*
 * Binds the profile_card layout: a button, a CardView, a shapeable avatar image and four text
 * views under a ConstraintLayout root. inflate creates the tree, optionally attaches it, and
 * delegates to bind. bind checks seven ids in order and builds the binding only when all of them
 * exist; otherwise it throws an exception naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ProfileCardBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final MaterialButton actionButton;
    public final CardView cardView;
    public final ShapeableImageView avatarImage;
    public final AppCompatTextView nameText;
    public final AppCompatTextView emailText;
    public final AppCompatTextView dateText;
    public final AppCompatTextView statusText;

    private ProfileCardBinding(ConstraintLayout root, MaterialButton actionButton, CardView cardView,
                               ShapeableImageView avatarImage, AppCompatTextView nameText,
                               AppCompatTextView emailText, AppCompatTextView dateText,
                               AppCompatTextView statusText) {
        this.root = root;

        this.actionButton = actionButton;
        this.cardView = cardView;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.emailText = emailText;
        this.dateText = dateText;
        this.statusText = statusText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ProfileCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {

        // The parent only supplies layout parameters during inflation; attaching is done by the
        // explicit addView and only when attachToParent is true.
        View view = layoutInflater.inflate(LayoutIds.profile_card, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ProfileCardBinding bind(View view) {
        // i follows each lookup, so the exception at the end reports whichever id was being
        // resolved when a null came back.
        int i = ResourceIds.profile_action_button;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (actionButton != null) {
            i = ResourceIds.profile_card_view;
            CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
            if (cardView != null) {
                i = ResourceIds.avatar_image;
                ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(view, i);
                if (avatarImage != null) {
                    i = ResourceIds.name_text;
                    AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                    if (nameText != null) {
                        i = ResourceIds.email_text;
                        AppCompatTextView emailText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                        if (emailText != null) {
                            // dateText is filled from the generic detail_text id, not from an id
                            // named for dates.
                            i = ResourceIds.detail_text;
                            AppCompatTextView dateText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                            if (dateText != null) {
                                i = ResourceIds.status_text;
                                AppCompatTextView statusText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                if (statusText != null) {
                                    // The four text views share a type, so the argument order must
                                    // match the constructor's nameText, emailText, dateText,
                                    // statusText order or the fields will be silently swapped.
                                    return new ProfileCardBinding(
                                            (ConstraintLayout) view,
                                            actionButton,
                                            cardView,
                                            avatarImage,
                                            nameText,
                                            emailText,
                                            dateText,
                                            statusText
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. For example, if status_text is missing after
        // all other lookups succeed, i is ResourceIds.status_text and its resource name ends the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
