package app.res;

// Colour resource ids.
public final class ColorRes {
    private ColorRes() {}

    public static final int ACCENT = app.ixralix.iot.R.color.ACCENT;
    public static final int AVG_SPEED = app.ixralix.iot.R.color.AVG_SPEED;
    public static final int SELECTED_BG = app.ixralix.iot.R.color.SELECTED_BG;
    public static final int TEXT_SELECTED = app.ixralix.iot.R.color.TEXT_SELECTED;
    public static final int TEXT_UNSELECTED = app.ixralix.iot.R.color.TEXT_UNSELECTED;
    public static final int TITLE_TEXT = app.ixralix.iot.R.color.TITLE_TEXT;
    public static final int UNSELECTED_BG = app.ixralix.iot.R.color.UNSELECTED_BG;
    public static final int cardSelected = app.ixralix.iot.R.color.cardSelected;
    public static final int cardUnselected = app.ixralix.iot.R.color.cardUnselected;
    public static final int card_selected = app.ixralix.iot.R.color.card_selected;
    public static final int card_unselected = app.ixralix.iot.R.color.card_unselected;
    public static final int default_text = app.ixralix.iot.R.color.default_text;
    public static final int dialog_button_color = app.ixralix.iot.R.color.dialog_button_color;
    public static final int distance_text = app.ixralix.iot.R.color.distance_text;
    public static final int highlight = app.ixralix.iot.R.color.highlight;
    public static final int highlight_text = app.ixralix.iot.R.color.highlight_text;
    public static final int highlightedItemBackground = app.ixralix.iot.R.color.highlightedItemBackground;
    public static final int noDeviceBackground = app.ixralix.iot.R.color.noDeviceBackground;
    public static final int notificationColor = app.ixralix.iot.R.color.notificationColor;
    public static final int selectedItemBackground = app.ixralix.iot.R.color.selectedItemBackground;
    public static final int selectedText = app.ixralix.iot.R.color.selectedText;
    public static final int selectedTint = app.ixralix.iot.R.color.selectedTint;
    public static final int snackbar_background = app.ixralix.iot.R.color.snackbar_background;
    public static final int snackbar_text_color = app.ixralix.iot.R.color.snackbar_text_color;
    public static final int status_disconnected = app.ixralix.iot.R.color.status_disconnected;
    public static final int status_pending = app.ixralix.iot.R.color.status_pending;
    public static final int status_verified = app.ixralix.iot.R.color.status_verified;
    public static final int strokeSelected = app.ixralix.iot.R.color.strokeSelected;
    public static final int strokeUnselected = app.ixralix.iot.R.color.strokeUnselected;
    public static final int stroke_selected = app.ixralix.iot.R.color.stroke_selected;
    public static final int stroke_unselected = app.ixralix.iot.R.color.stroke_unselected;
    public static final int swipe_delete_background = app.ixralix.iot.R.color.swipe_delete_background;
    public static final int time_selected = app.ixralix.iot.R.color.time_selected;
    public static final int time_unselected = app.ixralix.iot.R.color.time_unselected;
    public static final int unselected = app.ixralix.iot.R.color.unselected;
    public static final int white = app.ixralix.iot.R.color.white;
}
