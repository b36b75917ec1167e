/*
 * Holds typed references to the photo pair item layout: two images, four text views, a divider,
 * and the ConstraintLayout root, which doubles as the container field. Callers get an instance
 * from inflate, which builds the layout and passes its root to bind, or from bind on an existing
 * view. bind looks up each child by ID, stops with an exception at the first one missing, and only
 * then constructs the binding.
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

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class PhotoPairItemBinding implements ViewBinding {
    public final AppCompatImageView leftImage;

    public final AppCompatImageView rightImage;

    /**
     * Refers to the root view itself, not a child, so container and getRoot return the same
     * object.
     */
    public final ConstraintLayout container;

    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final AppCompatTextView captionText;

    /**
     * Filled from the status_text ID, which DetailFragmentBinding reads into statusText.
     */
    public final AppCompatTextView footerText;

    /**
     * Filled from middle_divider, the same ID that DetailFragmentBinding uses for dividerMiddle.
     */
    public final View divider;

    private final ConstraintLayout root;

    private PhotoPairItemBinding(ConstraintLayout root, AppCompatImageView leftImage, AppCompatImageView rightImage,
            ConstraintLayout container, AppCompatTextView titleText, AppCompatTextView subtitleText,
            AppCompatTextView captionText, AppCompatTextView footerText, View divider) {
        this.root = root;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.container = container;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
        this.footerText = footerText;
        this.divider = divider;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The parent supplies layout params during inflation. The root is added with addView only when
     * attachToParent is true, which then requires a non-null parent.
     */
    public static PhotoPairItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.photo_pair_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static PhotoPairItemBinding bind(View view) {
        int id;
        id = ResourceIds.photo_left_image;
        AppCompatImageView leftImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (leftImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.photo_right_image;
        AppCompatImageView rightImage = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (rightImage == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // Cast from the given view between the image and text lookups. A root that is not a
        // ConstraintLayout fails here with ClassCastException, after the two image checks have
        // passed but before any text view is checked.
        ConstraintLayout container = (ConstraintLayout) view;
        id = ResourceIds.photo_title_text;
        AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.photo_subtitle_text;
        AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.photo_caption_text;
        AppCompatTextView captionText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (captionText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.status_text;
        AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
        if (footerText == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = ResourceIds.middle_divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        // The root is cast again for the root field; it is the same object already held as
        // container.
        return new PhotoPairItemBinding((ConstraintLayout) view, leftImage, rightImage, container, titleText, subtitleText, captionText, footerText, divider);
    }
}
