/*
 * Binds the views of a button-card layout to typed fields so callers can reach them without
 * repeated lookups. inflate builds a detached view tree, optionally adds it to a parent, and
 * passes the tree's root to bind. bind fetches five children by resource id and builds the
 * immutable holder only when all of them are present. getRoot then returns the ConstraintLayout
 * the holder was bound from.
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

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.button.MaterialButton;

public final class ButtonCardBinding implements ViewBinding {
    public final MaterialButton actionButton;
    public final CardView contentCard;
    public final AppCompatImageView iconImage;
    private final ConstraintLayout rootView;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    private ButtonCardBinding(ConstraintLayout parent, MaterialButton materialButton,
                              CardView cardView, AppCompatImageView appCompatImageView,
                              AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2) {
        this.rootView = parent;
        this.actionButton = materialButton;
        this.contentCard = cardView;
        this.iconImage = appCompatImageView;
        // titleText receives the view found under ResourceIds.headerText and subtitleText the one
        // under ResourceIds.primaryText, so these fields follow the constructor's argument order
        // rather than matching id names.
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ButtonCardBinding bind(View parent) {
        // i is set to the id of each lookup before it runs, so when one returns null the exception
        // names exactly that id; for example, a layout without the icon stops at the third check
        // with i equal to ResourceIds.iconImage.
        int i = ResourceIds.actionButton;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(parent, i);
        if (materialButton != null) {
            i = ResourceIds.contentCard;
            CardView cardView = (CardView) ViewBindings.findChildViewById(parent, i);
            if (cardView != null) {
                i = ResourceIds.iconImage;
                AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
                if (appCompatImageView != null) {
                    i = ResourceIds.headerText;
                    AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                    if (appCompatTextView != null) {
                        i = ResourceIds.primaryText;
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                        if (appCompatTextView2 != null) {
                            // The root is cast only after all five children are found, so a root
                            // that is not a ConstraintLayout fails here with ClassCastException
                            // rather than the missing-view error.
                            return new ButtonCardBinding((ConstraintLayout) parent, materialButton, cardView, appCompatImageView, appCompatTextView, appCompatTextView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(i)));
    }

    public static ButtonCardBinding inflate(LayoutInflater parent, ViewGroup parent2, boolean parent3) {
        // With attachToRoot false, inflate returns the layout's own root, which is what bind
        // needs, while parent2 still supplies layout params; when parent3 is true, parent2 must be
        // non-null because addView is called on it.
        View inflate = parent.inflate(LayoutIds.buttonCard, parent2, false);
        if (parent3) {
            parent2.addView(inflate);
        }
        return bind(inflate);
    }
}
