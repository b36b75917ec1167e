package app.res;

// Drawable resource ids of notification icons.
public final class DrawableIds {
    private DrawableIds() {}

    public static final int dba_logo = app.ixralix.iot.R.drawable.dba_logo;
    public static final int notificationIcon = app.ixralix.iot.R.drawable.notification_icon;
}
