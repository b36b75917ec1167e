/*
 * Holds typed references to the views of the detail fragment layout, including a nested binding
 * for an included summary row. Instances come from inflate, inflateInto or bind, and both inflate
 * paths end in bind on the inflated root. bind looks up each required child by resource ID in a
 * fixed order and throws on the first one it cannot find. It also wraps the summary view in its
 * own binding, and only then builds the instance. All fields are final, so one instance describes
 * one view tree for as long as it is held.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.res.LayoutIds;
import app.res.ResourceIds;

/**
 * There is no public constructor, so every instance has passed bind's checks, and the public
 * fields are the only access to the child views.
 */
public final class DetailFragmentBinding implements ViewBinding {
    public final LinearLayout header;

    public final MaterialCardView cardOne;

    public final MaterialCardView cardTwo;

    public final CardView cardThree;

    public final AppCompatImageView iconOne;

    public final AppCompatImageView iconTwo;

    public final AppCompatImageView iconThree;

    public final AppCompatImageView iconFour;

    public final ConstraintLayout mainContainer;

    /**
     * A nested binding rather than a view. bind hands the view found under detail_summary to
     * ShapeableImageRowBinding.bind and stores what that returns, so the summary row's own
     * children are reached through this field.
     */
    public final ShapeableImageRowBinding summary;

    public final ConstraintLayout footerContainer;

    /**
     * Both lists are exposed only as RecyclerView references; this binding sets no adapter or
     * layout manager on them.
     */
    public final RecyclerView listOne;

    public final RecyclerView listTwo;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView detailText;

    public final AppCompatTextView priceText;

    public final AppCompatTextView countText;

    public final AppCompatTextView dateText;

    /**
     * Filled from the status_text ID, which has no detail prefix; PhotoPairItemBinding reads the
     * same ID into its footerText.
     */
    public final AppCompatTextView statusText;

    public final AppCompatTextView noteText;

    public final AppCompatTextView extraText;

    /**
     * Filled from content_divider, while the middle and bottom dividers come from middle_divider
     * and footer_divider. ActionCardItemBinding reads content_divider into its dividerBottom
     * instead.
     */
    public final View dividerTop;

    public final View dividerMiddle;

    public final View dividerBottom;

    private final ConstraintLayout root;

    /**
     * Stores the references as given, without checks, because bind has already made sure none is
     * null. Many parameters share a type, so reordering them here without reordering bind's call
     * would compile and silently swap fields.
     */
    private DetailFragmentBinding(ConstraintLayout root, LinearLayout header, MaterialCardView cardOne,
            MaterialCardView cardTwo, CardView cardThree, AppCompatImageView iconOne, AppCompatImageView iconTwo,
            AppCompatImageView iconThree, AppCompatImageView iconFour, ConstraintLayout mainContainer,
            ShapeableImageRowBinding summary, ConstraintLayout footerContainer, RecyclerView listOne,
            RecyclerView listTwo, AppCompatTextView titleText, AppCompatTextView subtitleText,
            AppCompatTextView detailText, AppCompatTextView priceText, AppCompatTextView countText,
            AppCompatTextView dateText, AppCompatTextView statusText, AppCompatTextView noteText,
            AppCompatTextView extraText, View dividerTop, View dividerMiddle, View dividerBottom) {
        this.root = root;
        this.header = header;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.mainContainer = mainContainer;
        this.summary = summary;
        this.footerContainer = footerContainer;
        this.listOne = listOne;
        this.listTwo = listTwo;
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
        this.dividerMiddle = dividerMiddle;
        this.dividerBottom = dividerBottom;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so there is nothing to build the root's layout params from and
     * nothing is attached. Use inflateInto when a container is known.
     */
    public static DetailFragmentBinding inflate(LayoutInflater inflater) {
        return inflateInto(inflater, null, false);
    }

    /**
     * Passes the parent to the inflater with attachToRoot false, then adds the root with addView
     * only when attachToParent is true. In that case the parent must not be null, or addView
     * throws. Either way, bind receives the inflated root, not the parent.
     */
    public static DetailFragmentBinding inflateInto(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.detail_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // Binding after the attach means a missing child throws only after the root is already in
        // the parent.
        return bind(view);
    }

    /**
     * Resolves each child in order with ViewBindings.findChildViewById, which searches below the
     * given view. The first absent ID ends the method with a NullPointerException that names it,
     * and later IDs are never checked. A child of the wrong type fails with ClassCastException at
     * its cast instead.
     */
    public static DetailFragmentBinding bind(View view) {
        int id;
        id = ResourceIds.detail_header;
        LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, id);
        if (header == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Order decides the report: if both detail_first_card and detail_third_card are absent,
        // only detail_first_card is named, because its check runs first.
        id = ResourceIds.detail_first_card;
        MaterialCardView cardOne = (MaterialCardView) ViewBindings.findChildViewById(view, id);
        if (cardOne == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_second_card;
        MaterialCardView cardTwo = (MaterialCardView) ViewBindings.findChildViewById(view, id);
        if (cardTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_third_card;
        CardView cardThree = (CardView) ViewBindings.findChildViewById(view, id);
        if (cardThree == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_first_icon;
        AppCompatImageView iconOne = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconOne == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_second_icon;
        AppCompatImageView iconTwo = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_third_icon;
        AppCompatImageView iconThree = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconThree == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_fourth_icon;
        AppCompatImageView iconFour = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (iconFour == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_main_container;
        ConstraintLayout mainContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (mainContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_summary;
        // Only the summary is fetched as a plain View, since its typed wrapper comes from the
        // nested binding.
        View summary$ = ViewBindings.findChildViewById(view, id);
        if (summary$ == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The nested bind runs before the remaining lookups, so a problem inside the summary row
        // surfaces before any missing footer, list or text view is reported. Nothing it throws is
        // caught here.
        ShapeableImageRowBinding summary = ShapeableImageRowBinding.bind(summary$);
        id = ResourceIds.detail_footer_container;
        ConstraintLayout footerContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (footerContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_first_list;
        RecyclerView listOne = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (listOne == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_second_list;
        RecyclerView listTwo = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (listTwo == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_title_text;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_subtitle_text;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_body_text;
        AppCompatTextView detailText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (detailText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_price_text;
        AppCompatTextView priceText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (priceText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_count_text;
        AppCompatTextView countText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (countText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_date_text;
        AppCompatTextView dateText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (dateText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.status_text;
        AppCompatTextView statusText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (statusText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_note_text;
        AppCompatTextView noteText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (noteText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.detail_extra_text;
        AppCompatTextView extraText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (extraText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.content_divider;
        View dividerTop = ViewBindings.findChildViewById(view, id);
        if (dividerTop == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.middle_divider;
        View dividerMiddle = ViewBindings.findChildViewById(view, id);
        if (dividerMiddle == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.footer_divider;
        View dividerBottom = ViewBindings.findChildViewById(view, id);
        if (dividerBottom == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The view is cast to ConstraintLayout only after all children are found, so a missing
        // child is reported ahead of a wrong root type.
        return new DetailFragmentBinding((ConstraintLayout) view, header, cardOne, cardTwo, cardThree, iconOne, iconTwo, iconThree, iconFour, mainContainer, summary, footerContainer, listOne, listTwo, titleText, subtitleText, detailText, priceText, countText, dateText, statusText, noteText, extraText, dividerTop, dividerMiddle, dividerBottom);
    }
}
