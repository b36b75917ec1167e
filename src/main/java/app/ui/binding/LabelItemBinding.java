/*
 * Holds typed references to the label item layout's three text views and its RelativeLayout root.
 * inflate builds the layout and passes the root to bind, which finds each text view by ID and
 * throws on the first one missing. Otherwise bind builds the instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class LabelItemBinding implements ViewBinding {
    public final AppCompatTextView titleText;

    /**
     * The same object as the root: bind casts the given view instead of looking it up, so
     * container and getRoot return one view.
     */
    public final RelativeLayout container;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView footerText;

    private final RelativeLayout root;

    private LabelItemBinding(RelativeLayout root, AppCompatTextView titleText, RelativeLayout container,
            AppCompatTextView subtitleText, AppCompatTextView footerText) {
        this.root = root;
        this.titleText = titleText;
        this.container = container;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Attaches by hand after a detached inflate, so the parent must not be null when
     * attachToParent is true.
     */
    public static LabelItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.label_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static LabelItemBinding bind(View view) {
        int id;
        id = ResourceIds.label_title_text;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The root is taken by cast rather than by ID lookup, because findChildViewById searches
        // only below the given view. A root that is not a RelativeLayout throws ClassCastException
        // here, before the subtitle and footer lookups run.
        RelativeLayout container = (RelativeLayout) view;
        id = ResourceIds.label_subtitle_text;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.label_footer_text;
        AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return new LabelItemBinding((RelativeLayout) view, titleText, container, subtitleText, footerText);
    }
}
