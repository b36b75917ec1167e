/*
 * Holds typed references to the views of one contact-item layout so callers can reach them without
 * searching the tree again. An instance comes from inflate, which builds the layout and passes its
 * root to bind, or from bind called directly on an existing view. bind looks up each required
 * child by ID and stops with a NullPointerException at the first one that is absent. It wraps the
 * header subtree in its own SeekBarPanelBinding and casts the root to ConstraintLayout. Every
 * reference is fixed at construction and never changes afterwards.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class ContactItemBinding2 implements ViewBinding {
    /**
     * Same object that was passed to bind; getRoot returns it, and every public view field below
     * was found beneath it.
     */
    private final ConstraintLayout rootView;
    public final LinearLayout container;
    public final AppCompatImageView image;
    public final ShapeableImageView avatar;
    /**
     * Not a view but a nested binding over the subtree with ID header; its children are reached
     * through this object instead of being looked up again here.
     */
    public final SeekBarPanelBinding header;
    public final AppCompatTextView title;
    public final AppCompatTextView subtitle;
    public final AppCompatTextView status;
    public final AppCompatTextView price;
    public final AppCompatTextView date;
    public final View divider;

    private ContactItemBinding2(@NonNull ConstraintLayout rootView,
                               @NonNull LinearLayout container,
                               @NonNull AppCompatImageView image,
                               @NonNull ShapeableImageView avatar,
                               @NonNull SeekBarPanelBinding header,
                               @NonNull AppCompatTextView title,
                               @NonNull AppCompatTextView subtitle,
                               @NonNull AppCompatTextView status,
                               @NonNull AppCompatTextView price,
                               @NonNull AppCompatTextView date,
                               @NonNull View divider) {
        this.rootView = rootView;
        this.container = container;
        this.image = image;
        this.avatar = avatar;
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
        this.status = status;
        this.price = price;
        this.date = date;
        this.divider = divider;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() { return rootView; }

    @NonNull
    public static ContactItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent from which to build layout parameters, so
        // the root's XML layout attributes take no effect until a parent supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactItemBinding2 inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false even when attaching is requested, because with false the inflater returns
        // the layout's own root rather than the parent, and that root is what bind needs. A
        // non-null parent still supplies matching layout parameters.
        View root = inflater.inflate(LayoutIds.item_contact, parent, false);
        // If attachToParent is true, parent must be non-null, otherwise this call throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ContactItemBinding2 bind(@NonNull View view) {
        // A single variable is reused for every lookup so that each exception message reports the
        // ID that failed.
        int id;
        id = ResourceIds.container;
        // findChildViewById searches beneath the given view and yields null when nothing matches.
        // The first missing ID aborts the method, so a partly filled binding is never returned.
        LinearLayout container = ViewBindings.findChildViewById(view, id);
        if (container == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.image;
        AppCompatImageView image = ViewBindings.findChildViewById(view, id);
        if (image == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.avatar;
        ShapeableImageView avatar = ViewBindings.findChildViewById(view, id);
        if (avatar == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.header;
        View headerRoot = ViewBindings.findChildViewById(view, id);
        if (headerRoot == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        // The nested binding receives only the subtree found under the header ID and binds that
        // subtree's own children. Anything it throws passes straight out of this method.
        SeekBarPanelBinding header = SeekBarPanelBinding.bind(headerRoot);

        id = ResourceIds.title;
        AppCompatTextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.subtitle;
        AppCompatTextView subtitle = ViewBindings.findChildViewById(view, id);
        if (subtitle == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.status;
        AppCompatTextView status = ViewBindings.findChildViewById(view, id);
        if (status == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.price;
        AppCompatTextView price = ViewBindings.findChildViewById(view, id);
        if (price == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.date;
        AppCompatTextView date = ViewBindings.findChildViewById(view, id);
        if (date == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // The cast requires the layout root to be a ConstraintLayout. Any other root type fails
        // here with ClassCastException, and it does so only after all ten lookups have succeeded.
        return new ContactItemBinding2((ConstraintLayout) view, container, image, avatar, header, title, subtitle, status, price, date, divider);
    }
}
