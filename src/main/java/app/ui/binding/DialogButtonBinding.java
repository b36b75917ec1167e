/*
 * Binds the dialog_button layout to typed fields, using the same four ids and view types as
 * ActionButtonBinding and differing only in the layout it inflates. inflate creates the tree from
 * LayoutIds.dialog_button, optionally attaches it, and delegates to bind. bind either returns a
 * complete binding or throws an exception naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class DialogButtonBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final MaterialButton actionButton;
    public final AppCompatImageView icon;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    /**
     * Parameters follow lookup order, with title before subtitle, which differs from the field
     * declaration order; because each is assigned by name, reordering the fields is harmless, but
     * the argument order in bind must keep matching these parameters.
     */
    private DialogButtonBinding(ConstraintLayout root, MaterialButton actionButton,
                                AppCompatImageView icon, AppCompatTextView titleText,
                           AppCompatTextView subtitleText) {
        this.root = root;

        this.actionButton = actionButton;
        this.icon = icon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static DialogButtonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {

        // The parent is used only for layout parameters here; attaching is left to the explicit
        // addView so it happens once and only on request.
        View view = layoutInflater.inflate(LayoutIds.dialog_button, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static DialogButtonBinding bind(View view) {
        // Lookups run in a fixed order and i is updated before each, so whichever lookup returns
        // null leaves its own id in i for the error message.
        int i = ResourceIds.primary_button;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (actionButton != null) {
            i = ResourceIds.header_icon;
            AppCompatImageView icon = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
            if (icon != null) {
                i = ResourceIds.title_text;
                AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                if (titleText != null) {
                    i = ResourceIds.description_text;
                    AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                    if (subtitleText != null) {

                        return new DialogButtonBinding(
                                (ConstraintLayout) view,
                                actionButton,
                                icon,
                                titleText,
                                subtitleText
                        );
                    }
                }
            }
        }

        // Reached only when some lookup returned null; the message uses the resource name for the
        // id held in i rather than the raw number, for example the name behind
        // ResourceIds.description_text when only the last lookup fails.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
