/*
 * Binds the button panel layout: inflate builds the tree from LayoutIds.buttonPanel and hands its
 * root to bind, which resolves the two buttons, the inner content layout and three text views in a
 * fixed order. Construction only happens once all six lookups succeed; the first absent view
 * raises a NullPointerException naming its resource.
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

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.button.MaterialButton;

public final class ButtonPanelBinding implements ViewBinding {
    @NonNull
    public final MaterialButton confirmButton;

    @NonNull
    public final MaterialButton cancelButton;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView hintText;

    @NonNull
    private final ConstraintLayout rootView;

    private ButtonPanelBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton confirmButton,
            @NonNull MaterialButton cancelButton,
            @NonNull ConstraintLayout contentLayout,
            @NonNull AppCompatTextView titleText,
            @NonNull AppCompatTextView subtitleText,
            @NonNull AppCompatTextView hintText
    ) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.hintText = hintText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists, so callers pass a parent, which may be null, and
     * choose attachment explicitly; attachToParent true needs a non-null parent because addView is
     * called on it.
     */
    @NonNull
    public static ButtonPanelBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated with attachToRoot false so the panel root itself is returned and can be cast in
        // bind, while parent still supplies suitable layout parameters.
        View root = inflater.inflate(LayoutIds.buttonPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so on failure it names the first missing view in
        // order, from confirmButton through hintText.
        int id = ResourceIds.confirmButton;
        MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
        if (confirmButton != null) {
            id = ResourceIds.cancelButton;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton != null) {
                id = ResourceIds.contentLayout;
                ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
                if (contentLayout != null) {
                    // The three text fields are resolved through the panel-prefixed ids, so
                    // renaming these layout ids means editing these constants, not the field
                    // names.
                    id = ResourceIds.panelTitleText;
                    AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ResourceIds.panelSubtitleText;
                        AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = ResourceIds.panelHintText;
                            AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, id);
                            if (hintText != null) {
                                // The root must be a ConstraintLayout; any other root class passes
                                // the child checks and then fails on this cast.
                                return new ButtonPanelBinding(
                                        (ConstraintLayout) rootView,
                                        confirmButton,
                                        cancelButton,
                                        contentLayout,
                                        titleText,
                                        subtitleText,
                                        hintText
                                );
                            }
                        }
                    }
                }
            }
        }
        // Reports the full resource name of the id that was being looked up when a child was
        // missing.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + rootView.getResources().getResourceName(id)
        );
    }
}
