/*
 * Gives typed access to a row of two images and two text views under a ConstraintLayout root. bind
 * is the only entry point: it checks leadingImage, trailingImage, primaryText and secondaryText in
 * that order. It constructs the holder once all four are present and otherwise throws naming the
 * first id not found.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

public final class ImageTextRowBinding implements ViewBinding {
    public final AppCompatImageView leadingImage;
    public final AppCompatImageView trailingImage;
    public final AppCompatTextView primaryText;
    private final ConstraintLayout rootView;
    public final AppCompatTextView secondaryText;

    /**
     * Two arguments of each type sit side by side, so the leading/trailing and primary/secondary
     * order here must match the call in bind, since swapped arguments would still compile.
     */
    private ImageTextRowBinding(ConstraintLayout parent, AppCompatImageView appCompatImageView,
                                AppCompatImageView appCompatImageView2, AppCompatTextView appCompatTextView,
                                AppCompatTextView appCompatTextView2) {
        this.rootView = parent;
        this.leadingImage = appCompatImageView;
        this.trailingImage = appCompatImageView2;
        this.primaryText = appCompatTextView;
        this.secondaryText = appCompatTextView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ImageTextRowBinding bind(View parent) {
        // i is updated before every lookup, so if trailingImage is absent the exception names
        // ResourceIds.trailingImage and no later id is tried.
        int i = ResourceIds.leadingImage;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
        if (appCompatImageView != null) {
            i = ResourceIds.trailingImage;
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
            if (appCompatImageView2 != null) {
                i = ResourceIds.primaryText;
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                if (appCompatTextView != null) {
                    i = ResourceIds.secondaryText;
                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                    if (appCompatTextView2 != null) {
                        // The root is cast to ConstraintLayout last, after all four children
                        // resolve.
                        return new ImageTextRowBinding((ConstraintLayout) parent, appCompatImageView, appCompatImageView2, appCompatTextView, appCompatTextView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(i)));
    }
}
