package app.res;

// Layout resources, read by the bindings and screens under the names the code uses.
public final class LayoutIds {
    public static final int accountForm = app.ixralix.iot.R.layout.account_form;
    public static final int action_button = app.ixralix.iot.R.layout.action_button;
    public static final int action_card_item = app.ixralix.iot.R.layout.action_card_item;
    public static final int bottom_pick_image_dialog = app.ixralix.iot.R.layout.bottom_pick_image_dialog;
    public static final int button_card_item = app.ixralix.iot.R.layout.button_card_item;
    public static final int buttonCard = app.ixralix.iot.R.layout.button_card;
    public static final int buttonPanel = app.ixralix.iot.R.layout.button_panel;
    public static final int calendar = app.ixralix.iot.R.layout.calendar;
    public static final int cardDetail = app.ixralix.iot.R.layout.card_detail;
    public static final int cardItem = app.ixralix.iot.R.layout.card_item;
    public static final int cardListItem = app.ixralix.iot.R.layout.card_list_item;
    public static final int CONFIRMATION_DIALOG = app.ixralix.iot.R.layout.confirmation_dialog;
    public static final int dashboard = app.ixralix.iot.R.layout.dashboard;
    public static final int detail = app.ixralix.iot.R.layout.detail;
    public static final int detail_fragment = app.ixralix.iot.R.layout.detail_fragment;
    public static final int dialog_button = app.ixralix.iot.R.layout.dialog_button;
    public static final int dialog_select_kyc = app.ixralix.iot.R.layout.dialog_select_kyc;
    public static final int dialog_share_location = app.ixralix.iot.R.layout.dialog_time_filter;
    public static final int dualButtonRow = app.ixralix.iot.R.layout.dual_button_row;
    public static final int edit_form = app.ixralix.iot.R.layout.edit_form;
    public static final int editForm = app.ixralix.iot.R.layout.edit_form2;
    public static final int fragment_base_success_dialog = app.ixralix.iot.R.layout.fragment_base_success_dialog;
    public static final int fragment_home = app.ixralix.iot.R.layout.fragment_home;
    public static final int fragment_new_alert_dialog = app.ixralix.iot.R.layout.fragment_new_alert_dialog;
    public static final int fragment_new_base_confirmation_dialog = app.ixralix.iot.R.layout.fragment_new_base_confirmation_dialog;
    public static final int home = app.ixralix.iot.R.layout.home;
    public static final int home_screen = app.ixralix.iot.R.layout.home_screen;
    public static final int INPUT_DIALOG = app.ixralix.iot.R.layout.input_dialog;
    public static final int item_card2 = app.ixralix.iot.R.layout.item_card2;
    public static final int item_contact = app.ixralix.iot.R.layout.item_contact;
    public static final int item_detail = app.ixralix.iot.R.layout.item_detail;
    public static final int itemCard = app.ixralix.iot.R.layout.item_card;
    public static final int label_item = app.ixralix.iot.R.layout.label_item;
    public static final int layoutCompact = app.ixralix.iot.R.layout.layout_compact;
    public static final int layoutExpanded = app.ixralix.iot.R.layout.layout_expanded;
    public static final int layoutExpandedLegacy = app.ixralix.iot.R.layout.layout_expanded_legacy;
    public static final int list = app.ixralix.iot.R.layout.list;
    public static final int list2 = app.ixralix.iot.R.layout.list2;
    public static final int loginForm = app.ixralix.iot.R.layout.login_form;
    public static final int loginForm2 = app.ixralix.iot.R.layout.login_form2;
    public static final int marker_info = app.ixralix.iot.R.layout.marker_info;
    public static final int marker_info_parked = app.ixralix.iot.R.layout.marker_info_parked;
    public static final int passwordForm = app.ixralix.iot.R.layout.password_form;
    public static final int phoneInput = app.ixralix.iot.R.layout.phone_input;
    public static final int photo_pair_item = app.ixralix.iot.R.layout.photo_pair_item;
    public static final int player_controls = app.ixralix.iot.R.layout.player_controls;
    public static final int playerControls = app.ixralix.iot.R.layout.player_controls2;
    public static final int profile_card = app.ixralix.iot.R.layout.profile_card;
    public static final int progress_card = app.ixralix.iot.R.layout.progress_card;
    public static final int recyclerScreen = app.ixralix.iot.R.layout.recycler_screen;
    public static final int relativeHeader = app.ixralix.iot.R.layout.relative_header;
    public static final int scanner_layout = app.ixralix.iot.R.layout.scanner_layout;
    public static final int search_place = app.ixralix.iot.R.layout.search_place;
    public static final int shapeableImageRow = app.ixralix.iot.R.layout.shapeable_image_row;
    public static final int switchCard = app.ixralix.iot.R.layout.switch_card;

    private LayoutIds() {
    }
}
