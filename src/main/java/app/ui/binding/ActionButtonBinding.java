/*
 * Holds typed references to the four required children of the action_button layout, together with
 * its ConstraintLayout root. inflate builds the view tree and may attach it to a container, then
 * hands it to bind. bind looks up each child by id in a fixed order and returns a filled binding,
 * or throws an exception naming the first id it could not find. Fields are set only in the private
 * constructor, and bind calls that constructor only after every lookup has succeeded.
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

public final class ActionButtonBinding implements ViewBinding {

    private final ConstraintLayout root;
    public final MaterialButton actionButton;
    public final AppCompatImageView icon;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    private ActionButtonBinding(ConstraintLayout root, MaterialButton actionButton,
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

    public static ActionButtonBinding inflate(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Passing the container with false lets it supply layout parameters without attaching the
        // view, so the addView below is the only place attachment happens and the view is added at
        // most once.
        View view = inflater.inflate(LayoutIds.action_button, container, false);
        if(attachToRoot) {
            container.addView(view);
        }
        return bind(view);
    }

    public static ActionButtonBinding bind(View view) {
        // i always holds the id of the lookup in progress, so when a lookup yields null and the
        // nested ifs fall through, the exception reports that id; the order of lookups decides
        // which missing view is named first.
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

                        return new ActionButtonBinding(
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

        // Reached only when a lookup returned null. Example: if primary_button and header_icon are
        // found but title_text is not, i is ResourceIds.title_text and the message ends with that
        // resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
