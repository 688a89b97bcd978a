/*
 * Maps drawable names to fixed int identifiers, so other code can name a drawable through a field
 * instead of writing a bare number. Every field is public static final, and nothing here has
 * behaviour: callers only read the values. Most fields get their value in the declaration, which
 * makes them constant expressions that the Java compiler copies into each class that uses them.
 * The last ten are given values in the static initializer instead, so they are read from this
 * class at run time. No two fields share a value, and when sorted by value the two groups
 * interleave, each filling holes in the other.
 */
package com.google.android.material;

/**
 * The class is final and holds only static fields, so it serves as a namespace of constants.
 * Nothing in it creates an instance or keeps mutable state.
 */
public final class R$drawable {
    /**
     * In the first group, values rise strictly in declaration order. From 2131231314 here up to
     * abc_vector_test at 2131231392 they run one apart, so those 79 fields form a single
     * consecutive run.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131231314;
    public static final int abc_action_bar_item_background_material = 2131231315;
    public static final int abc_btn_borderless_material = 2131231316;
    public static final int abc_btn_check_material = 2131231317;
    public static final int abc_btn_check_material_anim = 2131231318;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131231319;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131231320;
    public static final int abc_btn_colored_material = 2131231321;
    public static final int abc_btn_default_mtrl_shape = 2131231322;
    public static final int abc_btn_radio_material = 2131231323;
    public static final int abc_btn_radio_material_anim = 2131231324;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131231325;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131231326;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131231327;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131231328;
    public static final int abc_cab_background_internal_bg = 2131231329;
    public static final int abc_cab_background_top_material = 2131231330;
    public static final int abc_cab_background_top_mtrl_alpha = 2131231331;
    public static final int abc_control_background_material = 2131231332;
    public static final int abc_dialog_material_background = 2131231333;
    public static final int abc_edit_text_material = 2131231334;
    public static final int abc_ic_ab_back_material = 2131231335;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131231336;
    public static final int abc_ic_clear_material = 2131231337;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131231338;
    public static final int abc_ic_go_search_api_material = 2131231339;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131231340;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131231341;
    public static final int abc_ic_menu_overflow_material = 2131231342;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131231343;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131231344;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131231345;
    public static final int abc_ic_search_api_material = 2131231346;
    public static final int abc_ic_voice_search_api_material = 2131231347;
    public static final int abc_item_background_holo_dark = 2131231348;
    public static final int abc_item_background_holo_light = 2131231349;
    public static final int abc_list_divider_material = 2131231350;
    public static final int abc_list_divider_mtrl_alpha = 2131231351;
    public static final int abc_list_focused_holo = 2131231352;
    public static final int abc_list_longpressed_holo = 2131231353;
    public static final int abc_list_pressed_holo_dark = 2131231354;
    public static final int abc_list_pressed_holo_light = 2131231355;
    public static final int abc_list_selector_background_transition_holo_dark = 2131231356;
    public static final int abc_list_selector_background_transition_holo_light = 2131231357;
    public static final int abc_list_selector_disabled_holo_dark = 2131231358;
    public static final int abc_list_selector_disabled_holo_light = 2131231359;
    public static final int abc_list_selector_holo_dark = 2131231360;
    public static final int abc_list_selector_holo_light = 2131231361;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131231362;
    public static final int abc_popup_background_mtrl_mult = 2131231363;
    public static final int abc_ratingbar_indicator_material = 2131231364;
    public static final int abc_ratingbar_material = 2131231365;
    public static final int abc_ratingbar_small_material = 2131231366;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231367;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231368;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231369;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231370;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231371;
    public static final int abc_seekbar_thumb_material = 2131231372;
    public static final int abc_seekbar_tick_mark_material = 2131231373;
    public static final int abc_seekbar_track_material = 2131231374;
    public static final int abc_spinner_mtrl_am_alpha = 2131231375;
    public static final int abc_spinner_textfield_background_material = 2131231376;
    public static final int abc_star_black_48dp = 2131231377;
    public static final int abc_star_half_black_48dp = 2131231378;
    public static final int abc_switch_thumb_material = 2131231379;
    public static final int abc_switch_track_mtrl_alpha = 2131231380;
    public static final int abc_tab_indicator_material = 2131231381;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231382;
    public static final int abc_text_cursor_material = 2131231383;
    public static final int abc_text_select_handle_left_mtrl = 2131231384;
    public static final int abc_text_select_handle_middle_mtrl = 2131231385;
    public static final int abc_text_select_handle_right_mtrl = 2131231386;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231387;
    public static final int abc_textfield_default_mtrl_alpha = 2131231388;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231389;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231390;
    public static final int abc_textfield_search_material = 2131231391;
    public static final int abc_vector_test = 2131231392;
    /**
     * This value is 2131231408, sixteen above abc_vector_test at 2131231392. Jumps like this recur
     * through the list, so no identifier can be derived from a neighbour by adding an offset; each
     * one must be taken from its own field.
     */
    public static final int avd_hide_password = 2131231408;
    public static final int avd_show_password = 2131231409;
    /**
     * The eight btn_ fields form one run from 2131231453 to 2131231460, after which the next value
     * skips ahead to 2131231513.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231453;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231454;
    public static final int btn_checkbox_unchecked_mtrl = 2131231455;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231456;
    public static final int btn_radio_off_mtrl = 2131231457;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231458;
    public static final int btn_radio_on_mtrl = 2131231459;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231460;
    public static final int design_fab_background = 2131231513;
    public static final int design_ic_visibility = 2131231514;
    public static final int design_ic_visibility_off = 2131231515;
    /**
     * This is 2131231517, two above design_ic_visibility_off at 2131231515. The value between
     * them, 2131231516, belongs to design_password_eye, which is assigned in the static block
     * below.
     */
    public static final int design_snackbar_background = 2131231517;
    public static final int ic_arrow_back_black_24 = 2131231533;
    public static final int ic_clear_black_24 = 2131231555;
    public static final int ic_clock_black_24dp = 2131231558;
    public static final int ic_keyboard_black_24dp = 2131231573;
    public static final int ic_m3_chip_check = 2131231583;
    public static final int ic_m3_chip_checked_circle = 2131231584;
    public static final int ic_m3_chip_close = 2131231585;
    public static final int ic_mtrl_checked_circle = 2131231591;
    public static final int ic_mtrl_chip_checked_black = 2131231592;
    public static final int ic_mtrl_chip_checked_circle = 2131231593;
    public static final int ic_mtrl_chip_close_circle = 2131231594;
    public static final int ic_search_black_24 = 2131231604;
    /**
     * The twelve fields from here to material_cursor_drawable run consecutively from 2131231647 to
     * 2131231658. The next value, 2131231659, goes to material_ic_calendar_black_24dp in the
     * static block.
     */
    public static final int m3_appbar_background = 2131231647;
    public static final int m3_avd_hide_password = 2131231648;
    public static final int m3_avd_show_password = 2131231649;
    public static final int m3_password_eye = 2131231650;
    public static final int m3_popupmenu_background_overlay = 2131231651;
    public static final int m3_radiobutton_ripple = 2131231652;
    public static final int m3_selection_control_ripple = 2131231653;
    public static final int m3_tabs_background = 2131231654;
    public static final int m3_tabs_line_indicator = 2131231655;
    public static final int m3_tabs_rounded_line_indicator = 2131231656;
    public static final int m3_tabs_transparent_background = 2131231657;
    public static final int material_cursor_drawable = 2131231658;
    public static final int material_ic_clear_black_24dp = 2131231660;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231662;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231663;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231664;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231665;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231666;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231667;
    /**
     * After this value, 2131231681, the group resumes at 2131231685. The three values in between
     * go to the mtrl_checkbox_button fields set in the static initializer.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131231681;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231685;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231686;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231687;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231688;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231689;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231690;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231691;
    public static final int mtrl_dialog_background = 2131231692;
    /**
     * mtrl_dialog_background is 2131231692 and this field is 2131231695. The two values between
     * them belong to mtrl_dropdown_arrow and mtrl_ic_arrow_drop_down, and 2131231696, between this
     * field and mtrl_ic_check_mark, belongs to mtrl_ic_cancel.
     */
    public static final int mtrl_ic_arrow_drop_up = 2131231695;
    public static final int mtrl_ic_check_mark = 2131231697;
    public static final int mtrl_ic_checkbox_checked = 2131231698;
    public static final int mtrl_ic_checkbox_unchecked = 2131231699;
    public static final int mtrl_ic_error = 2131231700;
    public static final int mtrl_ic_indeterminate = 2131231701;
    public static final int mtrl_navigation_bar_item_background = 2131231702;
    public static final int mtrl_popupmenu_background = 2131231703;
    public static final int mtrl_popupmenu_background_overlay = 2131231704;
    /**
     * The twelve mtrl_switch_thumb fields and the two track fields run without a break from
     * 2131231705 to 2131231716, ending just below mtrl_tabs_default_indicator at 2131231717.
     */
    public static final int mtrl_switch_thumb = 2131231705;
    public static final int mtrl_switch_thumb_checked = 2131231706;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231707;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231708;
    public static final int mtrl_switch_thumb_pressed = 2131231709;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231710;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231711;
    public static final int mtrl_switch_thumb_unchecked = 2131231712;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231713;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231714;
    public static final int mtrl_switch_track = 2131231715;
    public static final int mtrl_switch_track_decoration = 2131231716;
    public static final int mtrl_tabs_default_indicator = 2131231717;
    /**
     * The twelve notification fields take the consecutive values 2131231748 through 2131231759.
     * test_level_drawable then jumps to 2131231817.
     */
    public static final int notification_action_background = 2131231748;
    public static final int notification_bg = 2131231749;
    public static final int notification_bg_low = 2131231750;
    public static final int notification_bg_low_normal = 2131231751;
    public static final int notification_bg_low_pressed = 2131231752;
    public static final int notification_bg_normal = 2131231753;
    public static final int notification_bg_normal_pressed = 2131231754;
    public static final int notification_icon_background = 2131231755;
    public static final int notification_template_icon_bg = 2131231756;
    public static final int notification_template_icon_low_bg = 2131231757;
    public static final int notification_tile_bg = 2131231758;
    public static final int notify_panel_notification_icon_bg = 2131231759;
    public static final int test_level_drawable = 2131231817;
    public static final int tooltip_frame_dark = 2131231822;
    public static final int tooltip_frame_light = 2131231823;
    /**
     * These ten are blank finals, declared without a value. The static initializer must assign
     * each of them exactly once, or the compiler rejects the class. Because they are not constant
     * expressions, they cannot be used as switch case labels or as annotation element values,
     * unlike the fields above.
     */
    public static final int design_password_eye;
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_edit_black_24dp;
    public static final int mtrl_checkbox_button;
    public static final int mtrl_checkbox_button_checked_unchecked;
    public static final int mtrl_checkbox_button_icon;
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_cancel;
    public static final int navigation_empty_icon;

    // Assigned at class init, so these are not compile-time constants
    static {
        // Reading any of these fields triggers initialization of this class if it has not run yet,
        // and the value is fixed from then on. Reading a field from the first group does not,
        // because its number was copied into the reading class at compile time. 2131231516 fits
        // between design_ic_visibility_off and design_snackbar_background.
        design_password_eye = 2131231516;
        // These two values, 2131231659 and 2131231661, fill the single holes on either side of
        // material_ic_clear_black_24dp at 2131231660.
        material_ic_calendar_black_24dp = 2131231659;
        material_ic_edit_black_24dp = 2131231661;
        // These three values, 2131231682 to 2131231684, exactly fill the hole between
        // mtrl_bottomsheet_drag_handle at 2131231681 and
        // mtrl_checkbox_button_icon_checked_indeterminate at 2131231685.
        mtrl_checkbox_button = 2131231682;
        mtrl_checkbox_button_checked_unchecked = 2131231683;
        mtrl_checkbox_button_icon = 2131231684;
        mtrl_dropdown_arrow = 2131231693;
        mtrl_ic_arrow_drop_down = 2131231694;
        mtrl_ic_cancel = 2131231696;
        // 2131231718 comes right after mtrl_tabs_default_indicator at 2131231717. It is the
        // highest value in either group below the notification run that begins at 2131231748.
        navigation_empty_icon = 2131231718;
    }
}
