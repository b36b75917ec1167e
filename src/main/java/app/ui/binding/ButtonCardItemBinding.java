/*
 * Holds typed references to the views of the button card item layout. Instances come from inflate,
 * which builds the layout and passes its root on, or from bind called on an existing view. bind
 * resolves each of its eight child IDs in order, throws on the first one that is absent, and then
 * gives all of them and the root to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ButtonCardItemBinding implements ViewBinding {
    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    /**
     * A CardView found below the root; the root itself is a separate ConstraintLayout.
     */
    public final CardView cardView;

    public final AppCompatImageView imageView;

    /**
     * Read from card_container, an ID that ActionCardItemBinding also reads, so both layouts must
     * define it.
     */
    public final ConstraintLayout container;

    /**
     * Filled from card_label_text, unlike most lookups here, which use button_card IDs.
     */
    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    /**
     * Filled from card_note_text, the ID the action card layout stores as noteText.
     */
    public final AppCompatTextView footerText;

    private final ConstraintLayout root;

    private ButtonCardItemBinding(ConstraintLayout root, MaterialButton primaryButton,
            MaterialButton secondaryButton, CardView cardView, AppCompatImageView imageView,
            ConstraintLayout container, AppCompatTextView titleText, AppCompatTextView subtitleText,
            AppCompatTextView footerText) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.cardView = cardView;
        this.imageView = imageView;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates detached so the parent supplies only layout params, and the view passed to bind is
     * always the inflated root. The root is added with addView only when attachToParent is true,
     * and then the parent must not be null.
     */
    public static ButtonCardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.button_card_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup searches only below the given view, and the first absent ID aborts with a
     * NullPointerException that names it. A widget of an unexpected type raises ClassCastException
     * at its cast.
     */
    public static ButtonCardItemBinding bind(View view) {
        int id;
        id = ResourceIds.button_card_primary_button;
        MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.button_card_secondary_button;
        MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.button_card_frame;
        CardView cardView = (CardView) ViewBindings.findChildViewById(view, id);
        if (cardView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.button_card_image;
        AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (imageView == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_container;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_label_text;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.button_card_subtitle_text;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_note_text;
        AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The given view becomes the root and must be a ConstraintLayout, or this cast throws
        // after all the child checks have passed.
        return new ButtonCardItemBinding((ConstraintLayout) view, primaryButton, secondaryButton, cardView, imageView, container, titleText, subtitleText, footerText);
    }
}
