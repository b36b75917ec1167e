package app.res;

// View ids.
public final class ViewIds {
    private ViewIds() {}

    public static final int icon_dial = app.ixralix.iot.R.id.icon_dial;
    public static final int icon_mic = app.ixralix.iot.R.id.icon_mic;
    public static final int icon_share = app.ixralix.iot.R.id.icon_share;
    public static final int id_car_holder_item = app.ixralix.iot.R.id.id_car_holder_item;
    public static final int img_car_alt = app.ixralix.iot.R.id.imgDevice;
    public static final int ll_simple_spinner = app.ixralix.iot.R.id.ll_simple_spinner;
    public static final int tv_dialog_done = app.ixralix.iot.R.id.tv_dialog_done;
    public static final int tv_marker_snippet = app.ixralix.iot.R.id.tv_marker_snippet;
    public static final int tv_marker_title = app.ixralix.iot.R.id.tv_marker_title;
}
