/*
 * Binds the home_screen layout, collecting a button, a LinearLayout container, two cards, three
 * images, a RecyclerView and three text views under a ConstraintLayout root. inflate creates the
 * tree and optionally attaches it, then hands it to bind. bind checks eleven ids in sequence and
 * either builds the binding through the private constructor or throws an exception naming the
 * first id it could not find. Several of these ids, such as first_image, subtitle_text and
 * detail_text, are also resolved by other bindings here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class HomeScreenBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final MaterialButton actionButton;

    public final LinearLayout listContainer;

    public final MaterialCardView cardFirst;
    public final MaterialCardView cardSecond;

    public final AppCompatImageView imageOne;
    public final AppCompatImageView imageTwo;
    public final AppCompatImageView imageThree;
    public final RecyclerView itemList;
    public final AppCompatTextView textOne;
    public final AppCompatTextView textTwo;
    public final AppCompatTextView textThree;

    private HomeScreenBinding(ConstraintLayout root, MaterialButton actionButton,
                             LinearLayout listContainer,
                             MaterialCardView cardFirst, MaterialCardView cardSecond,
                             AppCompatImageView imageOne, AppCompatImageView imageTwo,
                             AppCompatImageView imageThree, RecyclerView itemList,
                             AppCompatTextView textOne, AppCompatTextView textTwo,
                             AppCompatTextView textThree) {

        this.root = root;

        this.actionButton = actionButton;
        this.listContainer = listContainer;
        this.cardFirst = cardFirst;
        this.cardSecond = cardSecond;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.itemList = itemList;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * No-parent overload: the root gets no layout parameters from a parent, and because
     * attachToParent is false, viewGroup is never used for addView.
     */
    public static HomeScreenBinding inflate(LayoutInflater layoutInflater){
        return inflate(layoutInflater, null, false);
    }

    public static HomeScreenBinding inflate(LayoutInflater layoutInflater,
                                             ViewGroup viewGroup, boolean attachToParent) {

        // Inflating with false keeps the view detached; it is attached only by the explicit
        // addView below, so it is never added twice.
        View view = layoutInflater.inflate(LayoutIds.home_screen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static HomeScreenBinding bind(View view) {
        // Every lookup first stores its id in i, so a null result at any depth leaves that id in
        // place for the exception below.
        int i = ResourceIds.home_action_button;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (actionButton != null) {
            i = ResourceIds.container_layout;
            LinearLayout listContainer = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (listContainer != null) {
                i = ResourceIds.first_card;
                MaterialCardView cardFirst = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                if (cardFirst != null) {
                    i = ResourceIds.second_card;
                    MaterialCardView cardSecond = (MaterialCardView) ViewBindings.findChildViewById(view, i);
                    if (cardSecond != null) {
                        // imageOne comes from first_image, while the other two images use
                        // second_image and third_image.
                        i = ResourceIds.first_image;
                        AppCompatImageView imageOne = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                        if (imageOne != null) {
                            i = ResourceIds.second_image;
                            AppCompatImageView imageTwo = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                            if (imageTwo != null) {
                                i = ResourceIds.third_image;
                                AppCompatImageView imageThree = (AppCompatImageView) ViewBindings.findChildViewById(view, i);
                                if (imageThree != null) {
                                    i = ResourceIds.item_list;
                                    RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, i);
                                    if (itemList != null) {
                                        i = ResourceIds.home_text_one;
                                        AppCompatTextView textOne = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                        if (textOne != null) {
                                            // textTwo is filled from subtitle_text and textThree
                                            // from detail_text, so the field names do not follow
                                            // the resource names; keep this mapping in mind when
                                            // changing the layout.
                                            i = ResourceIds.subtitle_text;
                                            AppCompatTextView textTwo = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                            if (textTwo != null) {
                                                i = ResourceIds.detail_text;
                                                AppCompatTextView textThree = (AppCompatTextView) ViewBindings.findChildViewById(view, i);
                                                if (textThree != null) {
                                                    // Argument order must match the constructor; the
                                                    // three images, the two cards and the three texts
                                                    // each share a type, so a swap would compile and
                                                    // silently mix up the fields.
                                                    return new HomeScreenBinding(
                                                        (ConstraintLayout) view,
                                                        actionButton,
                                                        listContainer,
                                                        cardFirst,
                                                        cardSecond,
                                                        imageOne,
                                                        imageTwo,
                                                        imageThree,
                                                        itemList,
                                                        textOne,
                                                        textTwo,
                                                        textThree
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
            }
        }

        // Reached only when a lookup returned null. For example, if item_list is missing, i holds
        // ResourceIds.item_list and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
