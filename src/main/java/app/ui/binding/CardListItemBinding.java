/*
 * Holds typed references to the twenty-five named views of a list-item layout: four CardViews, a
 * MaterialCardView, two LinearLayouts, five image views, a ShapeableImageView, eleven text views
 * and one plain View. The inflate overloads produce a detached view tree and pass its root to
 * bind. bind resolves each child by resource id in a fixed order and builds the holder only when
 * none is missing. Every field is final and set once, so a holder stays tied to the tree it was
 * bound from, and each bind call creates a new holder.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class CardListItemBinding implements ViewBinding {
    /**
     * The root stays private and is exposed only through getRoot, which meets the ViewBinding
     * contract with the narrower ConstraintLayout return type.
     */
    private final ConstraintLayout rootView;
    /**
     * The card and layout fields come from ResourceIds.firstCard through fourthCard and from
     * firstLayout and secondLayout; the numbering in the field names follows the order in which
     * bind looks them up.
     */
    public final CardView cardOne;
    public final LinearLayout layoutOne;
    public final CardView cardTwo;
    public final LinearLayout layoutTwo;
    public final CardView cardThree;
    /**
     * materialCard is typed as MaterialCardView, so the view under ResourceIds.materialCard must
     * be one, or bind throws ClassCastException.
     */
    public final MaterialCardView materialCard;
    public final CardView cardFour;
    /**
     * imageOne through imageFive map in order to ResourceIds.firstImage through fifthImage.
     */
    public final AppCompatImageView imageOne;
    public final AppCompatImageView imageTwo;
    public final AppCompatImageView imageThree;
    public final AppCompatImageView imageFour;
    public final AppCompatImageView imageFive;
    /**
     * avatarImage is cast to ShapeableImageView, unlike the five AppCompatImageView fields above
     * it.
     */
    public final ShapeableImageView avatarImage;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView descriptionText;
    public final AppCompatTextView priceText;
    public final AppCompatTextView dateText;
    public final AppCompatTextView statusText;
    public final AppCompatTextView countText;
    public final AppCompatTextView labelText;
    public final AppCompatTextView valueText;
    /**
     * detailText is filled from the view with id ResourceIds.secondaryText, not from an id named
     * after the field.
     */
    public final AppCompatTextView detailText;
    public final AppCompatTextView footerText;
    /**
     * separatorView is kept as a plain View; bind does not cast it, so any view class under
     * ResourceIds.separatorView is accepted.
     */
    public final View separatorView;

    /**
     * Arguments are positional and many share a type: all eleven text views are AppCompatTextView,
     * so swapping two of them in the call compiles but binds the wrong fields. Keep this order in
     * step with the argument list built at the end of bind.
     */
    private CardListItemBinding(ConstraintLayout parent, CardView parent2,
            LinearLayout e, CardView cardView,
            LinearLayout linearLayout,
            CardView cardView2, MaterialCardView materialCardView,
            CardView cardView3,
            AppCompatImageView appCompatImageView, AppCompatImageView appCompatImageView2,
            AppCompatImageView appCompatImageView3,
            AppCompatImageView appCompatImageView4,
            AppCompatImageView appCompatImageView5, ShapeableImageView shapeableImageView,
            AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2,
            AppCompatTextView appCompatTextView3,
            AppCompatTextView appCompatTextView4,
            AppCompatTextView appCompatTextView5, AppCompatTextView appCompatTextView6,
            AppCompatTextView appCompatTextView7,
            AppCompatTextView appCompatTextView8,
            AppCompatTextView appCompatTextView9, AppCompatTextView appCompatTextView10,
            AppCompatTextView appCompatTextView11, View view) {
        this.rootView = parent;
        this.cardOne = parent2;
        this.layoutOne = e;
        this.cardTwo = cardView;
        this.layoutTwo = linearLayout;
        this.cardThree = cardView2;
        this.materialCard = materialCardView;
        this.cardFour = cardView3;
        this.imageOne = appCompatImageView;
        this.imageTwo = appCompatImageView2;
        this.imageThree = appCompatImageView3;
        this.imageFour = appCompatImageView4;
        this.imageFive = appCompatImageView5;
        this.avatarImage = shapeableImageView;
        // The text fields take their arguments by position: appCompatTextView goes to titleText,
        // appCompatTextView10 to detailText and appCompatTextView11 to footerText.
        this.titleText = appCompatTextView;
        this.subtitleText = appCompatTextView2;
        this.descriptionText = appCompatTextView3;
        this.priceText = appCompatTextView4;
        this.dateText = appCompatTextView5;
        this.statusText = appCompatTextView6;
        this.countText = appCompatTextView7;
        this.labelText = appCompatTextView8;
        this.valueText = appCompatTextView9;
        this.detailText = appCompatTextView10;
        this.footerText = appCompatTextView11;
        this.separatorView = view;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks up every child under the given root in a fixed order, one nested check per view, and
     * returns the holder only when all twenty-five are found. Each lookup casts to its field's
     * type, so a view of another class under the right id throws ClassCastException instead of the
     * missing-view error. Each call costs twenty-five id searches, so binding once and reusing the
     * holder avoids repeating them.
     */
    public static CardListItemBinding bind(View parent) {
        // i is reassigned before each lookup so that at the throw it holds the id that came back
        // null; for example, if the first four lookups succeed but ResourceIds.thirdCard is
        // absent, control jumps to the throw with i equal to ResourceIds.thirdCard.
        int i = ResourceIds.firstCard;
        CardView cardView = (CardView) ViewBindings.findChildViewById(parent, i);
        if (cardView != null) {
            i = ResourceIds.firstLayout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(parent, i);
            if (linearLayout != null) {
                i = ResourceIds.secondCard;
                CardView cardView2 = (CardView) ViewBindings.findChildViewById(parent, i);
                if (cardView2 != null) {
                    i = ResourceIds.secondLayout;
                    LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(parent, i);
                    if (linearLayout2 != null) {
                        i = ResourceIds.thirdCard;
                        CardView cardView3 = (CardView) ViewBindings.findChildViewById(parent, i);
                        if (cardView3 != null) {
                            i = ResourceIds.materialCard;
                            MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(parent, i);
                            if (materialCardView != null) {
                                i = ResourceIds.fourthCard;
                                CardView cardView4 = (CardView) ViewBindings.findChildViewById(parent, i);
                                if (cardView4 != null) {
                                    i = ResourceIds.firstImage;
                                    AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
                                    if (appCompatImageView != null) {
                                        i = ResourceIds.secondImage;
                                        AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
                                        if (appCompatImageView2 != null) {
                                            i = ResourceIds.thirdImage;
                                            AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
                                            if (appCompatImageView3 != null) {
                                                i = ResourceIds.fourthImage;
                                                AppCompatImageView appCompatImageView4 = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
                                                if (appCompatImageView4 != null) {
                                                    i = ResourceIds.fifthImage;
                                                    AppCompatImageView appCompatImageView5 = (AppCompatImageView) ViewBindings.findChildViewById(parent, i);
                                                    if (appCompatImageView5 != null) {
                                                        i = ResourceIds.avatarImage;
                                                        ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(parent, i);
                                                        if (shapeableImageView != null) {
                                                            i = ResourceIds.titleText;
                                                            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                            if (appCompatTextView != null) {
                                                                i = ResourceIds.subtitleText;
                                                                AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                if (appCompatTextView2 != null) {
                                                                    i = ResourceIds.descriptionText;
                                                                    AppCompatTextView appCompatTextView3 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                    if (appCompatTextView3 != null) {
                                                                        i = ResourceIds.priceText;
                                                                        AppCompatTextView appCompatTextView4 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                        if (appCompatTextView4 != null) {
                                                                            i = ResourceIds.dateText;
                                                                            AppCompatTextView appCompatTextView5 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                            if (appCompatTextView5 != null) {
                                                                                i = ResourceIds.statusText;
                                                                                AppCompatTextView appCompatTextView6 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                                if (appCompatTextView6 != null) {
                                                                                    i = ResourceIds.countText;
                                                                                    AppCompatTextView appCompatTextView7 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                                    if (appCompatTextView7 != null) {
                                                                                        i = ResourceIds.labelText;
                                                                                        AppCompatTextView appCompatTextView8 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                                        if (appCompatTextView8 != null) {
                                                                                            i = ResourceIds.valueText;
                                                                                            AppCompatTextView appCompatTextView9 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                                            if (appCompatTextView9 != null) {
                                                                                                // This twenty-third lookup, under
                                                                                                // ResourceIds.secondaryText, yields the tenth text
                                                                                                // argument, which the constructor stores as
                                                                                                // detailText.
                                                                                                i = ResourceIds.secondaryText;
                                                                                                AppCompatTextView appCompatTextView10 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                                                if (appCompatTextView10 != null) {
                                                                                                    i = ResourceIds.footerText;
                                                                                                    AppCompatTextView appCompatTextView11 = (AppCompatTextView) ViewBindings.findChildViewById(parent, i);
                                                                                                    if (appCompatTextView11 != null) {
                                                                                                        i = ResourceIds.separatorView;
                                                                                                        // This last lookup has no cast because separatorView
                                                                                                        // is declared as a plain View.
                                                                                                        View findChildViewById = ViewBindings.findChildViewById(parent, i);
                                                                                                        if (findChildViewById != null) {
                                                                                                            // The root is cast only after every lookup passes,
                                                                                                            // so a root that is not a ConstraintLayout surfaces
                                                                                                            // here as ClassCastException.
                                                                                                            return new CardListItemBinding((ConstraintLayout) parent, cardView, linearLayout, cardView2, linearLayout2, cardView3, materialCardView, cardView4, appCompatImageView, appCompatImageView2, appCompatImageView3, appCompatImageView4, appCompatImageView5, shapeableImageView, appCompatTextView, appCompatTextView2, appCompatTextView3, appCompatTextView4, appCompatTextView5, appCompatTextView6, appCompatTextView7, appCompatTextView8, appCompatTextView9, appCompatTextView10, appCompatTextView11, findChildViewById);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed check falls through to this line; getResourceName turns the id left in i
        // into its readable package:type/entry name for the message, and it throws
        // Resources.NotFoundException instead if i is not a known resource id.
        throw new NullPointerException("Missing required view with ID: ".concat(parent.getResources().getResourceName(i)));
    }

    /**
     * Inflates LayoutIds.cardListItem detached while letting parent2 supply layout params.
     * attachToRoot is passed as false so the inflater returns the layout's root rather than
     * parent2, and that root is what bind must receive.
     */
    public static CardListItemBinding inflate(LayoutInflater parent, ViewGroup parent2, boolean parent3) {
        View inflate = parent.inflate(LayoutIds.cardListItem, parent2, false);
        // When parent3 is true, parent2 must be non-null because addView is called on it; when
        // parent3 is false, the tree is returned unattached.
        if (parent3) {
            parent2.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * With no parent, the inflater has nothing to build layout params from, so the root's XML
     * layout attributes are dropped, and a container that later adds the view supplies its own
     * default params.
     */
    public static CardListItemBinding inflate(LayoutInflater parent) {
        return inflate(parent, null, false);
    }
}
