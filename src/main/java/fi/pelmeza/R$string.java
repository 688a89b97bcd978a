/*
 * Gives each user-facing text of the app a fixed int identifier, so Java code can name a string
 * through a constant instead of a literal number. No code runs here and no state is kept; the
 * class is only a table of static final int constants. Each one is a compile-time constant, so it
 * can serve as a case label. Names are sorted by character code, where '_' sorts after every
 * capital letter and digits sort before them. Values rise by exactly one from each name to the
 * next within each run of the table. The constants are keys meant for a string lookup; no method
 * in this file reads them.
 */
package fi.pelmeza;

/**
 * Declared final and holding only static members, so nothing extends it and no instance is needed
 * to read a value. Every value is distinct because each run is strictly increasing and the runs do
 * not overlap. A switch over these constants therefore cannot hit a duplicate case label. Each
 * field is a constant variable under the Java language rules, so its number is fixed into every
 * class that uses it when that class is compiled. If a value here changes, every class that uses
 * it must be recompiled too; otherwise it keeps the old number.
 */
public final class R$string {
    /**
     * First and lowest value in the table: 0x7f1200dd is 2131886301 in decimal, which is the form
     * a logged int would show. The top hex digits 7f leave the sign bit clear, so this value and
     * every value below it is a positive int. A check such as id > 0 holds for all of them.
     */
    public static final int CLOSED_LAYOUTS_TEXT = 0x7f1200dd;
    /**
     * Sits one above its TEXT partner: 0x7f1200dd + 1 = 0x7f1200de. That closeness comes only from
     * the sorted order of the names, not from any link the code states between the two. Refer to
     * each one by name rather than by adding an offset to the other.
     */
    public static final int CLOSED_LAYOUTS_TITLE = 0x7f1200de;
    /**
     * Comes after both CLOSED_LAYOUTS_ entries because the fifth character 'I' sorts after 'E'.
     * That gives 0x7f1200df, the next number after 0x7f1200de.
     */
    public static final int CLOSING_DATE = 0x7f1200df;
    public static final int COMING_SOON = 0x7f1200e0;
    public static final int COMING_SUMMER_2022 = 0x7f1200e1;
    public static final int COMMON_KEY = 0x7f1200e2;
    public static final int CONTINUE = 0x7f1200e3;
    public static final int CONTINUE_GAME_BUTTON = 0x7f1200e4;
    /**
     * A name that is a prefix of another sorts first. So CONTINUE_GAME_BUTTON takes 0x7f1200e4 and
     * this longer name takes 0x7f1200e5, just before CONTINUE_ROUND at 0x7f1200e6.
     */
    public static final int CONTINUE_GAME_BUTTON_AT = 0x7f1200e5;
    public static final int CONTINUE_ROUND = 0x7f1200e6;
    /**
     * COUNT (0x7f1200e7) and COUNT_ONE (0x7f1200e8) are separate keys one apart. Code that needs
     * the _ONE text must name COUNT_ONE. Writing COUNT + 1 only happens to match because of where
     * the names sort.
     */
    public static final int COUNT = 0x7f1200e7;
    public static final int COUNT_ONE = 0x7f1200e8;
    public static final int COURSE_ADD_EXIT_SUBTITLE = 0x7f1200e9;
    public static final int COURSE_AREA_BUFF_FIRST_PAGE_TITLE = 0x7f1200ea;
    public static final int COURSE_AREA_BUFF_SECOND_PAGE_TITLE = 0x7f1200eb;
    public static final int COURSE_AREA_BUFF_SELECTION_INFO_TITLE = 0x7f1200ec;
    public static final int COURSE_AREA_BUFF_SELECTION_PAGE_TITLE = 0x7f1200ed;
    public static final int COURSE_AREA_BUFF_SELECTION_TITLE = 0x7f1200ee;
    public static final int COURSE_AREA_FOLLOW_INFO = 0x7f1200ef;
    /**
     * This base key and its _EMPTY and _ONE variants sit next to each other in value order:
     * 0x7f1200f0, 0x7f1200f1 and 0x7f1200f2. Each variant is its own key, and the values do not
     * encode which variant a caller wants.
     */
    public static final int COURSE_AREA_FOLLOW_INGRESS = 0x7f1200f0;
    public static final int COURSE_AREA_FOLLOW_INGRESS_EMPTY = 0x7f1200f1;
    public static final int COURSE_AREA_FOLLOW_INGRESS_ONE = 0x7f1200f2;
    public static final int COURSE_AREA_FOLLOW_TITLE = 0x7f1200f3;
    public static final int COURSE_AREA_UNFOLLOW_INFO = 0x7f1200f4;
    public static final int COURSE_CHANGE_VISIBILITY_SUBTITLE = 0x7f1200f5;
    public static final int COURSE_CHANGE_VISIBILITY_TITLE = 0x7f1200f6;
    public static final int COURSE_CLOSING_DATE_INVALID = 0x7f1200f7;
    public static final int COURSE_CLOSING_DATE_NO_SELECTED = 0x7f1200f8;
    public static final int COURSE_CLOSING_DATE_SELECTED = 0x7f1200f9;
    public static final int COURSE_CLOSING_DATE_TITLE = 0x7f1200fa;
    public static final int COURSE_COMMENT_TITLE = 0x7f1200fb;
    /**
     * The field holds the identifier 0x7f1200fc, not any version number. Whatever version text the
     * key points to has to be fetched through a lookup; reading this int directly yields only the
     * key.
     */
    public static final int COURSE_DATABASE_VERSION = 0x7f1200fc;
    public static final int COURSE_DETAILS_ALL_GAMES_HERE_LABEL = 0x7f1200fd;
    public static final int COURSE_DETAILS_ALL_GAMES_HERE_NAME = 0x7f1200fe;
    public static final int COURSE_DETAILS_ALL_TIME_BEST_TITLE = 0x7f1200ff;
    public static final int COURSE_DETAILS_CLOSED = 0x7f120100;
    public static final int COURSE_DETAILS_INCOMPLETE_GAMES_HERE_LABEL = 0x7f120101;
    public static final int COURSE_DETAILS_INGRESS = 0x7f120102;
    public static final int COURSE_DETAILS_LAST_UPDATED = 0x7f120103;
    public static final int COURSE_DETAILS_NONE_GAMES_HERE_LABEL = 0x7f120104;
    public static final int COURSE_DETAILS_ONE_GAME_HERE_LABEL = 0x7f120105;
    public static final int COURSE_DETAILS_PRIVATE = 0x7f120106;
    public static final int COURSE_DETAILS_SEASON_BEST_TITLE = 0x7f120107;
    public static final int COURSE_DETAILS_TEMPORARY = 0x7f120108;
    public static final int COURSE_EDIT_ADD = 0x7f120109;
    public static final int COURSE_EDIT_ALERT_NOTCHANGE_INGRESS = 0x7f12010a;
    public static final int COURSE_EDIT_ALERT_NOTCHANGE_TITLE = 0x7f12010b;
    public static final int COURSE_EDIT_ALL = 0x7f12010c;
    public static final int COURSE_EDIT_CHANGE_LAYOUT_LOCATION = 0x7f12010d;
    public static final int COURSE_EDIT_CLOSE = 0x7f12010e;
    public static final int COURSE_EDIT_CLOSE_CONFIRMATION_INGRESS = 0x7f12010f;
    public static final int COURSE_EDIT_CLOSE_CONFIRMATION_TITLE = 0x7f120110;
    public static final int COURSE_EDIT_ERROR = 0x7f120111;
    public static final int COURSE_EDIT_EXIT_SUBTITLE = 0x7f120112;
    public static final int COURSE_EDIT_EXIT_TITLE = 0x7f120113;
    public static final int COURSE_EDIT_INGRESS = 0x7f120114;
    public static final int COURSE_EDIT_LOCATION_NO_CHANGES = 0x7f120115;
    public static final int COURSE_EDIT_LOCATION_TOO_CLOSE = 0x7f120116;
    public static final int COURSE_EDIT_MAKE_PRIVATE = 0x7f120117;
    public static final int COURSE_EDIT_MAKE_PRIVATE_CONFIRMATION_INGRESS = 0x7f120118;
    public static final int COURSE_EDIT_MAKE_PRIVATE_CONFIRMATION_TITLE = 0x7f120119;
    public static final int COURSE_EDIT_NAME = 0x7f12011a;
    public static final int COURSE_EDIT_NAME_FORCED = 0x7f12011b;
    /**
     * These three names show the sort rule at work. COURSE_EDIT_NAME_NO_CHANGES comes first, at
     * 0x7f12011c. NOT_FOUND comes next at 0x7f12011d, ahead of NO_CHANGE at 0x7f12011e. It is
     * placed there because 'T' (code 0x54) sorts before '_' (code 0x5F) at the point where NOT_
     * and NO_ differ.
     */
    public static final int COURSE_EDIT_NAME_NO_CHANGES = 0x7f12011c;
    public static final int COURSE_EDIT_NOT_FOUND = 0x7f12011d;
    public static final int COURSE_EDIT_NO_CHANGE = 0x7f12011e;
    public static final int COURSE_EDIT_PLACE = 0x7f12011f;
    public static final int COURSE_EDIT_PLACE_CORRECT_LOCATION = 0x7f120120;
    public static final int COURSE_EDIT_PLACE_FORCED = 0x7f120121;
    public static final int COURSE_EDIT_SAVE_SUBTITLE = 0x7f120122;
    public static final int COURSE_EDIT_SAVE_TITLE = 0x7f120123;
    public static final int COURSE_EDIT_THANK_YOU_INGRESS = 0x7f120124;
    public static final int COURSE_EDIT_THANK_YOU_SUBTITLE = 0x7f120125;
    public static final int COURSE_EDIT_THANK_YOU_TITLE = 0x7f120126;
    public static final int COURSE_EDIT_TOUCH = 0x7f120127;
    public static final int COURSE_FEED_EMPTY = 0x7f120128;
    public static final int COURSE_FEED_EMPTY_NOCITY = 0x7f120129;
    public static final int COURSE_INFO_VISIBILITY_AND_UPDATED = 0x7f12012a;
    public static final int COURSE_LOCATION_EDIT_NAME = 0x7f12012b;
    public static final int COURSE_LOCATION_EDIT_NAME_FORCED = 0x7f12012c;
    public static final int COURSE_LOCATION_NO_SELECTED = 0x7f12012d;
    public static final int COURSE_LOCATION_TITLE = 0x7f12012e;
    public static final int COURSE_MAP_TITLE = 0x7f12012f;
    public static final int COURSE_NAME_PLACEHOLDER = 0x7f120130;
    public static final int COURSE_NAVIGATE = 0x7f120131;
    public static final int COURSE_NOT_SELECTED_CONTINUE_GAME = 0x7f120132;
    /**
     * The OFFICIAL_ entries here and the PRIVATE_ entries further down share suffixes in the same
     * order. The two groups still hold different numbers, for example CHANGE_LAYOUT_NAME at
     * 0x7f120133 here against 0x7f120143 in the PRIVATE_ group. So one group cannot stand in for
     * the other.
     */
    public static final int COURSE_OFFICIAL_CHANGE_LAYOUT_NAME = 0x7f120133;
    public static final int COURSE_OFFICIAL_CHANGE_LOCATION = 0x7f120134;
    public static final int COURSE_OFFICIAL_CHANGE_LOCATION_NAME = 0x7f120135;
    public static final int COURSE_OFFICIAL_CHANGE_LOCATION_SAVE_SUBTITLE = 0x7f120136;
    public static final int COURSE_OFFICIAL_CHANGE_LOCATION_SAVE_TITLE = 0x7f120137;
    public static final int COURSE_OFFICIAL_CHANGE_LOCATION_SUBTITLE = 0x7f120138;
    public static final int COURSE_OFFICIAL_CHANGE_MAP = 0x7f120139;
    public static final int COURSE_OFFICIAL_CHANGE_NAME_SAVE_SUBTITLE = 0x7f12013a;
    public static final int COURSE_OFFICIAL_CHANGE_NAME_SAVE_TITLE = 0x7f12013b;
    public static final int COURSE_OFFICIAL_CHANGE_NAME_SUBTITLE = 0x7f12013c;
    public static final int COURSE_OFFICIAL_CLOSE = 0x7f12013d;
    public static final int COURSE_OFFICIAL_CLOSE_DIALOG_SUBTITLE = 0x7f12013e;
    public static final int COURSE_OFFICIAL_CLOSE_DIALOG_TITLE = 0x7f12013f;
    public static final int COURSE_OFFICIAL_EDIT_SUBTITLE = 0x7f120140;
    public static final int COURSE_OFFICIAL_EDIT_TITLE = 0x7f120141;
    public static final int COURSE_PHOTOS = 0x7f120142;
    /**
     * This group starts exactly 0x10 (16) above the matching OFFICIAL_ entry, because both groups
     * have 16 names and are adjacent in sort order. Any other distance between matching entries
     * would break that pattern, so no code should rely on it.
     */
    public static final int COURSE_PRIVATE_CHANGE_LAYOUT_NAME = 0x7f120143;
    public static final int COURSE_PRIVATE_CHANGE_LOCATION = 0x7f120144;
    public static final int COURSE_PRIVATE_CHANGE_LOCATION_NAME = 0x7f120145;
    public static final int COURSE_PRIVATE_CHANGE_LOCATION_SAVE_SUBTITLE = 0x7f120146;
    public static final int COURSE_PRIVATE_CHANGE_LOCATION_SAVE_TITLE = 0x7f120147;
    public static final int COURSE_PRIVATE_CHANGE_LOCATION_SUBTITLE = 0x7f120148;
    public static final int COURSE_PRIVATE_CHANGE_MAP = 0x7f120149;
    public static final int COURSE_PRIVATE_CHANGE_NAME_SAVE_SUBTITLE = 0x7f12014a;
    public static final int COURSE_PRIVATE_CHANGE_NAME_SAVE_TITLE = 0x7f12014b;
    public static final int COURSE_PRIVATE_CHANGE_NAME_SUBTITLE = 0x7f12014c;
    public static final int COURSE_PRIVATE_CLOSE = 0x7f12014d;
    public static final int COURSE_PRIVATE_CLOSE_DIALOG_SUBTITLE = 0x7f12014e;
    public static final int COURSE_PRIVATE_CLOSE_DIALOG_TITLE = 0x7f12014f;
    public static final int COURSE_PRIVATE_EDIT_SUBTITLE = 0x7f120150;
    public static final int COURSE_PRIVATE_EDIT_TITLE = 0x7f120151;
    public static final int COURSE_PUBLISH_HANDLE_DECLINE_AND_CLOSE = 0x7f120152;
    public static final int COURSE_PUBLISH_HANDLE_DECLINE_BUT_KEEP_PRIVATE = 0x7f120153;
    public static final int COURSE_PUBLISH_HANDLE_MERGE_TO_EXISTING = 0x7f120154;
    public static final int COURSE_PUBLISH_HANDLE_NEW_OFFICIAL = 0x7f120155;
    public static final int COURSE_PUBLISH_HANDLE_TITLE = 0x7f120156;
    public static final int COURSE_PUBLISH_HANDLE_UPDATES_EXISTING = 0x7f120157;
    /**
     * This name is the longest in this run, but length has no effect on its value. It is still the
     * next number, 0x7f120158, after COURSE_PUBLISH_HANDLE_UPDATES_EXISTING at 0x7f120157.
     */
    public static final int COURSE_PUBLISH_MERGE_FAILED_UNFINISHED_GAMES_ON_COURSE_MESSAGE = 0x7f120158;
    public static final int COURSE_PUBLISH_MERGE_FAILED_UNFINISHED_GAMES_ON_COURSE_TITLE = 0x7f120159;
    public static final int COURSE_PUBLISH_SELECT_TO_ENABLE_UPDATES = 0x7f12015a;
    public static final int COURSE_PUBLISH_UPDATING_IDENTICAL_CANCEL_ITS_A_DUPLICATE = 0x7f12015b;
    public static final int COURSE_PUBLISH_UPDATING_IDENTICAL_COURSE_WARNING = 0x7f12015c;
    public static final int COURSE_PUBLISH_UPDATING_IDENTICAL_NO_ITS_AN_UPDATE = 0x7f12015d;
    public static final int COURSE_PUBLISH_WARN_LOW_SIMILARITY_SCORE = 0x7f12015e;
    public static final int COURSE_SEARCH_FIND_TITLE = 0x7f12015f;
    public static final int COURSE_SEARCH_FOR_WEATHER_TITLE = 0x7f120160;
    public static final int COURSE_SEARCH_INDEX_DESCRIPTION = 0x7f120161;
    public static final int COURSE_SEARCH_LAYOUTS_MULTIPLE_MULTI_LENGTH = 0x7f120162;
    public static final int COURSE_SEARCH_LAYOUTS_MULTIPLE_SINGLE_LENGTH = 0x7f120163;
    /**
     * LAYOUTS_SINGLE (0x7f120164) comes before LAYOUT_LOCATION (0x7f120165). After the shared
     * LAYOUT, 'S' sorts before '_', so the plural-looking name comes first even though it is
     * longer.
     */
    public static final int COURSE_SEARCH_LAYOUTS_SINGLE = 0x7f120164;
    public static final int COURSE_SEARCH_LAYOUT_LOCATION = 0x7f120165;
    public static final int COURSE_SEARCH_OPTION_ADD_COURSE_INGRESS = 0x7f120166;
    public static final int COURSE_SEARCH_OPTION_ADD_COURSE_TITLE = 0x7f120167;
    public static final int COURSE_SEARCH_OPTION_CURRENT_LOCATION_INGRESS = 0x7f120168;
    public static final int COURSE_SEARCH_OPTION_CURRENT_LOCATION_TITLE = 0x7f120169;
    public static final int COURSE_SEARCH_SELECT = 0x7f12016a;
    public static final int COURSE_SELECTED_CONTINUE_GAME = 0x7f12016b;
    public static final int COURSE_SELECTED_START_GAME = 0x7f12016c;
    public static final int COURSE_VISIBILITY_TITLE = 0x7f12016d;
    public static final int CREATE_USER_HELP = 0x7f12016e;
    public static final int CREATE_USER_INGRESS = 0x7f12016f;
    public static final int CREATE_USER_TITLE = 0x7f120170;
    /**
     * The DATABASE_RESET_ entries sort by suffix, not by the order a reset takes place.
     * DOWNLOADING_COURSES (0x7f120172) sits below UPLOADING_GAMES (0x7f120177), so comparing these
     * numbers tells nothing about which step comes first.
     */
    public static final int DATABASE_RESET_CONFIRM_CLOSE = 0x7f120171;
    public static final int DATABASE_RESET_DOWNLOADING_COURSES = 0x7f120172;
    public static final int DATABASE_RESET_FAILED_TEXT = 0x7f120173;
    public static final int DATABASE_RESET_FAILED_TITLE = 0x7f120174;
    public static final int DATABASE_RESET_TITLE = 0x7f120175;
    public static final int DATABASE_RESET_TITLE_NO_NETWORK = 0x7f120176;
    public static final int DATABASE_RESET_UPLOADING_GAMES = 0x7f120177;
    public static final int DELIVERY_INFO = 0x7f120178;
    public static final int DEVELOPER_ERROR_TITLE = 0x7f120179;
    public static final int DIALOG_ADD_EMAIL_BUTTON = 0x7f12017a;
    public static final int DIALOG_ADD_EMAIL_TEXT = 0x7f12017b;
    public static final int DIALOG_ADD_EMAIL_TITTLE = 0x7f12017c;
    /**
     * DIALOG_ADD_NAME_TITLE is a prefix of the five longer names after it, so it takes the lowest
     * number, 0x7f12017d. The longer ones follow, ordered by the suffix after TITLE_, from
     * 0x7f12017e to 0x7f120182.
     */
    public static final int DIALOG_ADD_NAME_TITLE = 0x7f12017d;
    public static final int DIALOG_ADD_NAME_TITLE_CREATE_LAYOUT_ACTIVITY = 0x7f12017e;
    public static final int DIALOG_ADD_NAME_TITLE_CREATE_LOCATION_ACTIVITY = 0x7f12017f;
    public static final int DIALOG_ADD_NAME_TITLE_GAME_ACTIVITY = 0x7f120180;
    public static final int DIALOG_ADD_NAME_TITLE_LAYOUT_ACTIVITY = 0x7f120181;
    public static final int DIALOG_ADD_NAME_TITLE_LOCATION_ACTIVITY = 0x7f120182;
    public static final int DIALOG_EDIT_NAME_TITLE = 0x7f120183;
    public static final int DIALOG_MERGE_FACEBOOK_SUBTITLE = 0x7f120184;
    public static final int DIALOG_MERGE_FACEBOOK_TITLE = 0x7f120185;
    public static final int DIALOG_NONAME_TITLE = 0x7f120186;
    public static final int DIALOG_QUIT_CONFIRM = 0x7f120187;
    /**
     * DISCLAIMER (0x7f120188) sorts ahead of every DISC_ name because 'L' comes before '_' as the
     * fifth character. For the same reason the whole DISC_ block ends before DISMISS at
     * 0x7f1201d3.
     */
    public static final int DISCLAIMER = 0x7f120188;
    public static final int DISC_DELIVERER_INFO = 0x7f120189;
    public static final int DISC_DELIVERY_CITY_PLACEHOLDER = 0x7f12018a;
    public static final int DISC_DELIVERY_COLOR_SELECTION_MISSING_TOAST = 0x7f12018b;
    public static final int DISC_DELIVERY_COUNTRY_FINLAND = 0x7f12018c;
    public static final int DISC_DELIVERY_COUNTRY_LABEL = 0x7f12018d;
    public static final int DISC_DELIVERY_COUNTRY_NOOTHEROPTIONS = 0x7f12018e;
    public static final int DISC_DELIVERY_FIELD_REQUIRED = 0x7f12018f;
    public static final int DISC_DELIVERY_INFO = 0x7f120190;
    public static final int DISC_DELIVERY_PHONENUMBER_PLACEHOLDER = 0x7f120191;
    public static final int DISC_DELIVERY_RECIPIENT_PLACEHOLDER = 0x7f120192;
    public static final int DISC_DELIVERY_STREETADDRESS_PLACEHOLDER = 0x7f120193;
    public static final int DISC_DELIVERY_ZIP_PLACEHOLDER = 0x7f120194;
    public static final int DISC_DETAIL_CATEGORY = 0x7f120195;
    public static final int DISC_DETAIL_MANUFACTURER = 0x7f120196;
    public static final int DISC_DETAIL_MODEL = 0x7f120197;
    public static final int DISC_DETAIL_MORE_INFO = 0x7f120198;
    public static final int DISC_DETAIL_PLASTIC = 0x7f120199;
    public static final int DISC_DETAIL_WEIGHT = 0x7f12019a;
    /**
     * The four DISC_FLIGHT_STATISTIC_ keys sort alphabetically as FADE, GLIDE, SPEED, TURN, which
     * gives 0x7f12019b to 0x7f12019e. The same four suffixes appear again under DISC_PROPERTY_
     * with other values, 0x7f1201c2 to 0x7f1201c5. The two sets are different keys and cannot be
     * swapped.
     */
    public static final int DISC_FLIGHT_STATISTIC_FADE = 0x7f12019b;
    public static final int DISC_FLIGHT_STATISTIC_GLIDE = 0x7f12019c;
    public static final int DISC_FLIGHT_STATISTIC_SPEED = 0x7f12019d;
    public static final int DISC_FLIGHT_STATISTIC_TURN = 0x7f12019e;
    public static final int DISC_ORDERED_LAST_UPDATED_LABEL = 0x7f12019f;
    public static final int DISC_ORDERED_ORDER_NUMBER_LABEL = 0x7f1201a0;
    /**
     * The status keys run alphabetically, not in the order an order moves through: CANCELLED
     * 0x7f1201a1, DELIVERED 0x7f1201a2, then LABEL, ORDERED, PAYED and UNKNOWN up to 0x7f1201a6.
     * Comparing these ints with < or > therefore says nothing about which status comes earlier.
     */
    public static final int DISC_ORDERED_STATUS_CANCELLED = 0x7f1201a1;
    public static final int DISC_ORDERED_STATUS_DELIVERED = 0x7f1201a2;
    public static final int DISC_ORDERED_STATUS_LABEL = 0x7f1201a3;
    public static final int DISC_ORDERED_STATUS_ORDERED = 0x7f1201a4;
    public static final int DISC_ORDERED_STATUS_PAYED = 0x7f1201a5;
    public static final int DISC_ORDERED_STATUS_UNKNOWN = 0x7f1201a6;
    public static final int DISC_ORDERED_TITLE = 0x7f1201a7;
    public static final int DISC_PAYMENT_CANCELLED = 0x7f1201a8;
    public static final int DISC_PAYMENT_CONFIRM = 0x7f1201a9;
    public static final int DISC_PAYMENT_CONFIRM_DIALOG_ACTION = 0x7f1201aa;
    public static final int DISC_PAYMENT_CONFIRM_DIALOG_MESSAGE = 0x7f1201ab;
    public static final int DISC_PAYMENT_CONFIRM_DIALOG_TITLE = 0x7f1201ac;
    public static final int DISC_PAYMENT_CONFIRM_TITLE = 0x7f1201ad;
    public static final int DISC_PAYMENT_COPIED_TOAST = 0x7f1201ae;
    public static final int DISC_PAYMENT_COPY = 0x7f1201af;
    public static final int DISC_PAYMENT_COPY_FAILED_TOAST = 0x7f1201b0;
    public static final int DISC_PAYMENT_GENERIC_TITLE = 0x7f1201b1;
    public static final int DISC_PAYMENT_HELP = 0x7f1201b2;
    public static final int DISC_PAYMENT_NOT_AVAILABLE_INGRESS = 0x7f1201b3;
    public static final int DISC_PAYMENT_NOT_AVAILABLE_TITLE = 0x7f1201b4;
    public static final int DISC_PAYMENT_OPTION_HELP_MOBILEPAY = 0x7f1201b5;
    public static final int DISC_PAYMENT_OPTION_HELP_SIIRTO = 0x7f1201b6;
    public static final int DISC_PAYMENT_SIIRTO_HELP = 0x7f1201b7;
    public static final int DISC_PAYMENT_SIIRTO_OPTION_HELP_SIIRTO = 0x7f1201b8;
    public static final int DISC_PAYMENT_SIIRTO_TITLE = 0x7f1201b9;
    public static final int DISC_PAYMENT_TITLE = 0x7f1201ba;
    public static final int DISC_PAYMENT_UNKNOWN_METHOD_TOAST = 0x7f1201bb;
    public static final int DISC_PREORDER_BUTTON = 0x7f1201bc;
    public static final int DISC_PREORDER_INGRESS_EMAIL = 0x7f1201bd;
    public static final int DISC_PREORDER_INGRESS_EMAIL_CHANGE = 0x7f1201be;
    public static final int DISC_PREORDER_INGRESS_ONE = 0x7f1201bf;
    public static final int DISC_PREORDER_INGRESS_TWO = 0x7f1201c0;
    public static final int DISC_PREORDER_TITLE = 0x7f1201c1;
    /**
     * The same four suffixes as the DISC_FLIGHT_STATISTIC_ group, in the same alphabetical order.
     * The numbers start 0x27 (39) higher, at 0x7f1201c2, because 39 other names sort between the
     * two groups.
     */
    public static final int DISC_PROPERTY_FADE = 0x7f1201c2;
    public static final int DISC_PROPERTY_GLIDE = 0x7f1201c3;
    public static final int DISC_PROPERTY_SPEED = 0x7f1201c4;
    public static final int DISC_PROPERTY_TURN = 0x7f1201c5;
    public static final int DISC_SELECT_COLOR_TITLE = 0x7f1201c6;
    /**
     * These five DISC_STATUS_ keys sort as FILL_IN_PREORDER, ORDERED, PREORDERED, SOLD_OUT and
     * WIP, which gives 0x7f1201c7 to 0x7f1201cb. As with the DISC_ORDERED_STATUS_ keys, their
     * numeric order carries no meaning beyond sorting.
     */
    public static final int DISC_STATUS_FILL_IN_PREORDER = 0x7f1201c7;
    public static final int DISC_STATUS_ORDERED = 0x7f1201c8;
    public static final int DISC_STATUS_PREORDERED = 0x7f1201c9;
    public static final int DISC_STATUS_SOLD_OUT = 0x7f1201ca;
    public static final int DISC_STATUS_WIP = 0x7f1201cb;
    /**
     * The disc-type keys run alphabetically from APPROACH (0x7f1201cc) to UNKNOWN (0x7f1201d2).
     * UNKNOWN is last only because 'U' sorts late, not because it is a default value; there is no
     * default or fallback key here.
     */
    public static final int DISC_TYPE_APPROACH = 0x7f1201cc;
    public static final int DISC_TYPE_DISTANCE_DRIVER = 0x7f1201cd;
    public static final int DISC_TYPE_FAIRWAY_DRIVER = 0x7f1201ce;
    public static final int DISC_TYPE_MIDRANGE = 0x7f1201cf;
    public static final int DISC_TYPE_OTHER = 0x7f1201d0;
    public static final int DISC_TYPE_PUTTER = 0x7f1201d1;
    public static final int DISC_TYPE_UNKNOWN = 0x7f1201d2;
    /**
     * DISMISS sorts after the whole DISC_ block because its fourth character 'M' comes after 'C'.
     * That puts it at 0x7f1201d3, right after DISC_TYPE_UNKNOWN at 0x7f1201d2.
     */
    public static final int DISMISS = 0x7f1201d3;
    public static final int DISTANCE_ESTIMATED = 0x7f1201d4;
    public static final int DISTANCE_MEASUREMENT_ACCURACY_GOOD = 0x7f1201d5;
    /**
     * End of the first run of consecutive values: 0x7f1201d6, or 2131886550 in decimal. From
     * 0x7f1200dd up to here each name adds exactly one, which makes 250 constants (0x1d6 - 0xdd +
     * 1).
     */
    public static final int DISTANCE_MEASUREMENT_ACCURACY_INACCURATE = 0x7f1201d6;

    /**
     * The numbering jumps here, from 0x7f1201d6 to 0x7f1203d0, a gap of 0x1fa (506). The add-one
     * rule holds inside each run but not across this point, so an identifier must never be
     * computed as an offset from one in the other run. This value is 2131887056 in decimal.
     */
    public static final int IAP_PRICE_DISCOUNTED_PARAMETRIZED = 0x7f1203d0;
    /**
     * Singular and plural keys are separate and adjacent: FREE_DAY is 0x7f1203d1 and FREE_DAYS is
     * 0x7f1203d2. The same pattern repeats for MONTH, WEEK and YEAR. The plural follows the
     * singular because the singular name is its prefix.
     */
    public static final int IAP_PRICE_FREE_DAY = 0x7f1203d1;
    public static final int IAP_PRICE_FREE_DAYS = 0x7f1203d2;
    public static final int IAP_PRICE_FREE_MONTH = 0x7f1203d3;
    public static final int IAP_PRICE_FREE_MONTHS = 0x7f1203d4;
    /**
     * FREE_PARAMETRIZED (0x7f1203d5) falls between the MONTH and WEEK pairs. 'P' sorts after 'M'
     * and before 'W', so this key splits the unit pairs instead of sitting at either end.
     */
    public static final int IAP_PRICE_FREE_PARAMETRIZED = 0x7f1203d5;
    public static final int IAP_PRICE_FREE_WEEK = 0x7f1203d6;
    public static final int IAP_PRICE_FREE_WEEKS = 0x7f1203d7;
    public static final int IAP_PRICE_FREE_YEAR = 0x7f1203d8;
    public static final int IAP_PRICE_FREE_YEARS = 0x7f1203d9;
    /**
     * Each ON_ unit has a base key followed by an _AFTER key, for example ON_DAY at 0x7f1203da and
     * ON_DAY_AFTER at 0x7f1203db. The units themselves run DAY, MONTH, WEEK, YEAR, which is
     * alphabetical, not ordered by length of time.
     */
    public static final int IAP_PRICE_ON_DAY = 0x7f1203da;
    public static final int IAP_PRICE_ON_DAY_AFTER = 0x7f1203db;
    public static final int IAP_PRICE_ON_MONTH = 0x7f1203dc;
    public static final int IAP_PRICE_ON_MONTH_AFTER = 0x7f1203dd;
    public static final int IAP_PRICE_ON_WEEK = 0x7f1203de;
    public static final int IAP_PRICE_ON_WEEK_AFTER = 0x7f1203df;
    public static final int IAP_PRICE_ON_YEAR = 0x7f1203e0;
    public static final int IAP_PRICE_ON_YEAR_AFTER = 0x7f1203e1;
    public static final int IAP_PRODUCT_LISTING_FAILED = 0x7f1203e2;
    public static final int IAP_PRODUCT_UNAVAILABLE = 0x7f1203e3;
    public static final int IAP_SERVICE_DISCONNECTED = 0x7f1203e4;
    public static final int IAP_SERVICE_DISCONNECTED_TITLE = 0x7f1203e5;
    public static final int IAP_SERVICE_TIMEOUT = 0x7f1203e6;
    public static final int IAP_SERVICE_UNAVAILABLE = 0x7f1203e7;
    public static final int IAP_SERVICE_UNAVAILABLE_TITLE = 0x7f1203e8;
    public static final int IMAGE_GALLERY_FAIRWAY_NUMBER = 0x7f1203e9;
    public static final int IMAGE_GALLERY_FAIRWAY_SHORT = 0x7f1203ea;
    public static final int IMAGE_GALLERY_TITLE = 0x7f1203eb;
    /**
     * Digits in a name sort before letters and '_', so BUFF_1_NAME (0x7f1203ec) comes before
     * BUFF_2_NAME (0x7f1203ed). The digit is part of the name only; it is not an index that could
     * be added to a base value.
     */
    public static final int IMAGE_NEW_FEATURE_BUFF_1_NAME = 0x7f1203ec;
    public static final int IMAGE_NEW_FEATURE_BUFF_2_NAME = 0x7f1203ed;
    public static final int IMAGE_SOURCE_CAMERA = 0x7f1203ee;
    public static final int IMAGE_SOURCE_CAMERA_NOT_ALLOWED = 0x7f1203ef;
    public static final int IMAGE_SOURCE_DEFAULT = 0x7f1203f0;
    public static final int IMAGE_SOURCE_LIBRARY = 0x7f1203f1;
    public static final int IMAGE_SOURCE_LIBRARY_NOT_ALLOWED = 0x7f1203f2;
    public static final int IMAGE_SOURCE_NOT_ALLOWED_TITLE = 0x7f1203f3;
    public static final int IMAGE_SOURCE_SELECT = 0x7f1203f4;
    public static final int INTRO_ACTIVITY_TITLE = 0x7f1203f5;
    /**
     * INTRO_STORE_1 to _3 take 0x7f1203f6 to 0x7f1203f8, ahead of INTRO_STORE_CHECK_IT_OUT at
     * 0x7f1203f9, because the digits '1' to '3' sort before 'C'.
     */
    public static final int INTRO_STORE_1 = 0x7f1203f6;
    public static final int INTRO_STORE_2 = 0x7f1203f7;
    public static final int INTRO_STORE_3 = 0x7f1203f8;
    public static final int INTRO_STORE_CHECK_IT_OUT = 0x7f1203f9;
    public static final int INTRO_STORE_INNOVA_1 = 0x7f1203fa;
    public static final int INTRO_STORE_INNOVA_2 = 0x7f1203fb;
    public static final int INTRO_STORE_PRODIGY_1 = 0x7f1203fc;
    public static final int INTRO_STORE_PRODIGY_2 = 0x7f1203fd;
    /**
     * The INTRO_SUBTITLE_ pair sorts before every INTRO_TITLE_ entry because 'S' comes before 'T'.
     * So the subtitle keys (0x7f1203fe and 0x7f1203ff) have lower numbers than INTRO_TITLE_1
     * (0x7f120400), even though their suffix digits match.
     */
    public static final int INTRO_SUBTITLE_1 = 0x7f1203fe;
    public static final int INTRO_SUBTITLE_2 = 0x7f1203ff;
    public static final int INTRO_TITLE_1 = 0x7f120400;
    public static final int INTRO_TITLE_2 = 0x7f120401;
    public static final int INTRO_TITLE_3 = 0x7f120402;
    public static final int INTRO_TITLE_4 = 0x7f120403;
    public static final int INTRO_UPSI_BLACK_1 = 0x7f120404;
    public static final int INTRO_UPSI_BLACK_2 = 0x7f120405;
    public static final int INTRO_UPSI_BLACK_3 = 0x7f120406;
    public static final int INTRO_UPSI_BLACK_4 = 0x7f120407;
    /**
     * Placed after INTRO_UPSI_BLACK_4 because the letter 'O' sorts after the digit '4'. That gives
     * 0x7f120408, just below INVALID_EMAIL at 0x7f120409.
     */
    public static final int INTRO_UPSI_BLACK_ORDER = 0x7f120408;
    public static final int INVALID_EMAIL = 0x7f120409;
    public static final int IOS_EMBEDDED_GAME_URL = 0x7f12040a;
    public static final int IOS_EXTERNAL_URL_APP_STORE_RATE = 0x7f12040b;
    public static final int IOS_EXTERNAL_URL_OPEN_FACEBOOK_INAPP = 0x7f12040c;
    public static final int IOS_EXTERNAL_URL_OPEN_FACEBOOK_MESSENGER_INAPP = 0x7f12040d;
    public static final int IOS_EXTERNAL_URL_OPEN_UPSIANDFRIENDS_INAPP = 0x7f12040e;
    public static final int IOS_INVITE_USER_TEXT = 0x7f12040f;
    public static final int IOS_LOCATION_PERMISSION_REQUIRED_FOR_DISTANCE_TO_BASKET = 0x7f120410;
    public static final int IOS_LOCATION_PERMISSION_REQUIRED_FOR_ROUTE_POINTS = 0x7f120411;
    public static final int IOS_LOCATION_PERMISSION_REQUIRED_FOR_TEE_COMPASS = 0x7f120412;
    public static final int IOS_RATE_IN_STORE = 0x7f120413;
    public static final int IOS_SHARED_GAME_URL = 0x7f120414;
    public static final int IOS_STATS_NOTICE_CHARTS_ONLY_IOS16_AND_ABOVE = 0x7f120415;
    public static final int IOS_UPSI_BLACK_CANCELLATION_HELP_ONELINER = 0x7f120416;
    public static final int IOS_VIRTUAL_COURSE_MAP_NOTICE_MAP_ONLY_IOS17_AND_ABOVE = 0x7f120417;
    public static final int ITEM_ALREADY_OWNED = 0x7f120418;
    public static final int ITEM_BUY_FAILED = 0x7f120419;
    public static final int ITEM_BUY_FAILED_MISSING_GOOGLE_ACCOUNT = 0x7f12041a;
    public static final int LAYOUT_ADDED_DATE_AGO = 0x7f12041b;
    public static final int LAYOUT_RECORD_FRIENDS = 0x7f12041c;
    public static final int LAYOUT_RECORD_FRIENDS_NONE = 0x7f12041d;
    public static final int LAYOUT_RECORD_SEASONS = 0x7f12041e;
    /**
     * Like COURSE_DATABASE_VERSION, this holds only the key 0x7f12041f, not a version value.
     * Despite the similar names, the two keys are 0x323 (803) apart.
     */
    public static final int LOCATION_DATABASE_VERSION = 0x7f12041f;
    public static final int LOCATION_PERMISSION_ALLOW_BUTTON = 0x7f120420;
    public static final int LOCATION_PERMISSION_ALLOW_DISTANCEMEASURING = 0x7f120421;
    public static final int LOCATION_PERMISSION_DISTANCEMEASURING = 0x7f120422;
    public static final int LOCATION_PERMISSION_NOT_SET = 0x7f120423;
    public static final int LOCATION_PERMISSION_REQUIRED = 0x7f120424;
    public static final int LOCATION_PERMISSION_TITLE = 0x7f120425;
    public static final int LOCATION_SERVICES_REQUIRED_FOR_ROUTE_POINTS = 0x7f120426;
    public static final int LOGIN_ERROR_CURRENTLY_LOGGED_IN_WITH_EMAIL_INGRESS = 0x7f120427;
    public static final int LOGIN_ERROR_EMAIL_NOTFOUND_MESSAGE = 0x7f120428;
    public static final int LOGIN_ERROR_NOTFOUND_INGRESS = 0x7f120429;
    public static final int LOGIN_ERROR_NOTFOUND_TITLE = 0x7f12042a;
    public static final int LOGIN_FAILED = 0x7f12042b;
    public static final int LOGIN_INGRESS = 0x7f12042c;
    public static final int LOGIN_SET = 0x7f12042d;
    public static final int LOGIN_TITLE = 0x7f12042e;
    public static final int MANY_DISCS = 0x7f12042f;
    /**
     * All MAP_COURSES_ keys (0x7f120430 to 0x7f120435) come before MAP_COURSE_VISIBILITY_ (from
     * 0x7f120436) because 'S' sorts before '_' right after the shared MAP_COURSE.
     */
    public static final int MAP_COURSES_INITIALIZING = 0x7f120430;
    public static final int MAP_COURSES_UPDATE_ERROR = 0x7f120431;
    public static final int MAP_COURSES_UPDATE_FAILED = 0x7f120432;
    public static final int MAP_COURSES_UPDATE_NO_CONNECTION = 0x7f120433;
    public static final int MAP_COURSES_UPDATING = 0x7f120434;
    public static final int MAP_COURSES_UP_TO_DATE = 0x7f120435;
    public static final int MAP_COURSE_VISIBILITY_GROUP = 0x7f120436;
    public static final int MAP_COURSE_VISIBILITY_OFFICIAL = 0x7f120437;
    public static final int MAP_COURSE_VISIBILITY_PRIVATE = 0x7f120438;
    public static final int MAP_LAYOUT_INFO = 0x7f120439;
    public static final int MAP_MARKER_NAVIGATE_BUTTON = 0x7f12043a;
    public static final int MAP_MARKER_SNIPPET_NAVIGATE = 0x7f12043b;
    public static final int MAP_NAVIGATION_NOT_AVAILABLE_TITLE = 0x7f12043c;
    public static final int MAP_SEARCH_COURSES_BUTTON = 0x7f12043d;
    public static final int MEASURE_COURSE = 0x7f12043e;
    public static final int MEASURE_NAME = 0x7f12043f;
    public static final int MEASURE_THROW_CLEAR_WARNING_TEXT = 0x7f120440;
    public static final int MEASURE_THROW_CLEAR_WARNING_TITLE = 0x7f120441;
    public static final int MEASURE_THROW_CROSSWIND = 0x7f120442;
    public static final int MEASURE_THROW_DELETE_WARNING_TEXT = 0x7f120443;
    public static final int MEASURE_THROW_DELETE_WARNING_TITLE = 0x7f120444;
    public static final int MEASURE_THROW_EXIT_WARNING_TEXT = 0x7f120445;
    public static final int MEASURE_THROW_EXIT_WARNING_TITLE = 0x7f120446;
    /**
     * FEED_LONGEST comes before FEED_TITLE_MANY_THROWS and FEED_TITLE_ONE_THROW, which take
     * 0x7f120448 and 0x7f120449. The many-throws key ends up first only because 'M' sorts before
     * 'O'.
     */
    public static final int MEASURE_THROW_FEED_LONGEST = 0x7f120447;
    public static final int MEASURE_THROW_FEED_TITLE_MANY_THROWS = 0x7f120448;
    public static final int MEASURE_THROW_FEED_TITLE_ONE_THROW = 0x7f120449;
    /**
     * The GPS_ keys run BAD, GOOD, MISSING, MODERATE, WEAK (0x7f12044a to 0x7f12044e). That is
     * alphabetical, not a quality scale, so a bigger number does not mean a better or worse
     * signal.
     */
    public static final int MEASURE_THROW_GPS_BAD = 0x7f12044a;
    public static final int MEASURE_THROW_GPS_GOOD = 0x7f12044b;
    public static final int MEASURE_THROW_GPS_MISSING = 0x7f12044c;
    public static final int MEASURE_THROW_GPS_MODERATE = 0x7f12044d;
    public static final int MEASURE_THROW_GPS_WEAK = 0x7f12044e;
    public static final int MEASURE_THROW_HEADWIND = 0x7f12044f;
    /**
     * HELP_STOP (0x7f120451) is a prefix of HELP_STOP_EMPTY, so the empty variant gets the next
     * value, 0x7f120452. HELP_UNLOCK then follows at 0x7f120453.
     */
    public static final int MEASURE_THROW_HELP_START = 0x7f120450;
    public static final int MEASURE_THROW_HELP_STOP = 0x7f120451;
    public static final int MEASURE_THROW_HELP_STOP_EMPTY = 0x7f120452;
    public static final int MEASURE_THROW_HELP_UNLOCK = 0x7f120453;
    public static final int MEASURE_THROW_LIST_RECORD_TITLE = 0x7f120454;
    public static final int MEASURE_THROW_LIST_SAVED_TITLE = 0x7f120455;
    public static final int MEASURE_THROW_LIST_SEASON_TITLE = 0x7f120456;
    /**
     * MEASURE_THROW_LIST_TITLE is a prefix of LIST_TITLE_SECONDARY, which takes 0x7f120458. The
     * RECORD, SAVED and SEASON list titles all sort earlier because their words come before TITLE.
     */
    public static final int MEASURE_THROW_LIST_TITLE = 0x7f120457;
    public static final int MEASURE_THROW_LIST_TITLE_SECONDARY = 0x7f120458;
    public static final int MEASURE_THROW_LOADING = 0x7f120459;
    public static final int MEASURE_THROW_NEW = 0x7f12045a;
    public static final int MEASURE_THROW_RESET = 0x7f12045b;
    public static final int MEASURE_THROW_RESULT = 0x7f12045c;
    public static final int MEASURE_THROW_RETRY = 0x7f12045d;
    public static final int MEASURE_THROW_SAVED = 0x7f12045e;
    public static final int MEASURE_THROW_START = 0x7f12045f;
    public static final int MEASURE_THROW_STOP = 0x7f120460;
    public static final int MEASURE_THROW_TAILWIND = 0x7f120461;
    public static final int MEASURE_THROW_TITLE = 0x7f120462;
    public static final int MEASURE_THROW_UNLOCK = 0x7f120463;
    public static final int MEASURE_THROW_WIND = 0x7f120464;
    public static final int MESSAGE_POST_FAILED_TITLE = 0x7f120465;
    public static final int NAME_AND_ID = 0x7f120466;
    /**
     * Three NEW-prefixed groups sort here in a fixed order. NEWGAMEPLAN_ comes first from
     * 0x7f120467, because 'P' sorts before '_' after NEWGAME. NEWGAME_ comes next from 0x7f12046e,
     * and NEW_COURSES is last at 0x7f120472, because 'G' sorts before '_' after NEW.
     */
    public static final int NEWGAMEPLAN_ACTIVITY_CONTENT = 0x7f120467;
    public static final int NEWGAMEPLAN_AID = 0x7f120468;
    public static final int NEWGAMEPLAN_AID_PRIVATE = 0x7f120469;
    public static final int NEWGAMEPLAN_AID_PUBLIC = 0x7f12046a;
    public static final int NEWGAMEPLAN_BUTTON = 0x7f12046b;
    public static final int NEWGAMEPLAN_BUTTON_AREA = 0x7f12046c;
    public static final int NEWGAMEPLAN_PLACEHOLDER = 0x7f12046d;
    public static final int NEWGAME_CREATING_SPINNER = 0x7f12046e;
    public static final int NEWGAME_NO_PLAYERS_SELECTED_CONTENT = 0x7f12046f;
    public static final int NEWGAME_NO_PLAYERS_SELECTED_TITLE = 0x7f120470;
    public static final int NEWGAME_START_BUTTON = 0x7f120471;
    public static final int NEW_COURSES = 0x7f120472;
    /**
     * Every NEW_COURSE_ key sorts after NEW_COURSES at 0x7f120472, since 'S' sorts before '_'. The
     * NEW_COURSE_ block starts at 0x7f120473 and runs without a gap to the end of the table.
     */
    public static final int NEW_COURSE_ADDRESS_NOT_FOUND = 0x7f120473;
    public static final int NEW_COURSE_ANOTHER_LOCATION_TOO_CLOSE_ALERT_BUTTON_NO = 0x7f120474;
    public static final int NEW_COURSE_ANOTHER_LOCATION_TOO_CLOSE_ALERT_BUTTON_YES = 0x7f120475;
    public static final int NEW_COURSE_AVAILABLE_NOW_TOGGLE = 0x7f120476;
    public static final int NEW_COURSE_AVAILABLE_UNTIL_PICKER = 0x7f120477;
    public static final int NEW_COURSE_CLOSE_DATE_HELP = 0x7f120478;
    public static final int NEW_COURSE_COUNTRY_CODE_FAILED_INGRESS = 0x7f120479;
    public static final int NEW_COURSE_CREATING_SPINNER = 0x7f12047a;
    public static final int NEW_COURSE_DEFAULT_TITLE = 0x7f12047b;
    public static final int NEW_COURSE_FAIRWAY_LABEL = 0x7f12047c;
    public static final int NEW_COURSE_GENERIC_HELP = 0x7f12047d;
    public static final int NEW_COURSE_LAYOUT_NAME_HELP = 0x7f12047e;
    /**
     * LENGHT sorts before LENGTH because 'H' comes before 'T' as the fifth letter, so this key is
     * 0x7f12047f and NEW_COURSE_LENGTH_SUBTITLE is 0x7f120480. Each name has to be used exactly as
     * written here.
     */
    public static final int NEW_COURSE_LENGHT_CUSTOM_SUBTITLE = 0x7f12047f;
    public static final int NEW_COURSE_LENGTH_SUBTITLE = 0x7f120480;
    public static final int NEW_COURSE_LENGTH_TITLE = 0x7f120481;
    /**
     * The two BUTTON_ keys (0x7f120482 and 0x7f120483) come before MESSAGE and TITLE because 'B'
     * sorts first. So these four keys for the same alert are not grouped by role in value order.
     */
    public static final int NEW_COURSE_LOCATION_CONTAINS_IDENTICAL_LAYOUT_ALERT_BUTTON_NO = 0x7f120482;
    public static final int NEW_COURSE_LOCATION_CONTAINS_IDENTICAL_LAYOUT_ALERT_BUTTON_YES = 0x7f120483;
    public static final int NEW_COURSE_LOCATION_CONTAINS_IDENTICAL_LAYOUT_ALERT_MESSAGE = 0x7f120484;
    public static final int NEW_COURSE_LOCATION_CONTAINS_IDENTICAL_LAYOUT_ALERT_TITLE = 0x7f120485;
    public static final int NEW_COURSE_NAME_TITLE = 0x7f120486;
    public static final int NEW_COURSE_SET_ADDRESS = 0x7f120487;
    public static final int NEW_COURSE_SET_ADDRESS_INGRESS = 0x7f120488;
    public static final int NEW_COURSE_SET_ADDRESS_NO_SELECTOR_INGRESS = 0x7f120489;
    public static final int NEW_COURSE_SET_ADDRESS_TITLE = 0x7f12048a;
    public static final int NEW_COURSE_TITLE = 0x7f12048b;
    public static final int NEW_COURSE_VISIBILITY_GROUP_HELP = 0x7f12048c;
    public static final int NEW_COURSE_VISIBILITY_OFFICIAL_HELP = 0x7f12048d;
    public static final int NEW_COURSE_VISIBILITY_PRIVATE_HELP = 0x7f12048e;
    /**
     * NEW_COURSE_WIZARD_ keys run from 0x7f12048f to the last value in the table. Within them,
     * BUTTON_, CLOSING_, ERROR_, LABEL_, LAYOUT_, LOCATION_, MESSAGE_, PLACEHOLDER_, START_,
     * SUBTITLE_, TEXT_ and TITLE_ follow each other alphabetically.
     */
    public static final int NEW_COURSE_WIZARD_BUTTON_ADD_SINGLE_FAIRWAY = 0x7f12048f;
    public static final int NEW_COURSE_WIZARD_BUTTON_CONTINUE_CLOSED_LAYOUTS = 0x7f120490;
    public static final int NEW_COURSE_WIZARD_BUTTON_CONTINUE_OPEN_LAYOUTS = 0x7f120491;
    public static final int NEW_COURSE_WIZARD_CLOSING_DATE_HELP = 0x7f120492;
    public static final int NEW_COURSE_WIZARD_CLOSING_DATE_TEXT1 = 0x7f120493;
    public static final int NEW_COURSE_WIZARD_CLOSING_DATE_TEXT2 = 0x7f120494;
    /**
     * The ERROR_MESSAGE_ key comes before ERROR_TITLE_ for the same condition, 0x7f120495 against
     * 0x7f120496, because 'M' sorts before 'T'.
     */
    public static final int NEW_COURSE_WIZARD_ERROR_MESSAGE_LOCATION_TOO_CLOSE = 0x7f120495;
    public static final int NEW_COURSE_WIZARD_ERROR_TITLE_LOCATION_TOO_CLOSE = 0x7f120496;
    public static final int NEW_COURSE_WIZARD_LABEL_LOCATION_NAME = 0x7f120497;
    public static final int NEW_COURSE_WIZARD_LABEL_MESSAGE = 0x7f120498;
    public static final int NEW_COURSE_WIZARD_LABEL_QUICK_LENGTHS = 0x7f120499;
    public static final int NEW_COURSE_WIZARD_LAYOUT_NAME_HELP = 0x7f12049a;
    public static final int NEW_COURSE_WIZARD_LAYOUT_NAME_HINT = 0x7f12049b;
    public static final int NEW_COURSE_WIZARD_LOCATION_NAME_HELP = 0x7f12049c;
    public static final int NEW_COURSE_WIZARD_LOCATION_NAME_HINT = 0x7f12049d;
    public static final int NEW_COURSE_WIZARD_MESSAGE_HELP = 0x7f12049e;
    public static final int NEW_COURSE_WIZARD_MESSAGE_HINT = 0x7f12049f;
    public static final int NEW_COURSE_WIZARD_PLACEHOLDER_LAYOUT_NAME = 0x7f1204a0;
    public static final int NEW_COURSE_WIZARD_PLACEHOLDER_LOCATION_NAME = 0x7f1204a1;
    public static final int NEW_COURSE_WIZARD_PLACEHOLDER_MESSAGE = 0x7f1204a2;
    public static final int NEW_COURSE_WIZARD_START_BUTTON_CLOSED_LAYOUTS = 0x7f1204a3;
    public static final int NEW_COURSE_WIZARD_SUBTITLE_LOCATION_NEW = 0x7f1204a4;
    public static final int NEW_COURSE_WIZARD_TEXT_INFO_CLOSED_LAYOUTS = 0x7f1204a5;
    public static final int NEW_COURSE_WIZARD_TEXT_INFO_COORDINATES = 0x7f1204a6;
    public static final int NEW_COURSE_WIZARD_TEXT_INFO_FAIRWAY_EDIT = 0x7f1204a7;
    public static final int NEW_COURSE_WIZARD_TEXT_INFO_FAIRWAY_NEW = 0x7f1204a8;
    public static final int NEW_COURSE_WIZARD_TEXT_INFO_OPEN_LAYOUTS = 0x7f1204a9;
    public static final int NEW_COURSE_WIZARD_TEXT_INFO_OPEN_LAYOUTS_SECOND = 0x7f1204aa;
    public static final int NEW_COURSE_WIZARD_TEXT_INFO_VISIBILITY = 0x7f1204ab;
    public static final int NEW_COURSE_WIZARD_TITLE_CLOSED_LAYOUTS = 0x7f1204ac;
    public static final int NEW_COURSE_WIZARD_TITLE_CLOSING_DATE = 0x7f1204ad;
    public static final int NEW_COURSE_WIZARD_TITLE_COURSE_EDIT = 0x7f1204ae;
    public static final int NEW_COURSE_WIZARD_TITLE_FAIRWAY_EDIT = 0x7f1204af;
    public static final int NEW_COURSE_WIZARD_TITLE_FAIRWAY_NEW = 0x7f1204b0;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_EDIT = 0x7f1204b1;
    /**
     * LAYOUT_NAME (0x7f1204b2) is a prefix of _EDIT, _NEW and _SUGGEST, so it comes first and
     * those three follow at 0x7f1204b3 to 0x7f1204b5. LAYOUT_NEW then comes at 0x7f1204b6, because
     * 'NE' sorts after every 'NAME' variant.
     */
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME = 0x7f1204b2;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME_EDIT = 0x7f1204b3;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME_NEW = 0x7f1204b4;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME_SUGGEST = 0x7f1204b5;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NEW = 0x7f1204b6;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_COORDINATES = 0x7f1204b7;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_EDIT = 0x7f1204b8;
    /**
     * The LOCATION_ title keys follow the same prefix rule as the LAYOUT_ ones: NAME and its
     * _EDIT, _NEW and _SUGGEST variants take 0x7f1204b9 to 0x7f1204bc. They are followed by
     * LOCATION_NEW at 0x7f1204bd and LOCATION_SUGGEST at 0x7f1204be.
     */
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME = 0x7f1204b9;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME_EDIT = 0x7f1204ba;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME_NEW = 0x7f1204bb;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME_SUGGEST = 0x7f1204bc;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NEW = 0x7f1204bd;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_SUGGEST = 0x7f1204be;
    public static final int NEW_COURSE_WIZARD_TITLE_MESSAGE = 0x7f1204bf;
    public static final int NEW_COURSE_WIZARD_TITLE_OPEN_LAYOUTS = 0x7f1204c0;
    /**
     * Last and highest value in the table: 0x7f1204c1, or 2131887297 in decimal. That is
     * 0x7f1203d0 + 241, so the second run holds 242 consecutive constants.
     */
    public static final int NEW_COURSE_WIZARD_TITLE_SELECT_CLOSE_DATE = 0x7f1204c1;
}
