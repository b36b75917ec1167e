package icons;

// Drawable resource ids of app icons.
public final class AppIcons {
    private AppIcons() {}

    public static final int notificationIcon = app.ixralix.iot.R.drawable.notification_icon;
}
