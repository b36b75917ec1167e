/*
 * Holds typed references to the views of the action card item layout, so callers can reach each
 * widget without repeated lookups. A caller gets an instance from inflate, which builds the layout
 * and hands its root to bind, or calls bind directly on a view that is already inflated. bind
 * looks up every required child by resource ID in a fixed order and throws on the first one it
 * cannot find. Only when all of them are found does it pass them and the root to the private
 * constructor. All fields are final, so one instance stays tied to one view tree.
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

/**
 * Implements ViewBinding through the root field and getRoot. There is no public constructor, so
 * inflate and bind are the only ways to get an instance, and every instance has passed bind's
 * checks.
 */
public final class ActionCardItemBinding implements ViewBinding {
    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    public final AppCompatImageView iconImage;

    /**
     * Filled from the card_container ID, which ButtonCardItemBinding also reads, so both layouts
     * must define it. Because it is found by a child lookup, it is a view below the root and never
     * the root itself.
     */
    public final ConstraintLayout container;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView detailText;

    /**
     * Filled from the card_label_text ID rather than from an ID named for a price;
     * ButtonCardItemBinding reads that same ID into its titleText.
     */
    public final AppCompatTextView priceText;

    public final AppCompatTextView countText;

    public final AppCompatTextView dateText;

    public final AppCompatTextView statusText;

    /**
     * Filled from card_note_text, which ButtonCardItemBinding stores as footerText.
     */
    public final AppCompatTextView noteText;

    public final AppCompatTextView extraText;

    /**
     * Filled from header_divider, while dividerBottom comes from content_divider, the ID that
     * DetailFragmentBinding reads into its dividerTop.
     */
    public final View dividerTop;

    public final View dividerBottom;

    /**
     * The three name and contact pairs are six separate required lookups, so the layout must
     * define all six IDs for bind to succeed.
     */
    public final AppCompatTextView tvName1;

    public final AppCompatTextView tvContact1;

    public final AppCompatTextView tvName2;

    public final AppCompatTextView tvContact2;

    public final AppCompatTextView tvName3;

    public final AppCompatTextView tvContact3;

    /**
     * view1 and view2 are plain View references read from IDs of the same names; bind checks only
     * that they exist, not what kind of view they are.
     */
    public final View view1;

    public final View view2;

    /**
     * The top view of the inflated layout, kept private and exposed through getRoot. bind casts it
     * to ConstraintLayout, so a layout with a different root type fails with ClassCastException.
     */
    private final ConstraintLayout root;

    /**
     * Only stores the given references and performs no null checks, because bind rejects missing
     * views before calling it. Many parameters share a type, so changing the order here without
     * changing the call at the end of bind would still compile and silently swap fields.
     */
    private ActionCardItemBinding(ConstraintLayout root, MaterialButton primaryButton, MaterialButton secondaryButton,
            AppCompatImageView iconImage, ConstraintLayout container, AppCompatTextView titleText,
            AppCompatTextView subtitleText, AppCompatTextView detailText, AppCompatTextView priceText,
            AppCompatTextView countText, AppCompatTextView dateText, AppCompatTextView statusText,
            AppCompatTextView noteText, AppCompatTextView extraText, View dividerTop, View dividerBottom, AppCompatTextView tvName1, AppCompatTextView tvContact1, AppCompatTextView tvName2, AppCompatTextView tvContact2, AppCompatTextView tvName3, AppCompatTextView tvContact3, View view1, View view2) {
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
        this.tvName1 = tvName1;
        this.tvContact1 = tvContact1;
        this.tvName2 = tvName2;
        this.tvContact2 = tvContact2;
        this.tvName3 = tvName3;
        this.tvContact3 = tvContact3;
        this.view1 = view1;
        this.view2 = view2;
    }

    /**
     * Returns the same view that was given to bind, narrowed to ConstraintLayout through a
     * covariant return type.
     */
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false even when attachToParent is true. The parent still supplies
     * layout params during inflation, and the inflater returns the inflated root rather than the
     * parent, which is the view bind needs. With attachToParent true the parent must not be null,
     * or addView throws NullPointerException.
     */
    public static ActionCardItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.action_card_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding runs after the attach, so a missing child throws only after the root has already
        // been added to the parent.
        return bind(view);
    }

    /**
     * Looks up each child with ViewBindings.findChildViewById, which searches the views below the
     * given root, and returns a binding only if every lookup succeeds. The first absent ID ends
     * the method, so later IDs are never checked: if both tvName2 and view1 are missing, the
     * message names tvName2. A child of the wrong type fails with ClassCastException instead.
     */
    public static ActionCardItemBinding bind(View view) {
        // One variable is reused for every lookup so that each throw reports the ID that has just
        // failed.
        int id;
        id = ResourceIds.action_primary_button;
        MaterialButton primaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (primaryButton == null) {
            // The message holds the resource name from getResourceName, in package:type/entry
            // form, rather than the raw integer, so the failing ID can be read in a crash log.
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_secondary_button;
        MaterialButton secondaryButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_icon_image;
        AppCompatImageView iconImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_container;
        ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_title_text;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_subtitle_text;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_detail_text;
        AppCompatTextView detailText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_label_text;
        AppCompatTextView priceText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (priceText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_count_text;
        AppCompatTextView countText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_date_text;
        AppCompatTextView dateText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (dateText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_status_text;
        AppCompatTextView statusText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.card_note_text;
        AppCompatTextView noteText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (noteText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.action_extra_text;
        AppCompatTextView extraText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (extraText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.header_divider;
        View dividerTop = ViewBindings.findChildViewById(view, id);
        if (dividerTop == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.content_divider;
        View dividerBottom = ViewBindings.findChildViewById(view, id);
        if (dividerBottom == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.tvName1;
        // From here on no explicit cast is written, because the generic return type of
        // findChildViewById is inferred from the variable. A type mismatch still fails with
        // ClassCastException at this assignment.
        AppCompatTextView tvName1 = ViewBindings.findChildViewById(view, id);
        if (tvName1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.tvContact1;
        AppCompatTextView tvContact1 = ViewBindings.findChildViewById(view, id);
        if (tvContact1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.tvName2;
        AppCompatTextView tvName2 = ViewBindings.findChildViewById(view, id);
        if (tvName2 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.tvContact2;
        AppCompatTextView tvContact2 = ViewBindings.findChildViewById(view, id);
        if (tvContact2 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.tvName3;
        AppCompatTextView tvName3 = ViewBindings.findChildViewById(view, id);
        if (tvName3 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.tvContact3;
        AppCompatTextView tvContact3 = ViewBindings.findChildViewById(view, id);
        if (tvContact3 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.view1;
        View view1 = ViewBindings.findChildViewById(view, id);
        if (view1 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.view2;
        View view2 = ViewBindings.findChildViewById(view, id);
        if (view2 == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The root is cast only after every child lookup has passed, so a missing child is
        // reported before a wrong root type is.
        return new ActionCardItemBinding((ConstraintLayout) view, primaryButton, secondaryButton, iconImage, container, titleText, subtitleText, detailText, priceText, countText, dateText, statusText, noteText, extraText, dividerTop, dividerBottom, tvName1, tvContact1, tvName2, tvContact2, tvName3, tvContact3, view1, view2);
    }
}
