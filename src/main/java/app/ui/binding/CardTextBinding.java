/*
 * Binds the four children of a card layout whose root is a CardView. bind looks the children up by
 * id, builds the holder only if all four exist, and otherwise throws naming the absent id. The
 * class offers only bind, so callers inflate the layout themselves and pass its root.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;

public final class CardTextBinding implements ViewBinding {
    public final AppCompatTextView detailText;
    public final AppCompatImageView iconImage;
    private final CardView rootCard;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    /**
     * In bind's call, the ids leadingImage, primaryText, secondaryText and tertiaryText arrive in
     * that order and become iconImage, titleText, subtitleText and detailText.
     */
    private CardTextBinding(CardView cardView, AppCompatImageView appCompatImageView,
                            AppCompatTextView appCompatTextView,
                            AppCompatTextView appCompatTextView2, AppCompatTextView appCompatTextView3) {
        this.rootCard = cardView;
        this.iconImage = appCompatImageView;
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
        this.detailText = appCompatTextView3;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CardView getRoot() {
        return this.rootCard;
    }

    public static CardTextBinding bind(View parent) {
        int i = ResourceIds.leadingImage;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
        if (appCompatImageView != null) {
            i = ResourceIds.primaryText;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
            if (appCompatTextView != null) {
                i = ResourceIds.secondaryText;
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                if (appCompatTextView2 != null) {
                    i = ResourceIds.tertiaryText;
                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                    if (appCompatTextView3 != null) {
                        // The root must be a CardView, and the cast runs only after all four
                        // children are found.
                        return new CardTextBinding((CardView) parent, appCompatImageView, appCompatTextView, appCompatTextView2, appCompatTextView3);
                    }
                }
            }
        }
        // i still holds the id whose lookup returned null; for example, it is
        // ResourceIds.secondaryText when only the third view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(i)));
    }
}
