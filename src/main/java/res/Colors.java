package res;

// Colour resource ids of the dashboard tabs.
public final class Colors {
    private Colors() {}

    public static final int tabText = app.ixralix.iot.R.color.tabText;
    public static final int tabTextSelected = app.ixralix.iot.R.color.tabTextSelected;
}
