/*
 * Wraps an existing search-bar view, giving typed access to its card, text input, icon and list.
 * Only bind is offered, so the view tree must already exist. bind finds four child IDs in order,
 * throws NullPointerException naming the first missing one, and casts the root to
 * ConstraintLayout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

public final class SearchBarBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final CardView card;
    /**
     * An AppCompatEditText reference. This class attaches no listeners or watchers to it.
     */
    public final AppCompatEditText searchInput;
    public final AppCompatImageView icon;
    public final RecyclerView list;

    /**
     * Private, so every instance has passed bind's four null checks.
     */
    private SearchBarBinding(@NonNull ConstraintLayout rootView,
                            @NonNull CardView card,
                            @NonNull AppCompatEditText searchInput,
                            @NonNull AppCompatImageView icon,
                            @NonNull RecyclerView list) {
        this.rootView = rootView;
        this.card = card;
        this.searchInput = searchInput;
        this.icon = icon;
        this.list = list;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBarBinding bind(@NonNull View view) {
        int id;

        id = ResourceIds.card;
        // If the view under card is not a CardView, this assignment throws ClassCastException
        // instead of yielding null.
        CardView card = ViewBindings.findChildViewById(view, id);
        if (card == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.search_input;
        AppCompatEditText searchInput = ViewBindings.findChildViewById(view, id);
        if (searchInput == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.icon;
        AppCompatImageView icon = ViewBindings.findChildViewById(view, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        id = ResourceIds.list;
        RecyclerView list = ViewBindings.findChildViewById(view, id);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }

        // The cast requires the root to be a ConstraintLayout and fails with ClassCastException
        // otherwise.
        return new SearchBarBinding((ConstraintLayout) view, card, searchInput, icon, list);
    }
}
