/*
 * Maps each drawable image name to a fixed int resource identifier, so code can name an image
 * through a checked Java field instead of a raw number. The class holds only public static final
 * int fields with constant initializers. There is no shared mutable state and no required order of
 * calls. Each field is a compile-time constant, which javac copies into any class that reads it.
 * The values rise by exactly one per field, from 0x7f080252 at the first field to 0x7f080460 at
 * the last, 527 fields in all, so no two names share a value.
 */
package fi.pelmeza;

/**
 * Being final, the class cannot be subclassed to add or shadow names; callers read the values
 * statically, as in R$drawable.arrow. The numbers must agree with the resource table packaged
 * alongside the code. Android resource lookups such as Resources.getDrawable resolve the int, not
 * the field name, so a mismatched value yields a different image or a Resources.NotFoundException.
 */
public final class R$drawable {

	/**
	 * This value is the base of an unbroken run, and every later field equals it plus that field's
	 * position. For example, box_white is the 139th field, so its value is 0x7f080252 + 138 =
	 * 0x7f0802dc. Inserting a field anywhere shifts every value after it. Because constants are
	 * inlined, any class compiled against the old numbers keeps them until it is rebuilt.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha=0x7f080252;

	public static final int abc_action_bar_item_background_material=0x7f080253;

	public static final int abc_btn_borderless_material=0x7f080254;

	public static final int abc_btn_check_material=0x7f080255;

	/**
	 * The _anim entry and the plain entry above it are separate identifiers, 0x7f080255 and
	 * 0x7f080256. Choosing between the animated and static form means passing a different
	 * constant, not setting a flag on one resource.
	 */
	public static final int abc_btn_check_material_anim=0x7f080256;

	/**
	 * The _000 and _015 suffixes are part of the names as written. Their values differ by one
	 * (0x7f080257 and 0x7f080258), not by fifteen, so the trailing digits say nothing about the
	 * distance between identifiers.
	 */
	public static final int abc_btn_check_to_on_mtrl_000=0x7f080257;

	public static final int abc_btn_check_to_on_mtrl_015=0x7f080258;

	public static final int abc_btn_colored_material=0x7f080259;

	public static final int abc_btn_default_mtrl_shape=0x7f08025a;

	public static final int abc_btn_radio_material=0x7f08025b;

	public static final int abc_btn_radio_material_anim=0x7f08025c;

	public static final int abc_btn_radio_to_on_mtrl_000=0x7f08025d;

	public static final int abc_btn_radio_to_on_mtrl_015=0x7f08025e;

	/**
	 * The same holds for _00001 and _00012: the values are 0x7f08025f and 0x7f080260, adjacent
	 * despite the gap in the suffix digits.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001=0x7f08025f;

	public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080260;

	public static final int abc_cab_background_internal_bg=0x7f080261;

	public static final int abc_cab_background_top_material=0x7f080262;

	public static final int abc_cab_background_top_mtrl_alpha=0x7f080263;

	public static final int abc_control_background_material=0x7f080264;

	public static final int abc_dialog_material_background=0x7f080265;

	public static final int abc_edit_text_material=0x7f080266;

	public static final int abc_ic_ab_back_material=0x7f080267;

	public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080268;

	public static final int abc_ic_clear_material=0x7f080269;

	public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08026a;

	public static final int abc_ic_go_search_api_material=0x7f08026b;

	public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08026c;

	public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08026d;

	public static final int abc_ic_menu_overflow_material=0x7f08026e;

	public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f08026f;

	public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080270;

	public static final int abc_ic_menu_share_mtrl_alpha=0x7f080271;

	public static final int abc_ic_search_api_material=0x7f080272;

	public static final int abc_ic_voice_search_api_material=0x7f080273;

	/**
	 * Dark and light variants get one identifier each, with light directly after dark (0x7f080274
	 * and 0x7f080275). Code that switches by theme must hold both constants, because no arithmetic
	 * on a single value is defined here.
	 */
	public static final int abc_item_background_holo_dark=0x7f080274;

	public static final int abc_item_background_holo_light=0x7f080275;

	public static final int abc_list_divider_material=0x7f080276;

	public static final int abc_list_divider_mtrl_alpha=0x7f080277;

	public static final int abc_list_focused_holo=0x7f080278;

	public static final int abc_list_longpressed_holo=0x7f080279;

	public static final int abc_list_pressed_holo_dark=0x7f08027a;

	public static final int abc_list_pressed_holo_light=0x7f08027b;

	/**
	 * These transition names are long but are still plain constants. Any view code that expects a
	 * transition-type drawable gets only this int from this class; what the resource actually
	 * contains is decided by the packaged resource, not by anything here.
	 */
	public static final int abc_list_selector_background_transition_holo_dark=0x7f08027c;

	public static final int abc_list_selector_background_transition_holo_light=0x7f08027d;

	public static final int abc_list_selector_disabled_holo_dark=0x7f08027e;

	public static final int abc_list_selector_disabled_holo_light=0x7f08027f;

	public static final int abc_list_selector_holo_dark=0x7f080280;

	public static final int abc_list_selector_holo_light=0x7f080281;

	public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f080282;

	public static final int abc_popup_background_mtrl_mult=0x7f080283;

	public static final int abc_ratingbar_indicator_material=0x7f080284;

	public static final int abc_ratingbar_material=0x7f080285;

	public static final int abc_ratingbar_small_material=0x7f080286;

	public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080287;

	public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080288;

	public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080289;

	public static final int abc_scrubber_primary_mtrl_alpha=0x7f08028a;

	public static final int abc_scrubber_track_mtrl_alpha=0x7f08028b;

	public static final int abc_seekbar_thumb_material=0x7f08028c;

	public static final int abc_seekbar_tick_mark_material=0x7f08028d;

	public static final int abc_seekbar_track_material=0x7f08028e;

	public static final int abc_spinner_mtrl_am_alpha=0x7f08028f;

	public static final int abc_spinner_textfield_background_material=0x7f080290;

	/**
	 * The full and half star entries are neighbours, 0x7f080291 and 0x7f080292. Code that draws
	 * partial ratings picks between these two constants.
	 */
	public static final int abc_star_black_48dp=0x7f080291;

	public static final int abc_star_half_black_48dp=0x7f080292;

	public static final int abc_switch_thumb_material=0x7f080293;

	public static final int abc_switch_track_mtrl_alpha=0x7f080294;

	public static final int abc_tab_indicator_material=0x7f080295;

	public static final int abc_tab_indicator_mtrl_alpha=0x7f080296;

	public static final int abc_text_cursor_material=0x7f080297;

	public static final int abc_text_select_handle_left_mtrl=0x7f080298;

	public static final int abc_text_select_handle_middle_mtrl=0x7f080299;

	public static final int abc_text_select_handle_right_mtrl=0x7f08029a;

	public static final int abc_textfield_activated_mtrl_alpha=0x7f08029b;

	public static final int abc_textfield_default_mtrl_alpha=0x7f08029c;

	public static final int abc_textfield_search_activated_mtrl_alpha=0x7f08029d;

	public static final int abc_textfield_search_default_mtrl_alpha=0x7f08029e;

	public static final int abc_textfield_search_material=0x7f08029f;

	/**
	 * This field ends the run of abc_-prefixed names. That run covers 79 consecutive values,
	 * 0x7f080252 through 0x7f0802a0, and the next prefix continues at 0x7f0802a1 with no gap.
	 */
	public static final int abc_vector_test=0x7f0802a0;

	public static final int amu_bubble_mask=0x7f0802a1;

	public static final int amu_bubble_shadow=0x7f0802a2;

	public static final int anomuumi=0x7f0802a3;

	/**
	 * Field order follows the character order of the names. That is why arrow, arrow_disabled and
	 * arrow_down precede arrow_left, and why arrow_right (0x7f0802ab) sits between the left trio
	 * and the right trio.
	 */
	public static final int arrow=0x7f0802a4;

	public static final int arrow_disabled=0x7f0802a5;

	public static final int arrow_down=0x7f0802a6;

	public static final int arrow_left=0x7f0802a7;

	/**
	 * Within each numbered trio, the digit and the identifier rise together. arrow_left_1..3 are
	 * 0x7f0802a8..0x7f0802aa, and arrow_right_1..3 are 0x7f0802ac..0x7f0802ae. Indexing as
	 * arrow_left_1 + (n - 1) for n from 1 to 3 gives the matching field only while these three
	 * stay adjacent.
	 */
	public static final int arrow_left_1=0x7f0802a8;

	public static final int arrow_left_2=0x7f0802a9;

	public static final int arrow_left_3=0x7f0802aa;

	public static final int arrow_right=0x7f0802ab;

	public static final int arrow_right_1=0x7f0802ac;

	public static final int arrow_right_2=0x7f0802ad;

	public static final int arrow_right_3=0x7f0802ae;

	public static final int arrow_white=0x7f0802af;

	/**
	 * The hide and show entries are distinct resources, 0x7f0802b0 and 0x7f0802b1. A password
	 * toggle has to swap between the two constants rather than reverse one of them.
	 */
	public static final int avd_hide_password=0x7f0802b0;

	public static final int avd_show_password=0x7f0802b1;

	public static final int background_center=0x7f0802b2;

	public static final int background_left=0x7f0802b3;

	public static final int background_right=0x7f0802b4;

	public static final int background_rounded_bottom=0x7f0802b5;

	public static final int background_rounded_top=0x7f0802b6;

	public static final int background_rounded_top_white=0x7f0802b7;

	public static final int background_stats=0x7f0802b8;

	/**
	 * The three trophy entries are consecutive, 0x7f0802ba, 0x7f0802bb and 0x7f0802bc. That
	 * follows only from their names sorting as 1st, 2nd, 3rd; a fourth name such as 10th would
	 * sort between 1st and 2nd and break that order.
	 */
	public static final int badge_holeinone=0x7f0802b9;

	public static final int badge_trophy_1st=0x7f0802ba;

	public static final int badge_trophy_2nd=0x7f0802bb;

	public static final int badge_trophy_3rd=0x7f0802bc;

	/**
	 * A colour or shade variant is its own field, not a parameter of a shared one. For example,
	 * baseline_mail_outline_24 is 0x7f0802c6 and baseline_mail_outline_24_white is 0x7f0802c7.
	 */
	public static final int baseline_adjust_24=0x7f0802bd;

	public static final int baseline_battery_saver_24=0x7f0802be;

	public static final int baseline_edit_24=0x7f0802bf;

	public static final int baseline_format_list_numbered_24=0x7f0802c0;

	public static final int baseline_gps_off_24=0x7f0802c1;

	public static final int baseline_info_outline_color_primary_24=0x7f0802c2;

	public static final int baseline_info_outline_color_secondary_24=0x7f0802c3;

	public static final int baseline_lightbulb_24=0x7f0802c4;

	public static final int baseline_lock_24=0x7f0802c5;

	public static final int baseline_mail_outline_24=0x7f0802c6;

	public static final int baseline_mail_outline_24_white=0x7f0802c7;

	public static final int baseline_navigation_24=0x7f0802c8;

	public static final int baseline_settings_24=0x7f0802c9;

	public static final int baseline_warning_amber_24=0x7f0802ca;

	public static final int black_marker=0x7f0802cb;

	/**
	 * Sorting is by raw characters, so box_pink3 and box_pink3_15 come before box_pink_left,
	 * because '3' precedes '_'. The two box_pink3 entries are 0x7f0802d7 and 0x7f0802d8, and
	 * box_pink_left follows at 0x7f0802d9.
	 */
	public static final int box_bottomsheet=0x7f0802cc;

	public static final int box_color_primary_dark_left=0x7f0802cd;

	public static final int box_color_primary_dark_right=0x7f0802ce;

	public static final int box_gray=0x7f0802cf;

	public static final int box_gray_left=0x7f0802d0;

	public static final int box_gray_right=0x7f0802d1;

	public static final int box_line_out=0x7f0802d2;

	public static final int box_pink1=0x7f0802d3;

	public static final int box_pink2=0x7f0802d4;

	public static final int box_pink2_bottom=0x7f0802d5;

	public static final int box_pink2_top=0x7f0802d6;

	public static final int box_pink3=0x7f0802d7;

	public static final int box_pink3_15=0x7f0802d8;

	public static final int box_pink_left=0x7f0802d9;

	public static final int box_pink_right=0x7f0802da;

	public static final int box_pink_top=0x7f0802db;

	public static final int box_white=0x7f0802dc;

	/**
	 * The checkbox and radio entries come in resting-state and transition pairs. The checked and
	 * unchecked resting states are 0x7f0802dd and 0x7f0802df, and the animation between them in
	 * each direction has its own value in between or after. Four checkbox names take
	 * 0x7f0802dd..0x7f0802e0 and four radio names take 0x7f0802e1..0x7f0802e4.
	 */
	public static final int btn_checkbox_checked_mtrl=0x7f0802dd;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f0802de;

	public static final int btn_checkbox_unchecked_mtrl=0x7f0802df;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0802e0;

	public static final int btn_radio_off_mtrl=0x7f0802e1;

	public static final int btn_radio_off_to_on_mtrl_animation=0x7f0802e2;

	public static final int btn_radio_on_mtrl=0x7f0802e3;

	public static final int btn_radio_on_to_off_mtrl_animation=0x7f0802e4;

	public static final int buff_friends_records=0x7f0802e5;

	public static final int buff_private_game=0x7f0802e6;

	public static final int buff_putting_stats=0x7f0802e7;

	public static final int button_text_color=0x7f0802e8;

	public static final int cart_icon=0x7f0802e9;

	public static final int circle_outline=0x7f0802ea;

	public static final int circle_white=0x7f0802eb;

	public static final int close_icon=0x7f0802ec;

	/**
	 * Names starting with com_facebook_ occupy 23 consecutive values, 0x7f0802ed through
	 * 0x7f080303. They sit in the middle of the table only because of where that prefix sorts, not
	 * because they form a separate block with its own base.
	 */
	public static final int com_facebook_auth_dialog_background=0x7f0802ed;

	public static final int com_facebook_auth_dialog_cancel_background=0x7f0802ee;

	public static final int com_facebook_auth_dialog_header_background=0x7f0802ef;

	public static final int com_facebook_button_background=0x7f0802f0;

	public static final int com_facebook_button_icon=0x7f0802f1;

	public static final int com_facebook_button_like_background=0x7f0802f2;

	public static final int com_facebook_button_like_icon_selected=0x7f0802f3;

	public static final int com_facebook_button_send_background=0x7f0802f4;

	public static final int com_facebook_button_send_icon_blue=0x7f0802f5;

	public static final int com_facebook_button_send_icon_white=0x7f0802f6;

	public static final int com_facebook_close=0x7f0802f7;

	public static final int com_facebook_favicon_blue=0x7f0802f8;

	public static final int com_facebook_profile_picture_blank_portrait=0x7f0802f9;

	public static final int com_facebook_profile_picture_blank_square=0x7f0802fa;

	public static final int com_facebook_send_button_icon=0x7f0802fb;

	/**
	 * The tooltip entries form a two-by-four grid: black and blue, each with background,
	 * bottomnub, topnub and xout. Within a colour the four are consecutive, so black runs
	 * 0x7f0802fc..0x7f0802ff and blue runs 0x7f080300..0x7f080303.
	 */
	public static final int com_facebook_tooltip_black_background=0x7f0802fc;

	public static final int com_facebook_tooltip_black_bottomnub=0x7f0802fd;

	public static final int com_facebook_tooltip_black_topnub=0x7f0802fe;

	public static final int com_facebook_tooltip_black_xout=0x7f0802ff;

	public static final int com_facebook_tooltip_blue_background=0x7f080300;

	public static final int com_facebook_tooltip_blue_bottomnub=0x7f080301;

	public static final int com_facebook_tooltip_blue_topnub=0x7f080302;

	public static final int com_facebook_tooltip_blue_xout=0x7f080303;

	public static final int common_full_open_on_phone=0x7f080304;

	/**
	 * The sign-in button entries split into icon and text forms, each in dark, light and disabled
	 * variants. Dark and light each add focused, normal and normal_background states, giving nine
	 * identifiers per form and eighteen in total, 0x7f080305 through 0x7f080316.
	 */
	public static final int common_google_signin_btn_icon_dark=0x7f080305;

	public static final int common_google_signin_btn_icon_dark_focused=0x7f080306;

	public static final int common_google_signin_btn_icon_dark_normal=0x7f080307;

	public static final int common_google_signin_btn_icon_dark_normal_background=0x7f080308;

	public static final int common_google_signin_btn_icon_disabled=0x7f080309;

	public static final int common_google_signin_btn_icon_light=0x7f08030a;

	public static final int common_google_signin_btn_icon_light_focused=0x7f08030b;

	public static final int common_google_signin_btn_icon_light_normal=0x7f08030c;

	public static final int common_google_signin_btn_icon_light_normal_background=0x7f08030d;

	public static final int common_google_signin_btn_text_dark=0x7f08030e;

	public static final int common_google_signin_btn_text_dark_focused=0x7f08030f;

	public static final int common_google_signin_btn_text_dark_normal=0x7f080310;

	public static final int common_google_signin_btn_text_dark_normal_background=0x7f080311;

	public static final int common_google_signin_btn_text_disabled=0x7f080312;

	public static final int common_google_signin_btn_text_light=0x7f080313;

	public static final int common_google_signin_btn_text_light_focused=0x7f080314;

	public static final int common_google_signin_btn_text_light_normal=0x7f080315;

	public static final int common_google_signin_btn_text_light_normal_background=0x7f080316;

	public static final int cursor_pink=0x7f080317;

	public static final int delete_x=0x7f080318;

	/**
	 * Names with the design_ prefix take five consecutive values, 0x7f080319..0x7f08031d. The
	 * visibility pair, 0x7f08031a and 0x7f08031b, holds one value for each state.
	 */
	public static final int design_fab_background=0x7f080319;

	public static final int design_ic_visibility=0x7f08031a;

	public static final int design_ic_visibility_off=0x7f08031b;

	public static final int design_password_eye=0x7f08031c;

	public static final int design_snackbar_background=0x7f08031d;

	public static final int dots=0x7f08031e;

	public static final int facebook_black=0x7f08031f;

	public static final int facebook_white=0x7f080320;

	public static final int fairway_map_basket=0x7f080321;

	public static final int fairway_map_tee=0x7f080322;

	/**
	 * The rounded-corner feed backgrounds are three separate identifiers, 0x7f080323 to
	 * 0x7f080325, one per colour. A caller picks the colour by picking the constant.
	 */
	public static final int feed_rounded_corner=0x7f080323;

	public static final int feed_rounded_corner_black=0x7f080324;

	public static final int feed_rounded_corner_grey=0x7f080325;

	public static final int feed_weather_line=0x7f080326;

	public static final int game_fairway_background=0x7f080327;

	public static final int game_modes=0x7f080328;

	public static final int google_play_badge_logo=0x7f080329;

	public static final int googleg_disabled_color_18=0x7f08032a;

	public static final int googleg_standard_color_18=0x7f08032b;

	/**
	 * The ic_-prefixed run is the largest in the class. It holds 108 fields from ic_arrow at
	 * 0x7f08032c to ic_zoom_out at 0x7f080397, since 0x397 - 0x32c = 107.
	 */
	public static final int ic_arrow=0x7f08032c;

	public static final int ic_arrow_back_black_24=0x7f08032d;

	public static final int ic_arrow_down_24dp=0x7f08032e;

	public static final int ic_arrow_secondary=0x7f08032f;

	public static final int ic_baseline_access_time_24=0x7f080330;

	public static final int ic_baseline_add_box_24=0x7f080331;

	public static final int ic_baseline_directions_car_24=0x7f080332;

	public static final int ic_baseline_height_24=0x7f080333;

	public static final int ic_baseline_insert_chart_outlined_24=0x7f080334;

	public static final int ic_baseline_layers_24=0x7f080335;

	public static final int ic_baseline_list_24_pink=0x7f080336;

	public static final int ic_baseline_location_on_24=0x7f080337;

	public static final int ic_baseline_location_on_24_pink=0x7f080338;

	public static final int ic_baseline_map_24=0x7f080339;

	public static final int ic_baseline_map_24_white=0x7f08033a;

	public static final int ic_baseline_share_24=0x7f08033b;

	public static final int ic_baseline_visibility_off_24=0x7f08033c;

	public static final int ic_baseline_visibility_off_24_white=0x7f08033d;

	public static final int ic_basket_24=0x7f08033e;

	public static final int ic_bubble_grey=0x7f08033f;

	public static final int ic_bubble_pink=0x7f080340;

	public static final int ic_camera_grey=0x7f080341;

	public static final int ic_check_24dp=0x7f080342;

	public static final int ic_clear_black_24=0x7f080343;

	public static final int ic_clock=0x7f080344;

	public static final int ic_clock_black=0x7f080345;

	public static final int ic_clock_black_24dp=0x7f080346;

	public static final int ic_compass_arrow=0x7f080347;

	public static final int ic_daily_streak=0x7f080348;

	public static final int ic_disc_icon=0x7f080349;

	public static final int ic_dots=0x7f08034a;

	public static final int ic_face_black_36dp=0x7f08034b;

	public static final int ic_fairway_compass=0x7f08034c;

	/**
	 * The ic_framecircle_ entries are six siblings with consecutive values,
	 * 0x7f08034d..0x7f080352. They are independent constants, so adding a seventh name would
	 * renumber every field that sorts after it.
	 */
	public static final int ic_framecircle_black=0x7f08034d;

	public static final int ic_framecircle_gold=0x7f08034e;

	public static final int ic_framecircle_pride=0x7f08034f;

	public static final int ic_framecircle_pride_discs=0x7f080350;

	public static final int ic_framecircle_summer=0x7f080351;

	public static final int ic_framecircle_supporter=0x7f080352;

	public static final int ic_gallery=0x7f080353;

	public static final int ic_gps=0x7f080354;

	public static final int ic_keyboard_black_24dp=0x7f080355;

	public static final int ic_launcher_app=0x7f080356;

	public static final int ic_launcher_background=0x7f080357;

	public static final int ic_launcher_foreground=0x7f080358;

	public static final int ic_like_pink=0x7f080359;

	public static final int ic_little_x=0x7f08035a;

	public static final int ic_location_black_white_inside=0x7f08035b;

	public static final int ic_location_permission=0x7f08035c;

	public static final int ic_location_played_white_inside=0x7f08035d;

	public static final int ic_location_red_white_inside=0x7f08035e;

	public static final int ic_m3_chip_check=0x7f08035f;

	public static final int ic_m3_chip_checked_circle=0x7f080360;

	public static final int ic_m3_chip_close=0x7f080361;

	public static final int ic_magnifying_glass=0x7f080362;

	public static final int ic_menu=0x7f080363;

	public static final int ic_merge=0x7f080364;

	public static final int ic_minus=0x7f080365;

	public static final int ic_move=0x7f080366;

	public static final int ic_mtrl_checked_circle=0x7f080367;

	public static final int ic_mtrl_chip_checked_black=0x7f080368;

	public static final int ic_mtrl_chip_checked_circle=0x7f080369;

	public static final int ic_mtrl_chip_close_circle=0x7f08036a;

	public static final int ic_nav=0x7f08036b;

	public static final int ic_no=0x7f08036c;

	public static final int ic_notification=0x7f08036d;

	public static final int ic_penalty=0x7f08036e;

	public static final int ic_people=0x7f08036f;

	public static final int ic_pin=0x7f080370;

	public static final int ic_plus=0x7f080371;

	public static final int ic_product_black=0x7f080372;

	public static final int ic_schedule_black_24dp=0x7f080373;

	public static final int ic_search_black_24=0x7f080374;

	public static final int ic_start_icon=0x7f080375;

	/**
	 * Each tab icon has a primary and a secondary entry one apart, for example ic_tab_feed_primary
	 * at 0x7f080378 and ic_tab_feed_secondary at 0x7f080379. Selected and unselected styling
	 * therefore means choosing between two constants.
	 */
	public static final int ic_tab_cart_primary=0x7f080376;

	public static final int ic_tab_cart_secondary=0x7f080377;

	public static final int ic_tab_feed_primary=0x7f080378;

	public static final int ic_tab_feed_secondary=0x7f080379;

	public static final int ic_tab_map_primary=0x7f08037a;

	public static final int ic_tab_map_secondary=0x7f08037b;

	/**
	 * The profile tab also has _notice variants, which interleave by name. primary is 0x7f08037c,
	 * primary_notice 0x7f08037d, secondary 0x7f08037e and secondary_notice 0x7f08037f, so
	 * "secondary" is two above "primary" here instead of one.
	 */
	public static final int ic_tab_profile_primary=0x7f08037c;

	public static final int ic_tab_profile_primary_notice=0x7f08037d;

	public static final int ic_tab_profile_secondary=0x7f08037e;

	public static final int ic_tab_profile_secondary_notice=0x7f08037f;

	public static final int ic_tab_stats_primary=0x7f080380;

	public static final int ic_tab_stats_secondary=0x7f080381;

	public static final int ic_tail_left=0x7f080382;

	public static final int ic_tail_right=0x7f080383;

	public static final int ic_upsi_logo_white=0x7f080384;

	/**
	 * The ic_w_ entries span seventeen values, 0x7f080385 to 0x7f080395. Clear, fog and pcloudy
	 * each have separate day and night entries, which are not adjacent because the dnn_ names sort
	 * between them. For example, ic_w_day_clear is 0x7f080385 and ic_w_night_clear is 0x7f080390.
	 */
	public static final int ic_w_day_clear=0x7f080385;

	public static final int ic_w_day_fog=0x7f080386;

	public static final int ic_w_day_pcloudy=0x7f080387;

	public static final int ic_w_dnn_bclouds=0x7f080388;

	public static final int ic_w_dnn_cloudy=0x7f080389;

	public static final int ic_w_dnn_lrain=0x7f08038a;

	public static final int ic_w_dnn_lsnow=0x7f08038b;

	public static final int ic_w_dnn_rain=0x7f08038c;

	public static final int ic_w_dnn_showers=0x7f08038d;

	public static final int ic_w_dnn_snow=0x7f08038e;

	public static final int ic_w_dnn_thunder=0x7f08038f;

	public static final int ic_w_night_clear=0x7f080390;

	public static final int ic_w_night_fog=0x7f080391;

	public static final int ic_w_night_pcloudy=0x7f080392;

	public static final int ic_w_sunrise=0x7f080393;

	public static final int ic_w_sunset=0x7f080394;

	public static final int ic_w_wind=0x7f080395;

	public static final int ic_yes=0x7f080396;

	public static final int ic_zoom_out=0x7f080397;

	public static final int iiro_muumi=0x7f080398;

	public static final int innova_intro_splash=0x7f080399;

	public static final int instagram_white=0x7f08039a;

	public static final int item_selected_rounded_corners=0x7f08039b;

	public static final int live_feed_rounded_corner=0x7f08039c;

	public static final int logo_black=0x7f08039d;

	public static final int logo_white=0x7f08039e;

	/**
	 * The m3_-prefixed entries precede the material_ ones because '3' sorts before 'a'. They cover
	 * 0x7f08039f..0x7f0803a9, and material_cursor_drawable follows at 0x7f0803aa.
	 */
	public static final int m3_appbar_background=0x7f08039f;

	public static final int m3_avd_hide_password=0x7f0803a0;

	public static final int m3_avd_show_password=0x7f0803a1;

	public static final int m3_password_eye=0x7f0803a2;

	public static final int m3_popupmenu_background_overlay=0x7f0803a3;

	public static final int m3_radiobutton_ripple=0x7f0803a4;

	public static final int m3_selection_control_ripple=0x7f0803a5;

	public static final int m3_tabs_background=0x7f0803a6;

	public static final int m3_tabs_line_indicator=0x7f0803a7;

	public static final int m3_tabs_rounded_line_indicator=0x7f0803a8;

	public static final int m3_tabs_transparent_background=0x7f0803a9;

	public static final int material_cursor_drawable=0x7f0803aa;

	public static final int material_ic_calendar_black_24dp=0x7f0803ab;

	public static final int material_ic_clear_black_24dp=0x7f0803ac;

	public static final int material_ic_edit_black_24dp=0x7f0803ad;

	public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f0803ae;

	public static final int material_ic_keyboard_arrow_next_black_24dp=0x7f0803af;

	public static final int material_ic_keyboard_arrow_previous_black_24dp=0x7f0803b0;

	public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f0803b1;

	public static final int material_ic_menu_arrow_down_black_24dp=0x7f0803b2;

	public static final int material_ic_menu_arrow_up_black_24dp=0x7f0803b3;

	public static final int maybe_grey=0x7f0803b4;

	public static final int message_notification=0x7f0803b5;

	/**
	 * The ten messenger_ entries run from 0x7f0803b6 to 0x7f0803bf. Blue and white variants of
	 * each shape are separate fields, so bubble_large_blue and bubble_large_white differ by one.
	 */
	public static final int messenger_bubble_large_blue=0x7f0803b6;

	public static final int messenger_bubble_large_white=0x7f0803b7;

	public static final int messenger_bubble_small_blue=0x7f0803b8;

	public static final int messenger_bubble_small_white=0x7f0803b9;

	public static final int messenger_button_blue_bg_round=0x7f0803ba;

	public static final int messenger_button_blue_bg_selector=0x7f0803bb;

	public static final int messenger_button_send_round_shadow=0x7f0803bc;

	public static final int messenger_button_white_bg_round=0x7f0803bd;

	public static final int messenger_button_white_bg_selector=0x7f0803be;

	public static final int messenger_white=0x7f0803bf;

	public static final int minimal_next_icon=0x7f0803c0;

	public static final int mtrl_bottomsheet_drag_handle=0x7f0803c1;

	/**
	 * The checkbox button names encode a from-state and a to-state. checked_unchecked (0x7f0803c3)
	 * and unchecked_checked (0x7f0803cb) are different identifiers, so the direction of a
	 * transition is chosen by which constant is passed.
	 */
	public static final int mtrl_checkbox_button=0x7f0803c2;

	public static final int mtrl_checkbox_button_checked_unchecked=0x7f0803c3;

	public static final int mtrl_checkbox_button_icon=0x7f0803c4;

	public static final int mtrl_checkbox_button_icon_checked_indeterminate=0x7f0803c5;

	public static final int mtrl_checkbox_button_icon_checked_unchecked=0x7f0803c6;

	public static final int mtrl_checkbox_button_icon_indeterminate_checked=0x7f0803c7;

	public static final int mtrl_checkbox_button_icon_indeterminate_unchecked=0x7f0803c8;

	public static final int mtrl_checkbox_button_icon_unchecked_checked=0x7f0803c9;

	public static final int mtrl_checkbox_button_icon_unchecked_indeterminate=0x7f0803ca;

	public static final int mtrl_checkbox_button_unchecked_checked=0x7f0803cb;

	public static final int mtrl_dialog_background=0x7f0803cc;

	public static final int mtrl_dropdown_arrow=0x7f0803cd;

	public static final int mtrl_ic_arrow_drop_down=0x7f0803ce;

	public static final int mtrl_ic_arrow_drop_up=0x7f0803cf;

	public static final int mtrl_ic_cancel=0x7f0803d0;

	public static final int mtrl_ic_check_mark=0x7f0803d1;

	public static final int mtrl_ic_checkbox_checked=0x7f0803d2;

	public static final int mtrl_ic_checkbox_unchecked=0x7f0803d3;

	public static final int mtrl_ic_error=0x7f0803d4;

	public static final int mtrl_ic_indeterminate=0x7f0803d5;

	public static final int mtrl_navigation_bar_item_background=0x7f0803d6;

	public static final int mtrl_popupmenu_background=0x7f0803d7;

	public static final int mtrl_popupmenu_background_overlay=0x7f0803d8;

	/**
	 * In the switch thumb entries, word order in the name matters. checked_pressed is 0x7f0803db
	 * and pressed_checked is 0x7f0803de, and these are two distinct resources; swapping the words
	 * selects a different drawable.
	 */
	public static final int mtrl_switch_thumb=0x7f0803d9;

	public static final int mtrl_switch_thumb_checked=0x7f0803da;

	public static final int mtrl_switch_thumb_checked_pressed=0x7f0803db;

	public static final int mtrl_switch_thumb_checked_unchecked=0x7f0803dc;

	public static final int mtrl_switch_thumb_pressed=0x7f0803dd;

	public static final int mtrl_switch_thumb_pressed_checked=0x7f0803de;

	public static final int mtrl_switch_thumb_pressed_unchecked=0x7f0803df;

	public static final int mtrl_switch_thumb_unchecked=0x7f0803e0;

	public static final int mtrl_switch_thumb_unchecked_checked=0x7f0803e1;

	public static final int mtrl_switch_thumb_unchecked_pressed=0x7f0803e2;

	/**
	 * The track and its decoration are two fields, 0x7f0803e3 and 0x7f0803e4. A switch that draws
	 * both needs both constants.
	 */
	public static final int mtrl_switch_track=0x7f0803e3;

	public static final int mtrl_switch_track_decoration=0x7f0803e4;

	public static final int mtrl_tabs_default_indicator=0x7f0803e5;

	public static final int navigation_empty_icon=0x7f0803e6;

	public static final int new_store_part_noshadow=0x7f0803e7;

	public static final int new_top_part_noshadow=0x7f0803e8;

	/**
	 * The numbered nfb_ entries pair their digits with adjacent values, for example
	 * nfb_putting_stats_1 and _2 at 0x7f0803ee and 0x7f0803ef. Names must be used exactly as
	 * spelled here, because a field reference that does not match fails to compile.
	 */
	public static final int nfb_location_activity_1=0x7f0803e9;

	public static final int nfb_location_activity_2=0x7f0803ea;

	public static final int nfb_mute_friend=0x7f0803eb;

	public static final int nfb_mute_friend_two=0x7f0803ec;

	public static final int nfb_penalty=0x7f0803ed;

	public static final int nfb_putting_stats_1=0x7f0803ee;

	public static final int nfb_putting_stats_2=0x7f0803ef;

	public static final int nfb_rating_overall_number=0x7f0803f0;

	public static final int nfb_rating_overall_ranking=0x7f0803f1;

	public static final int nfb_rating_overall_stats=0x7f0803f2;

	public static final int nfb_rating_overall_toggle=0x7f0803f3;

	public static final int nfb_route_point_buttons_1=0x7f0803f4;

	public static final int nfb_route_point_buttons_2=0x7f0803f5;

	public static final int nfb_set_penalty=0x7f0803f6;

	/**
	 * The statistics entries alternate by colour within each number, black then pink.
	 * nfb_statistics_2_pink is therefore 0x7f0803f7 + 3 = 0x7f0803fa, two above
	 * nfb_statistics_1_pink, not one.
	 */
	public static final int nfb_statistics_1_black=0x7f0803f7;

	public static final int nfb_statistics_1_pink=0x7f0803f8;

	public static final int nfb_statistics_2_black=0x7f0803f9;

	public static final int nfb_statistics_2_pink=0x7f0803fa;

	public static final int nfb_statistics_3_black=0x7f0803fb;

	public static final int nfb_statistics_3_pink=0x7f0803fc;

	/**
	 * The five map entries are consecutive, 0x7f0803fd through 0x7f080401. Digit n maps to
	 * nfb_virutal_map_1 + (n - 1) while the run stays unbroken.
	 */
	public static final int nfb_virutal_map_1=0x7f0803fd;

	public static final int nfb_virutal_map_2=0x7f0803fe;

	public static final int nfb_virutal_map_3=0x7f0803ff;

	public static final int nfb_virutal_map_4=0x7f080400;

	public static final int nfb_virutal_map_5=0x7f080401;

	public static final int no_disc=0x7f080402;

	public static final int no_grey=0x7f080403;

	/**
	 * The notification_ entries take eleven consecutive values, 0x7f080404..0x7f08040e. They are
	 * followed by notify_panel_notification_icon_bg, because "notific" sorts before "notify".
	 */
	public static final int notification_action_background=0x7f080404;

	public static final int notification_bg=0x7f080405;

	public static final int notification_bg_low=0x7f080406;

	public static final int notification_bg_low_normal=0x7f080407;

	public static final int notification_bg_low_pressed=0x7f080408;

	public static final int notification_bg_normal=0x7f080409;

	public static final int notification_bg_normal_pressed=0x7f08040a;

	public static final int notification_icon_background=0x7f08040b;

	public static final int notification_template_icon_bg=0x7f08040c;

	public static final int notification_template_icon_low_bg=0x7f08040d;

	public static final int notification_tile_bg=0x7f08040e;

	public static final int notify_panel_notification_icon_bg=0x7f08040f;

	public static final int oval_button=0x7f080410;

	public static final int oval_round_putts=0x7f080411;

	public static final int oval_round_white=0x7f080412;

	public static final int people_white=0x7f080413;

	public static final int pink_marker=0x7f080414;

	public static final int places_autocomplete_toolbar_shadow=0x7f080415;

	public static final int places_ic_clear=0x7f080416;

	public static final int places_ic_search=0x7f080417;

	/**
	 * Dark and light forms of the same attribution image appear twice under two prefixes.
	 * places_powered_by_google_dark/_light are 0x7f080418/0x7f080419, and
	 * powered_by_google_dark/_light are 0x7f08041e/0x7f08041f. They are four distinct identifiers.
	 */
	public static final int places_powered_by_google_dark=0x7f080418;

	public static final int places_powered_by_google_light=0x7f080419;

	public static final int plastic_footer_active=0x7f08041a;

	public static final int plastic_header=0x7f08041b;

	public static final int plastic_header_active=0x7f08041c;

	public static final int plastic_item_active=0x7f08041d;

	public static final int powered_by_google_dark=0x7f08041e;

	public static final int powered_by_google_light=0x7f08041f;

	public static final int preference_list_divider_material=0x7f080420;

	public static final int prodigy_logo_white=0x7f080421;

	public static final int quantum_ic_arrow_back_grey600_24=0x7f080422;

	public static final int quantum_ic_clear_grey600_24=0x7f080423;

	public static final int quantum_ic_cloud_off_vd_theme_24=0x7f080424;

	public static final int quantum_ic_search_grey600_24=0x7f080425;

	public static final int radio_checked=0x7f080426;

	public static final int radio_unchecked=0x7f080427;

	/**
	 * The rating badges form a five-letter, three-digit grid of fifteen consecutive values from
	 * 0x7f080428. Letter index i (a=0) and digit d give rating_badge_a1 + 3*i + (d - 1). For c2
	 * that is 0x7f080428 + 6 + 1 = 0x7f08042f, which matches the field below. The formula holds
	 * only while the grid stays contiguous.
	 */
	public static final int rating_badge_a1=0x7f080428;

	public static final int rating_badge_a2=0x7f080429;

	public static final int rating_badge_a3=0x7f08042a;

	public static final int rating_badge_b1=0x7f08042b;

	public static final int rating_badge_b2=0x7f08042c;

	public static final int rating_badge_b3=0x7f08042d;

	public static final int rating_badge_c1=0x7f08042e;

	public static final int rating_badge_c2=0x7f08042f;

	public static final int rating_badge_c3=0x7f080430;

	public static final int rating_badge_d1=0x7f080431;

	public static final int rating_badge_d2=0x7f080432;

	public static final int rating_badge_d3=0x7f080433;

	public static final int rating_badge_e1=0x7f080434;

	public static final int rating_badge_e2=0x7f080435;

	public static final int rating_badge_e3=0x7f080436;

	public static final int rounded_corner_button=0x7f080437;

	/**
	 * rounded_corners_45 follows rounded_corner_button because '_' sorts before 's'. It precedes
	 * rounded_corners_pink because '4' sorts before 'p'.
	 */
	public static final int rounded_corners_45=0x7f080438;

	public static final int rounded_corners_pink=0x7f080439;

	public static final int share_throw=0x7f08043a;

	/**
	 * The three skins_help entries are consecutive, 0x7f08043b..0x7f08043d, so step n is
	 * skins_help_1 + (n - 1). skins_selected follows immediately at 0x7f08043e.
	 */
	public static final int skins_help_1=0x7f08043b;

	public static final int skins_help_2=0x7f08043c;

	public static final int skins_help_3=0x7f08043d;

	public static final int skins_selected=0x7f08043e;

	public static final int spinner_upsi=0x7f08043f;

	public static final int splash_background=0x7f080440;

	public static final int splash_bitmap=0x7f080441;

	public static final int splashscreen_background=0x7f080442;

	public static final int sticker_black_gold=0x7f080443;

	/**
	 * The four store_ states are consecutive, 0x7f080444..0x7f080447, in name order closed, error,
	 * no_connection, open. That is alphabetical, not any lifecycle order, so a numeric offset does
	 * not track state progression.
	 */
	public static final int store_closed=0x7f080444;

	public static final int store_error=0x7f080445;

	public static final int store_no_connection=0x7f080446;

	public static final int store_open=0x7f080447;

	public static final int sync_icon=0x7f080448;

	public static final int test_level_drawable=0x7f080449;

	public static final int tiktok_white=0x7f08044a;

	/**
	 * toggle_off and toggle_on are 0x7f08044b and 0x7f08044c. toggle_selector is a third, separate
	 * identifier at 0x7f08044d; referencing it does not reference the other two.
	 */
	public static final int toggle_off=0x7f08044b;

	public static final int toggle_on=0x7f08044c;

	public static final int toggle_selector=0x7f08044d;

	public static final int tooltip_frame_dark=0x7f08044e;

	public static final int tooltip_frame_light=0x7f08044f;

	public static final int trash_bin=0x7f080450;

	/**
	 * This name sorts before the block of fields that follows it because '_' precedes 's', so it
	 * takes 0x7f080451 just ahead of that block.
	 */
	public static final int up_profiilikuva=0x7f080451;

	public static final int upsi_black_android_europe_map=0x7f080452;

	public static final int upsi_black_android_feed_fi=0x7f080453;

	public static final int upsi_black_tdm_example_full_android=0x7f080454;

	public static final int upsi_button_pink_border=0x7f080455;

	public static final int upsi_scramble_android_rotato_withframe=0x7f080456;

	public static final int upsi_scramble_feed=0x7f080457;

	public static final int upsi_scramble_selected_small=0x7f080458;

	public static final int upsi_skins_android=0x7f080459;

	public static final int upsi_skins_selected_small=0x7f08045a;

	public static final int upsi_square_scramble_rules=0x7f08045b;

	public static final int upsi_square_scramble_select=0x7f08045c;

	public static final int upsi_square_summary=0x7f08045d;

	public static final int uusi_logo=0x7f08045e;

	public static final int white_rounded_corners=0x7f08045f;

	/**
	 * This is the last field and the top of the run at 0x7f080460. Its sibling entries no_grey
	 * (0x7f080403) and maybe_grey (0x7f0803b4) sit far away, because placement follows name order
	 * only. Grouping by meaning is never reflected in the numbers.
	 */
	public static final int yes_grey=0x7f080460;

}
