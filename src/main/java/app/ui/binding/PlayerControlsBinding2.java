/*
 * Binds the player-controls layout to one object with twenty-one typed child views: an action
 * button, a details layout, two cards, five icons, a coordinator, a content container, a volume
 * seek bar, a progress bar and eight text labels. inflate produces the layout root and forwards it
 * to bind. bind looks up each child under its id in declaration order and builds the instance only
 * when every lookup succeeds; the first failure ends in a NullPointerException naming that id.
 * Fields are final and fixed at construction, so the binding always points at the one tree it was
 * built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.LayoutIds;
import app.res.ResourceIds;

public final class PlayerControlsBinding2 implements ViewBinding {
  /**
   * Top-level ConstraintLayout returned by getRoot; it is distinct from contentContainer, which is
   * a ConstraintLayout found among its descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First id checked by bind, so an absent action button is reported even when other views are
   * absent too.
   */
  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final AppCompatImageView iconStart;

  @NonNull
  public final AppCompatImageView iconEnd;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final AppCompatImageView favoriteIcon;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final MaterialCardView optionsCard;

  @NonNull
  public final SeekBar volumeSeekBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final AppCompatTextView labelArtist;

  @NonNull
  public final AppCompatTextView labelAlbum;

  @NonNull
  public final AppCompatTextView labelDuration;

  @NonNull
  public final AppCompatTextView labelElapsed;

  @NonNull
  public final AppCompatTextView labelRemaining;

  @NonNull
  public final AppCompatTextView labelGenre;

  @NonNull
  public final AppCompatTextView labelYear;

  /**
   * Private and only called from bind after all twenty-one lookups succeeded, so every field is
   * non-null for the life of the instance.
   */
  private PlayerControlsBinding2(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull LinearLayout detailsLayout,
      @NonNull MaterialCardView cardView, @NonNull AppCompatImageView iconStart,
      @NonNull AppCompatImageView iconEnd, @NonNull AppCompatImageView statusIcon,
      @NonNull AppCompatImageView shareIcon, @NonNull AppCompatImageView favoriteIcon,
      @NonNull CoordinatorLayout coordinator, @NonNull ConstraintLayout contentContainer,
      @NonNull MaterialCardView optionsCard, @NonNull SeekBar volumeSeekBar,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView labelTitle,
      @NonNull AppCompatTextView labelArtist, @NonNull AppCompatTextView labelAlbum,
      @NonNull AppCompatTextView labelDuration, @NonNull AppCompatTextView labelElapsed,
      @NonNull AppCompatTextView labelRemaining, @NonNull AppCompatTextView labelGenre,
      @NonNull AppCompatTextView labelYear) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.detailsLayout = detailsLayout;
    this.cardView = cardView;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
    this.statusIcon = statusIcon;
    this.shareIcon = shareIcon;
    this.favoriteIcon = favoriteIcon;
    this.coordinator = coordinator;
    this.contentContainer = contentContainer;
    this.optionsCard = optionsCard;
    this.volumeSeekBar = volumeSeekBar;
    this.progressBar = progressBar;
    this.labelTitle = labelTitle;
    this.labelArtist = labelArtist;
    this.labelAlbum = labelAlbum;
    this.labelDuration = labelDuration;
    this.labelElapsed = labelElapsed;
    this.labelRemaining = labelRemaining;
    this.labelGenre = labelGenre;
    this.labelYear = labelYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerControlsBinding2 inflate(@NonNull LayoutInflater inflater) {
    // Single-argument form: inflates without a parent and leaves attaching to the caller, so the
    // root gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlsBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, which bind requires;
    // the parent only supplies layout parameters.
    View root = inflater.inflate(LayoutIds.playerControls, parent, false);
    // addView is called on parent directly, so passing attachToParent as true needs a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsBinding2 bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the error below with the id that was missing.
    missingId: {
      id = ResourceIds.actionButton;
      // If the id exists but holds a view of another class, the cast throws ClassCastException
      // rather than reaching the missing-view error.
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ResourceIds.detailsLayout;
      LinearLayout detailsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = ResourceIds.cardView;
      MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ResourceIds.iconStart;
      AppCompatImageView iconStart = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = ResourceIds.iconEnd;
      AppCompatImageView iconEnd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      id = ResourceIds.statusIcon;
      AppCompatImageView statusIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = ResourceIds.shareIcon;
      AppCompatImageView shareIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = ResourceIds.favoriteIcon;
      AppCompatImageView favoriteIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      // Lookups stay on rootView even for views that may sit inside coordinator or
      // contentContainer, since each search covers the whole tree beneath the root.
      id = ResourceIds.coordinator;
      CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = ResourceIds.contentContainer;
      ConstraintLayout contentContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = ResourceIds.optionsCard;
      MaterialCardView optionsCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (optionsCard == null) {
        break missingId;
      }

      // SeekBar and ProgressBar are platform widget types, so a layout using a subclass of either
      // still passes the cast.
      id = ResourceIds.volumeSeekBar;
      SeekBar volumeSeekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      id = ResourceIds.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.labelTitle;
      AppCompatTextView labelTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = ResourceIds.labelArtist;
      AppCompatTextView labelArtist = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelArtist == null) {
        break missingId;
      }

      id = ResourceIds.labelAlbum;
      AppCompatTextView labelAlbum = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelAlbum == null) {
        break missingId;
      }

      id = ResourceIds.labelDuration;
      AppCompatTextView labelDuration = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelDuration == null) {
        break missingId;
      }

      id = ResourceIds.labelElapsed;
      AppCompatTextView labelElapsed = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelElapsed == null) {
        break missingId;
      }

      id = ResourceIds.labelRemaining;
      AppCompatTextView labelRemaining = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelRemaining == null) {
        break missingId;
      }

      id = ResourceIds.labelGenre;
      AppCompatTextView labelGenre = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelGenre == null) {
        break missingId;
      }

      // Last lookup; an absent labelYear is only reported when every earlier view was found, since
      // the block exits at the first null.
      id = ResourceIds.labelYear;
      AppCompatTextView labelYear = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelYear == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the top view of the bound tree is not a
      // ConstraintLayout.
      return new PlayerControlsBinding2((ConstraintLayout) rootView, actionButton, detailsLayout,
          cardView, iconStart, iconEnd, statusIcon, shareIcon, favoriteIcon, coordinator,
          contentContainer, optionsCard, volumeSeekBar, progressBar, labelTitle, labelArtist,
          labelAlbum, labelDuration, labelElapsed, labelRemaining, labelGenre, labelYear);
    }
    // Turns the failing int id into its full resource name, in package:type/entry form, for the
    // message; a layout lacking both iconEnd and labelGenre yields a message naming only iconEnd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
