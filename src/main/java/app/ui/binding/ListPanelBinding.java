/*
 * Wraps a panel view that already exists, holding typed references to its button, card, icon
 * image, list and two text views. Unlike the inflating bindings, it offers only bind, so the
 * caller must have built the view tree already. bind looks up six child IDs in order, throws
 * NullPointerException naming the first one that is absent, and casts the root to
 * ConstraintLayout. After construction, the references never change.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

public final class ListPanelBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * The remaining fields are set once by the private constructor. They are never null because
     * bind refuses to build an instance with any view missing.
     */
    public final MaterialButton button;
    public final CardView card;
    public final AppCompatImageView image;
    /**
     * A RecyclerView reference only; this class sets no adapter or layout manager on it.
     */
    public final RecyclerView list;
    public final AppCompatTextView title;
    public final AppCompatTextView caption;

    private ListPanelBinding(@NonNull ConstraintLayout rootView,
                            @NonNull MaterialButton button,
                            @NonNull CardView card,
                            @NonNull AppCompatImageView image,
                            @NonNull RecyclerView list,
                            @NonNull AppCompatTextView title,
                            @NonNull AppCompatTextView caption) {
        this.rootView = rootView;
        this.button = button;
        this.card = card;
        this.image = image;
        this.list = list;
        this.title = title;
        this.caption = caption;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListPanelBinding bind(@NonNull View view) {
        int id;

        id = ResourceIds.button;
        MaterialButton button = ViewBindings.findChildViewById(view, id);
        if (button == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.card;
        CardView card = ViewBindings.findChildViewById(view, id);
        if (card == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.icon;
        // The field named image is filled from the view with ID icon, so the field name and the
        // resource ID differ here.
        AppCompatImageView image = ViewBindings.findChildViewById(view, id);
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.item_list;
        // Likewise, list comes from ID item_list and title from ID panel_title.
        RecyclerView list = ViewBindings.findChildViewById(view, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.panel_title;
        AppCompatTextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.caption;
        AppCompatTextView caption = ViewBindings.findChildViewById(view, id);
        if (caption == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The root must be a ConstraintLayout or this cast throws ClassCastException.
        return new ListPanelBinding((ConstraintLayout) view, button, card, image, list, title, caption);
    }
}
