/*
 * Gives typed, non-null access to every view in the item-detail layout, including a footer panel
 * that is bound as a nested FooterBinding. inflate creates the layout from LayoutIds.item_detail
 * and always finishes by calling bind on the new root. bind can also be called on its own with a
 * view that already exists. bind performs sixteen ID lookups in a fixed order, throws
 * NullPointerException naming the first ID that is absent, and builds the instance only when all
 * of them succeed. The fields are public and final, so callers read them directly and cannot
 * re-point them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ixralix.iot.databinding.FooterBinding;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ItemDetailBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which matches the ViewBinding contract that
     * the root is read rather than replaced.
     */
    private final ConstraintLayout rootView;
    public final MaterialButton actionButton;
    /**
     * Nested binding over the view with ID info_panel rather than a plain view; the footer's own
     * children are read through it.
     */
    public final FooterBinding infoPanel;
    public final ImageView image1;
    public final ImageView image2;
    public final ImageView image3;
    public final ImageView image4;
    /**
     * The three rows are RelativeLayouts, and their IDs must resolve to that type, otherwise the
     * assignment in bind fails with ClassCastException.
     */
    public final RelativeLayout row1;
    public final RelativeLayout row2;
    public final RelativeLayout row3;
    public final AppCompatTextView label1;
    public final AppCompatTextView label2;
    public final TextView value1;
    public final TextView value2;
    public final AppCompatTextView label3;
    public final TextView value3;
    public final AppCompatTextView label4;

    /**
     * Private, so an instance exists only when bind has found every view. The argument order must
     * match the order of the call at the end of bind.
     */
    private ItemDetailBinding(@NonNull ConstraintLayout rootView,
                             @NonNull MaterialButton actionButton,
                             @NonNull FooterBinding infoPanel,
                             @NonNull ImageView image1,
                             @NonNull ImageView image2,
                             @NonNull ImageView image3,
                             @NonNull ImageView image4,
                             @NonNull RelativeLayout row1,
                             @NonNull RelativeLayout row2,
                             @NonNull RelativeLayout row3,
                             @NonNull AppCompatTextView label1,
                             @NonNull AppCompatTextView label2,
                             @NonNull TextView value1,
                             @NonNull TextView value2,
                             @NonNull AppCompatTextView label3,
                             @NonNull TextView value3,
                             @NonNull AppCompatTextView label4) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.infoPanel = infoPanel;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.row1 = row1;
        this.row2 = row2;
        this.row3 = row3;
        this.label1 = label1;
        this.label2 = label2;
        this.value1 = value1;
        this.value2 = value2;
        this.label3 = label3;
        this.value3 = value3;
        this.label4 = label4;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for a detached layout. The caller must add getRoot() to a parent later, and
        // the root gets no parent-derived layout parameters until then.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Attachment is always left to the line below. If the inflater attached the view itself,
        // it would return the parent instead of the layout root, and bind would search the wrong
        // tree.
        View root = inflater.inflate(LayoutIds.item_detail, parent, false);
        if (attachToParent) {
            // This is reached only when attachToParent is true, and it then dereferences parent,
            // so that combination requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDetailBinding bind(@NonNull View view) {
        int id;

        // Lookups run from top to bottom. For example, if the layout has every view except label4,
        // fifteen lookups succeed and the sixteenth throws, with a message naming label4's
        // resource.
        id = ResourceIds.action_button;
        MaterialButton actionButton = ViewBindings.findChildViewById(view, id);
        // getResourceName turns the numeric ID into its full resource name, so the message
        // identifies the view by name rather than by number.
        if (actionButton == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.info_panel;
        View infoPanelRoot = ViewBindings.findChildViewById(view, id);
        if (infoPanelRoot == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        // FooterBinding.bind works only on the subtree under info_panel, and any exception it
        // raises propagates unchanged out of this method.
        FooterBinding infoPanel = FooterBinding.bind(infoPanelRoot);

        id = ResourceIds.image1;
        // findChildViewById is generic, so no type check happens during the search. If the view
        // under image1 is not an ImageView, the failure surfaces as ClassCastException at this
        // assignment.
        ImageView image1 = ViewBindings.findChildViewById(view, id);
        if (image1 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.image2;
        ImageView image2 = ViewBindings.findChildViewById(view, id);
        if (image2 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.image3;
        ImageView image3 = ViewBindings.findChildViewById(view, id);
        if (image3 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.image4;
        ImageView image4 = ViewBindings.findChildViewById(view, id);
        if (image4 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.row1;
        RelativeLayout row1 = ViewBindings.findChildViewById(view, id);
        if (row1 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.row2;
        RelativeLayout row2 = ViewBindings.findChildViewById(view, id);
        if (row2 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.row3;
        RelativeLayout row3 = ViewBindings.findChildViewById(view, id);
        if (row3 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.label1;
        AppCompatTextView label1 = ViewBindings.findChildViewById(view, id);
        if (label1 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.label2;
        AppCompatTextView label2 = ViewBindings.findChildViewById(view, id);
        if (label2 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.value1;
        TextView value1 = ViewBindings.findChildViewById(view, id);
        if (value1 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.value2;
        TextView value2 = ViewBindings.findChildViewById(view, id);
        if (value2 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.label3;
        AppCompatTextView label3 = ViewBindings.findChildViewById(view, id);
        if (label3 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.value3;
        TextView value3 = ViewBindings.findChildViewById(view, id);
        if (value3 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.label4;
        AppCompatTextView label4 = ViewBindings.findChildViewById(view, id);
        if (label4 == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // Casting the root to ConstraintLayout is the last check. A different root class fails
        // here even though every child was found.
        return new ItemDetailBinding((ConstraintLayout) view, actionButton, infoPanel, image1, image2, image3, image4, row1, row2, row3, label1, label2, value1, value2, label3, value3, label4);
    }
}
