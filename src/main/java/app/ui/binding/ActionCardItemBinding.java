package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * Typed references to the fifteen children of action_card_item. Unlike PhotoPairItemBinding,
 * container is a separate child found by card_container, not the root.
 */
public final class ActionCardItemBinding implements g0.a_2 {
    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    public final AppCompatImageView iconImage;

    public final ConstraintLayout container;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView detailText;

    public final AppCompatTextView priceText;

    public final AppCompatTextView countText;

    public final AppCompatTextView dateText;

    public final AppCompatTextView statusText;

    public final AppCompatTextView noteText;

    public final AppCompatTextView extraText;

    public final View dividerTop;

    public final View dividerBottom;

    private final ConstraintLayout root;

    /**
     * Parameter order must match the argument order in bind. Many parameters share a type, so
     * swapping two of them still compiles.
     */
    private ActionCardItemBinding(ConstraintLayout root, MaterialButton primaryButton, MaterialButton secondaryButton,
            AppCompatImageView iconImage, ConstraintLayout container, AppCompatTextView titleText,
            AppCompatTextView subtitleText, AppCompatTextView detailText, AppCompatTextView priceText,
            AppCompatTextView countText, AppCompatTextView dateText, AppCompatTextView statusText,
            AppCompatTextView noteText, AppCompatTextView extraText, View dividerTop, View dividerBottom) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.iconImage = iconImage;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.priceText = priceText;
        this.countText = countText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.noteText = noteText;
        this.extraText = extraText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
    }

    @Override
    public ConstraintLayout a() {
        return root;
    }

    /**
     * The layout is inflated detached so bind receives the layout root, then added to parent only
     * on request. A null parent with attachToParent true throws.
     */
    public static ActionCardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.action_card_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each id is checked in turn, and the first absent one throws a NullPointerException carrying
     * its resource name. The root is cast to ConstraintLayout only at the end, so a wrong root
     * type surfaces after all children are found.
     */
    public static ActionCardItemBinding bind(View view) {
        int id;
        id = ResourceIds.action_primary_button;
        MaterialButton primaryButton = (MaterialButton) g0.b_2.a(view, id);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_secondary_button;
        MaterialButton secondaryButton = (MaterialButton) g0.b_2.a(view, id);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_icon_image;
        AppCompatImageView iconImage = (AppCompatImageView) g0.b_2.a(view, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_container;
        ConstraintLayout container = (ConstraintLayout) g0.b_2.a(view, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_title_text;
        AppCompatTextView titleText = (AppCompatTextView) g0.b_2.a(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_subtitle_text;
        AppCompatTextView subtitleText = (AppCompatTextView) g0.b_2.a(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_detail_text;
        AppCompatTextView detailText = (AppCompatTextView) g0.b_2.a(view, id);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // priceText is bound to card_label_text, and noteText below to card_note_text.
        // ButtonCardItemBinding binds the same ids as titleText and footerText, so both layouts
        // must keep them.
        id = ResourceIds.card_label_text;
        AppCompatTextView priceText = (AppCompatTextView) g0.b_2.a(view, id);
        if (priceText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_count_text;
        AppCompatTextView countText = (AppCompatTextView) g0.b_2.a(view, id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_date_text;
        AppCompatTextView dateText = (AppCompatTextView) g0.b_2.a(view, id);
        if (dateText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_status_text;
        AppCompatTextView statusText = (AppCompatTextView) g0.b_2.a(view, id);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_note_text;
        AppCompatTextView noteText = (AppCompatTextView) g0.b_2.a(view, id);
        if (noteText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_extra_text;
        AppCompatTextView extraText = (AppCompatTextView) g0.b_2.a(view, id);
        if (extraText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // header_divider feeds dividerTop and content_divider feeds dividerBottom.
        // DetailFragmentBinding uses content_divider for its top divider instead.
        id = ResourceIds.header_divider;
        View dividerTop = g0.b_2.a(view, id);
        if (dividerTop == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.content_divider;
        View dividerBottom = g0.b_2.a(view, id);
        if (dividerBottom == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return new ActionCardItemBinding((ConstraintLayout) view, primaryButton, secondaryButton, iconImage, container, titleText, subtitleText, detailText, priceText, countText, dateText, statusText, noteText, extraText, dividerTop, dividerBottom);
    }
}
