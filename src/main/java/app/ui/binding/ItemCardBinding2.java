/*
 * Binds the item_card2 layout to a button, four position-named icons and four text views under a
 * ConstraintLayout root. inflate creates the view, optionally attaches it, and passes it to bind.
 * bind resolves nine ids in a fixed order and returns a binding only when all of them are present;
 * otherwise it throws an exception naming the first missing id.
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

public final class ItemCardBinding2 implements ViewBinding {
    private final ConstraintLayout root;

    public final MaterialButton actionButton;
    public final AppCompatImageView iconBottom;
    public final AppCompatImageView iconEnd;
    public final AppCompatImageView iconStart;
    public final AppCompatImageView iconTop;
    public final AppCompatTextView footerText;
    public final AppCompatTextView priceText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView titleText;

    /**
     * Parameter order here (start, end, top, bottom, then title, subtitle, price, footer) differs
     * from the field declaration order; fields are assigned by name, but bind must pass its
     * arguments in this parameter order.
     */
    private ItemCardBinding2(ConstraintLayout root, MaterialButton actionButton,
                           AppCompatImageView iconStart, AppCompatImageView iconEnd,
                           AppCompatImageView iconTop, AppCompatImageView iconBottom,
                           AppCompatTextView titleText, AppCompatTextView subtitleText,
                           AppCompatTextView priceText, AppCompatTextView footerText) {
        this.root = root;

        this.actionButton = actionButton;
        this.iconBottom = iconBottom;
        this.iconEnd = iconEnd;
        this.iconStart = iconStart;
        this.iconTop = iconTop;
        this.footerText = footerText;
        this.priceText = priceText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Overload for callers without a parent: the null root and false flag leave the view detached,
     * with no parent-derived layout parameters.
     */
    public static ItemCardBinding2 inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    public static ItemCardBinding2 inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {

        // The view is created detached and added to viewGroup only on request, which keeps
        // attachment in one place.
        View view = layoutInflater.inflate(LayoutIds.item_card2, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ItemCardBinding2 bind(View view) {
        // i is reassigned before each lookup, so it always names the view being searched for when
        // a null result ends the chain.
        int i = ResourceIds.item_action_button;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (actionButton != null) {
            i = ResourceIds.item_icon_start;
            AppCompatImageView iconStart = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
            if (iconStart != null) {
                i = ResourceIds.item_icon_end;
                AppCompatImageView iconEnd = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                if (iconEnd != null) {
                    i = ResourceIds.item_icon_top;
                    AppCompatImageView iconTop = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                    if (iconTop != null) {
                        i = ResourceIds.item_icon_bottom;
                        AppCompatImageView iconBottom = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                        if (iconBottom != null) {
                            // The texts resolve from generic ids: titleText from title_text,
                            // subtitleText from subtitle_text, priceText from detail_text and
                            // footerText from footer_text.
                            i = ResourceIds.title_text;
                            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                            if (titleText != null) {
                                i = ResourceIds.subtitle_text;
                                AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                if (subtitleText != null) {
                                    i = ResourceIds.detail_text;
                                    AppCompatTextView priceText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                    if (priceText != null) {
                                        i = ResourceIds.footer_text;
                                        AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                        if (footerText != null) {
                                            // Four image views and four text views share types, so
                                            // these arguments must follow the constructor's order
                                            // exactly; a swap would compile but misassign fields.
                                            return new ItemCardBinding2(
                                                    (ConstraintLayout) view,
                                                    actionButton,
                                                    iconStart,
                                                    iconEnd,
                                                    iconTop,
                                                    iconBottom,
                                                    titleText,
                                                    subtitleText,
                                                    priceText,
                                                    footerText
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. Example: with detail_text missing, i is
        // ResourceIds.detail_text and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
