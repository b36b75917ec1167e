package res;

// Drawable resource ids of the dashboard tab icons.
public final class Drawables {
    private Drawables() {}

    public static final int alertsTab = app.ixralix.iot.R.drawable.alerts_tab;
    public static final int alertsTabSelected = app.ixralix.iot.R.drawable.alerts_tab_selected;
    public static final int eventTab = app.ixralix.iot.R.drawable.event_tab;
    public static final int eventTabSelected = app.ixralix.iot.R.drawable.event_tab_selected;
    public static final int historyTab = app.ixralix.iot.R.drawable.history_tab;
    public static final int historyTabSelected = app.ixralix.iot.R.drawable.history_tab_selected;
    public static final int homeTab = app.ixralix.iot.R.drawable.home_tab;
    public static final int homeTabSelected = app.ixralix.iot.R.drawable.home_tab_selected;
}
