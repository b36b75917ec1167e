/*
 * Binds the player-controls layout into one object holding three buttons, four image views and
 * four text views. inflate builds the layout from LayoutIds.player_controls and hands its root to
 * bind. bind may also be given a view created elsewhere. bind resolves eleven IDs in a fixed
 * order, throws NullPointerException naming the first one it cannot find, and builds the instance
 * only when all are present. Several fields take their views from IDs with different names, so the
 * field name alone does not give the resource ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ResourceIds;

public final class PlayerControlsBinding implements ViewBinding {
    /**
     * Root of the bound tree, returned by getRoot; all the public views below lie beneath it.
     */
    private final ConstraintLayout rootView;
    /**
     * The three buttons are separate MaterialButton views, each found under its own ID, and
     * nothing in this class links their states.
     */
    public final MaterialButton playButton;
    public final MaterialButton pauseButton;
    public final MaterialButton stopButton;
    public final AppCompatImageView thumbnail;
    public final AppCompatImageView badge;
    public final AppCompatImageView cover;
    public final AppCompatImageView logo;
    public final AppCompatTextView title;
    public final AppCompatTextView subtitle;
    public final AppCompatTextView duration;
    public final AppCompatTextView time;

    /**
     * Private so that the only path to an instance runs through bind's null checks. The parameter
     * order has to match the call at the end of bind.
     */
    private PlayerControlsBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull MaterialButton playButton,
                                 @NonNull MaterialButton pauseButton,
                                 @NonNull MaterialButton stopButton,
                                 @NonNull AppCompatImageView thumbnail,
                                 @NonNull AppCompatImageView badge,
                                 @NonNull AppCompatImageView cover,
                                 @NonNull AppCompatImageView logo,
                                 @NonNull AppCompatTextView title,
                                 @NonNull AppCompatTextView subtitle,
                                 @NonNull AppCompatTextView duration,
                                 @NonNull AppCompatTextView time) {
        this.rootView = rootView;
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.stopButton = stopButton;
        this.thumbnail = thumbnail;
        this.badge = badge;
        this.cover = cover;
        this.logo = logo;
        this.title = title;
        this.subtitle = subtitle;
        this.duration = duration;
        this.time = time;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent; the caller is responsible for adding getRoot() to a container
        // afterwards.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // Attachment is kept out of the inflater so that it returns the layout root instead of the
        // parent. A non-null parent still lets it produce proper layout parameters for that root.
        View root = inflater.inflate(LayoutIds.player_controls, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then requires parent to be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerControlsBinding bind(@NonNull View view) {
        // Reassigned before each lookup so the exception message can name the ID that was being
        // searched for.
        int id;

        id = ResourceIds.play_button;
        MaterialButton playButton = ViewBindings.findChildViewById(view, id);
        // The first absent ID ends binding at once. If stop_button were missing, for instance, the
        // two earlier lookups would succeed and the third would throw before any later ID is
        // checked.
        if (playButton == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.pause_button;
        MaterialButton pauseButton = ViewBindings.findChildViewById(view, id);
        if (pauseButton == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.stop_button;
        MaterialButton stopButton = ViewBindings.findChildViewById(view, id);
        if (stopButton == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.thumbnail;
        AppCompatImageView thumbnail = ViewBindings.findChildViewById(view, id);
        if (thumbnail == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.badge;
        AppCompatImageView badge = ViewBindings.findChildViewById(view, id);
        if (badge == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.cover;
        AppCompatImageView cover = ViewBindings.findChildViewById(view, id);
        if (cover == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.logo;
        AppCompatImageView logo = ViewBindings.findChildViewById(view, id);
        if (logo == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.heading;
        // The field title is read from the view with ID heading, and subtitle from ID subheading.
        AppCompatTextView title = ViewBindings.findChildViewById(view, id);
        if (title == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.subheading;
        AppCompatTextView subtitle = ViewBindings.findChildViewById(view, id);
        if (subtitle == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.caption;
        // The field duration is read from the view with ID caption.
        AppCompatTextView duration = ViewBindings.findChildViewById(view, id);
        if (duration == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        id = ResourceIds.time;
        AppCompatTextView time = ViewBindings.findChildViewById(view, id);
        if (time == null) throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));

        // The root must be a ConstraintLayout; the cast fails with ClassCastException for any
        // other root class, even when all eleven children were found.
        return new PlayerControlsBinding((ConstraintLayout) view, playButton, pauseButton, stopButton, thumbnail, badge, cover, logo, title, subtitle, duration, time);
    }
}
