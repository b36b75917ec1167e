/*
 * Collects the sixteen child views of the progress-card layout, which include a button, two cards,
 * five icons, a progress bar, four labels and a divider, behind one typed object. inflate creates
 * the layout from LayoutIds.progress_card and always ends by calling bind on its root. Callers
 * holding an existing view can call bind directly. bind checks each ID in a fixed order, throws
 * NullPointerException naming the first one that is absent, and only then constructs the instance.
 * Many fields are filled from IDs with different names, so a maintainer should check bind before
 * assuming which resource a field reads.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ProgressCardBinding implements ViewBinding {
    /**
     * Returned by getRoot. The ConstraintLayout cast in bind guarantees this type for every
     * instance.
     */
    private final ConstraintLayout rootView;
    public final MaterialButton button;
    public final LinearLayout container;
    /**
     * card must resolve to a CardView. Because MaterialCardView extends CardView, a
     * MaterialCardView placed under that ID would also satisfy this field's type.
     */
    public final CardView card;
    public final MaterialCardView outlinedCard;
    /**
     * The icon fields are numbered one to five, but only icon2 to icon5 share their field's name
     * with their ID; icon1 is read from ID image.
     */
    public final AppCompatImageView icon1;
    public final AppCompatImageView icon2;
    public final AppCompatImageView icon3;
    public final AppCompatImageView icon4;
    public final AppCompatImageView icon5;
    /**
     * A typed reference to the layout's ProgressBar. This class never sets its progress or
     * visibility.
     */
    public final ProgressBar progress;
    public final AppCompatTextView label1;
    public final AppCompatTextView label2;
    public final AppCompatTextView label3;
    public final AppCompatTextView label4;
    public final View divider;

    /**
     * Reached only from bind once all sixteen lookups have returned non-null. The argument order
     * must stay aligned with the call at the end of bind.
     */
    private ProgressCardBinding(@NonNull ConstraintLayout rootView,
                               @NonNull MaterialButton button,
                               @NonNull LinearLayout container,
                               @NonNull CardView card,
                               @NonNull MaterialCardView outlinedCard,
                               @NonNull AppCompatImageView icon1,
                               @NonNull AppCompatImageView icon2,
                               @NonNull AppCompatImageView icon3,
                               @NonNull AppCompatImageView icon4,
                               @NonNull AppCompatImageView icon5,
                               @NonNull ProgressBar progress,
                               @NonNull AppCompatTextView label1,
                               @NonNull AppCompatTextView label2,
                               @NonNull AppCompatTextView label3,
                               @NonNull AppCompatTextView label4,
                               @NonNull View divider) {
        this.rootView = rootView;
        this.button = button;
        this.container = container;
        this.card = card;
        this.outlinedCard = outlinedCard;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.icon5 = icon5;
        this.progress = progress;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.divider = divider;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached variant: the root gets no parent layout parameters and must be added to a
        // container by the caller.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The inflater is never asked to attach. With attachment it would return the parent, and
        // bind would then search from the wrong view.
        View root = inflater.inflate(LayoutIds.progress_card, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, because parent is
            // dereferenced here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressCardBinding bind(@NonNull View view) {
        // Shared across all lookups so that each exception message names the failing resource.
        int id;

        id = ResourceIds.main_button;
        // The button field is read from ID main_button, and card further down from ID info_card.
        MaterialButton button = ViewBindings.findChildViewById(view, id);
        // Binding stops at the first absent view. If only divider were missing, all fifteen
        // earlier lookups would run first and the exception would name divider's resource.
        if (button == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.container;
        LinearLayout container = ViewBindings.findChildViewById(view, id);
        if (container == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.info_card;
        CardView card = ViewBindings.findChildViewById(view, id);
        if (card == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.outlined_card;
        // If the view under outlined_card is not a MaterialCardView, this assignment fails with
        // ClassCastException rather than returning null.
        MaterialCardView outlinedCard = ViewBindings.findChildViewById(view, id);
        if (outlinedCard == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.image;
        AppCompatImageView icon1 = ViewBindings.findChildViewById(view, id);
        if (icon1 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.icon2;
        AppCompatImageView icon2 = ViewBindings.findChildViewById(view, id);
        if (icon2 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.icon3;
        AppCompatImageView icon3 = ViewBindings.findChildViewById(view, id);
        if (icon3 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.icon4;
        AppCompatImageView icon4 = ViewBindings.findChildViewById(view, id);
        if (icon4 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.icon5;
        AppCompatImageView icon5 = ViewBindings.findChildViewById(view, id);
        if (icon5 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.progress;
        ProgressBar progress = ViewBindings.findChildViewById(view, id);
        if (progress == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.card_label1;
        // label1 and label2 come from card_label1 and card_label2, while label3 and label4 below
        // come from heading and caption.
        AppCompatTextView label1 = ViewBindings.findChildViewById(view, id);
        if (label1 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.card_label2;
        AppCompatTextView label2 = ViewBindings.findChildViewById(view, id);
        if (label2 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.heading;
        AppCompatTextView label3 = ViewBindings.findChildViewById(view, id);
        if (label3 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.caption;
        AppCompatTextView label4 = ViewBindings.findChildViewById(view, id);
        if (label4 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // Throws ClassCastException if the root is not a ConstraintLayout, after every child
        // lookup has already passed.
        return new ProgressCardBinding((ConstraintLayout) view, button, container, card, outlinedCard, icon1, icon2, icon3, icon4, icon5, progress, label1, label2, label3, label4, divider);
    }
}
