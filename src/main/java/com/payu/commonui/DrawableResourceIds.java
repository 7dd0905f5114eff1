/*
 * Holds integer ids as public static final int fields, one per name, with no methods or instance
 * state; callers read the fields directly by name. All values but one are literal constant
 * expressions, which the Java compiler copies into every class that reads them, so a changed value
 * only reaches those callers once they are recompiled. The exception, custom_radio_button, is a
 * blank final assigned in the static initializer and is read at run time after this class is
 * initialized. Read top to bottom, the values rise strictly, so no two fields share an id.
 */
package com.payu.commonui;

/**
 * Declared final, so it cannot be subclassed; fields are reached statically, e.g.
 * DrawableResourceIds.payu_cancel yields 2131231341.
 */
public final class DrawableResourceIds {
    /**
     * The abc_ run is consecutive: it starts at 2131230771 and each following field adds one, so
     * abc_vector_test, 78 fields later, is 2131230771 + 78 = 2131230849; nothing enforces this,
     * since every value is an independent literal.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230771;
    public static final int abc_action_bar_item_background_material = 2131230772;
    public static final int abc_btn_borderless_material = 2131230773;
    public static final int abc_btn_check_material = 2131230774;
    public static final int abc_btn_check_material_anim = 2131230775;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230776;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230777;
    public static final int abc_btn_colored_material = 2131230778;
    public static final int abc_btn_default_mtrl_shape = 2131230779;
    public static final int abc_btn_radio_material = 2131230780;
    public static final int abc_btn_radio_material_anim = 2131230781;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230782;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230783;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230784;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230785;
    public static final int abc_cab_background_internal_bg = 2131230786;
    public static final int abc_cab_background_top_material = 2131230787;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230788;
    public static final int abc_control_background_material = 2131230789;
    public static final int abc_dialog_material_background = 2131230790;
    public static final int abc_edit_text_material = 2131230791;
    public static final int abc_ic_ab_back_material = 2131230792;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230793;
    public static final int abc_ic_clear_material = 2131230794;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230795;
    public static final int abc_ic_go_search_api_material = 2131230796;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230797;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230798;
    public static final int abc_ic_menu_overflow_material = 2131230799;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230800;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230801;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230802;
    public static final int abc_ic_search_api_material = 2131230803;
    public static final int abc_ic_voice_search_api_material = 2131230804;
    public static final int abc_item_background_holo_dark = 2131230805;
    public static final int abc_item_background_holo_light = 2131230806;
    public static final int abc_list_divider_material = 2131230807;
    public static final int abc_list_divider_mtrl_alpha = 2131230808;
    public static final int abc_list_focused_holo = 2131230809;
    public static final int abc_list_longpressed_holo = 2131230810;
    public static final int abc_list_pressed_holo_dark = 2131230811;
    public static final int abc_list_pressed_holo_light = 2131230812;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230813;
    public static final int abc_list_selector_background_transition_holo_light = 2131230814;
    public static final int abc_list_selector_disabled_holo_dark = 2131230815;
    public static final int abc_list_selector_disabled_holo_light = 2131230816;
    public static final int abc_list_selector_holo_dark = 2131230817;
    public static final int abc_list_selector_holo_light = 2131230818;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230819;
    public static final int abc_popup_background_mtrl_mult = 2131230820;
    public static final int abc_ratingbar_indicator_material = 2131230821;
    public static final int abc_ratingbar_material = 2131230822;
    public static final int abc_ratingbar_small_material = 2131230823;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230824;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230825;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230826;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230827;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230828;
    public static final int abc_seekbar_thumb_material = 2131230829;
    public static final int abc_seekbar_tick_mark_material = 2131230830;
    public static final int abc_seekbar_track_material = 2131230831;
    public static final int abc_spinner_mtrl_am_alpha = 2131230832;
    public static final int abc_spinner_textfield_background_material = 2131230833;
    public static final int abc_star_black_48dp = 2131230834;
    public static final int abc_star_half_black_48dp = 2131230835;
    public static final int abc_switch_thumb_material = 2131230836;
    public static final int abc_switch_track_mtrl_alpha = 2131230837;
    public static final int abc_tab_indicator_material = 2131230838;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230839;
    public static final int abc_text_cursor_material = 2131230840;
    public static final int abc_text_select_handle_left_mtrl = 2131230841;
    public static final int abc_text_select_handle_middle_mtrl = 2131230842;
    public static final int abc_text_select_handle_right_mtrl = 2131230843;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230844;
    public static final int abc_textfield_default_mtrl_alpha = 2131230845;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230846;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230847;
    public static final int abc_textfield_search_material = 2131230848;
    public static final int abc_vector_test = 2131230849;
    /**
     * The values stop being contiguous here: after abc_vector_test at 2131230849 the next is
     * 2131230854, a step of 5, so a value cannot be derived by adding one to the field above.
     */
    public static final int avd_hide_password = 2131230854;
    public static final int avd_show_password = 2131230855;
    public static final int bg_bottom_sheet_handle = 2131230863;
    /**
     * These eight btn_ fields run without gaps from 2131230869 to 2131230876.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230869;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230870;
    public static final int btn_checkbox_unchecked_mtrl = 2131230871;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230872;
    public static final int btn_radio_off_mtrl = 2131230873;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230874;
    public static final int btn_radio_on_mtrl = 2131230875;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230876;
    /**
     * Declared without an initializer, making it a blank final that the static block must assign
     * exactly once; since it is not a constant expression, the compiler does not inline it into
     * readers, and it cannot serve as a switch case label or annotation argument, unlike its
     * neighbours.
     */
    public static final int custom_radio_button;
    /**
     * Resumes the literal form at 2131230969, one above the 2131230968 that the static block gives
     * custom_radio_button, so the rising order holds across that field.
     */
    public static final int design_fab_background = 2131230969;
    public static final int design_ic_visibility = 2131230970;
    public static final int design_ic_visibility_off = 2131230971;
    public static final int design_password_eye = 2131230972;
    public static final int design_snackbar_background = 2131230973;
    /**
     * A larger step starts here: 2131231197 is 224 above design_snackbar_background at 2131230973,
     * and ic_keyboard_black_24dp follows 9 later at 2131231206.
     */
    public static final int ic_clock_black_24dp = 2131231197;
    public static final int ic_keyboard_black_24dp = 2131231206;
    public static final int ic_m3_chip_check = 2131231208;
    public static final int ic_m3_chip_checked_circle = 2131231209;
    public static final int ic_m3_chip_close = 2131231210;
    public static final int ic_mtrl_checked_circle = 2131231211;
    public static final int ic_mtrl_chip_checked_black = 2131231212;
    public static final int ic_mtrl_chip_checked_circle = 2131231213;
    public static final int ic_mtrl_chip_close_circle = 2131231214;
    /**
     * These 18 m3_ and material_ fields run without gaps from 2131231232 to 2131231249.
     */
    public static final int m3_appbar_background = 2131231232;
    public static final int m3_popupmenu_background_overlay = 2131231233;
    public static final int m3_radiobutton_ripple = 2131231234;
    public static final int m3_selection_control_ripple = 2131231235;
    public static final int m3_tabs_background = 2131231236;
    public static final int m3_tabs_line_indicator = 2131231237;
    public static final int m3_tabs_rounded_line_indicator = 2131231238;
    public static final int m3_tabs_transparent_background = 2131231239;
    public static final int material_cursor_drawable = 2131231240;
    public static final int material_ic_calendar_black_24dp = 2131231241;
    public static final int material_ic_clear_black_24dp = 2131231242;
    public static final int material_ic_edit_black_24dp = 2131231243;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231244;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231245;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231246;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231247;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231248;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231249;
    /**
     * The 11 fields from here through navigation_empty_icon run without gaps from 2131231264 to
     * 2131231274.
     */
    public static final int mtrl_dialog_background = 2131231264;
    public static final int mtrl_dropdown_arrow = 2131231265;
    public static final int mtrl_ic_arrow_drop_down = 2131231266;
    public static final int mtrl_ic_arrow_drop_up = 2131231267;
    public static final int mtrl_ic_cancel = 2131231268;
    public static final int mtrl_ic_error = 2131231269;
    public static final int mtrl_navigation_bar_item_background = 2131231270;
    public static final int mtrl_popupmenu_background = 2131231271;
    public static final int mtrl_popupmenu_background_overlay = 2131231272;
    public static final int mtrl_tabs_default_indicator = 2131231273;
    public static final int navigation_empty_icon = 2131231274;
    /**
     * The notification fields are not contiguous: 2131231277 is followed by 2131231279, and
     * 2131231285 by 2131231287, each skipping one value.
     */
    public static final int notification_action_background = 2131231277;
    public static final int notification_bg = 2131231279;
    public static final int notification_bg_low = 2131231280;
    public static final int notification_bg_low_normal = 2131231281;
    public static final int notification_bg_low_pressed = 2131231282;
    public static final int notification_bg_normal = 2131231283;
    public static final int notification_bg_normal_pressed = 2131231284;
    public static final int notification_icon_background = 2131231285;
    public static final int notification_template_icon_bg = 2131231287;
    public static final int notification_template_icon_low_bg = 2131231288;
    public static final int notification_tile_bg = 2131231289;
    public static final int notify_panel_notification_icon_bg = 2131231290;
    /**
     * The payu_ fields are spread unevenly between 2131231336 and 2131231513, with steps such as
     * 11 from payu_cancel to payu_circle_selected and 90 from payu_circle_unselected to
     * payu_otp_ic_lock.
     */
    public static final int payu_bottom_sheet_rounded_corner = 2131231336;
    public static final int payu_cancel = 2131231341;
    public static final int payu_circle_selected = 2131231352;
    public static final int payu_circle_unselected = 2131231353;
    public static final int payu_otp_ic_lock = 2131231443;
    public static final int payu_otp_pay_u_logo = 2131231445;
    public static final int payu_rounded_corner = 2131231471;
    public static final int payu_rounded_corner_btn = 2131231473;
    public static final int payu_rounded_corner_light_blue_background = 2131231493;
    public static final int payu_rounded_corner_white_background = 2131231497;
    public static final int payu_selector_proceed_to_pay = 2131231513;
    /**
     * This pair sits 103 above payu_selector_proceed_to_pay and differs by one: 2131231616 and
     * 2131231617.
     */
    public static final int radio_button_checked = 2131231616;
    public static final int radio_button_unchecked = 2131231617;
    /**
     * Another adjacent pair, 2131231633 and 2131231634.
     */
    public static final int test_custom_background = 2131231633;
    public static final int test_level_drawable = 2131231634;
    /**
     * Holds the largest values, 2131231642 and 2131231643; for the rising order to hold, a field
     * added after these needs a value above 2131231643.
     */
    public static final int tooltip_frame_dark = 2131231642;
    public static final int tooltip_frame_light = 2131231643;

    static {
        // Runs once, when the class is initialized, for instance on the first read of
        // custom_radio_button, since reads of the literal-valued fields are inlined and do not
        // trigger it; the blank final requires this single assignment, and dropping it is a
        // compile error.
        custom_radio_button = 2131230968;
    }
}
