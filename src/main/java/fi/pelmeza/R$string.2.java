package fi.pelmeza;

/**
 * Each constant is the integer ID of one string resource. Code passes the ID to a resource lookup
 * to get the localized text; the int itself is never the text.
 */
public final class R$string {
    /**
     * IDs rise by exactly one per entry with no gaps, in name order. The range runs from
     * 0x7f1203d0 here to 0x7f1204c1 at the end. That is 0xf1 = 241 steps, which covers all 242
     * entries.
     */
    public static final int IAP_PRICE_DISCOUNTED_PARAMETRIZED = 0x7f1203d0;
    public static final int IAP_PRICE_FREE_DAY = 0x7f1203d1;
    public static final int IAP_PRICE_FREE_DAYS = 0x7f1203d2;
    public static final int IAP_PRICE_FREE_MONTH = 0x7f1203d3;
    public static final int IAP_PRICE_FREE_MONTHS = 0x7f1203d4;
    public static final int IAP_PRICE_FREE_PARAMETRIZED = 0x7f1203d5;
    public static final int IAP_PRICE_FREE_WEEK = 0x7f1203d6;
    public static final int IAP_PRICE_FREE_WEEKS = 0x7f1203d7;
    public static final int IAP_PRICE_FREE_YEAR = 0x7f1203d8;
    public static final int IAP_PRICE_FREE_YEARS = 0x7f1203d9;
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
    public static final int INTRO_STORE_1 = 0x7f1203f6;
    public static final int INTRO_STORE_2 = 0x7f1203f7;
    public static final int INTRO_STORE_3 = 0x7f1203f8;
    public static final int INTRO_STORE_CHECK_IT_OUT = 0x7f1203f9;
    public static final int INTRO_STORE_INNOVA_1 = 0x7f1203fa;
    public static final int INTRO_STORE_INNOVA_2 = 0x7f1203fb;
    public static final int INTRO_STORE_PRODIGY_1 = 0x7f1203fc;
    public static final int INTRO_STORE_PRODIGY_2 = 0x7f1203fd;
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
    public static final int INTRO_UPSI_BLACK_ORDER = 0x7f120408;
    public static final int INVALID_EMAIL = 0x7f120409;
    /**
     * The IOS_ entries are ordinary string IDs like the rest. Nothing in this class hides or
     * filters them, so they can be looked up the same way as any other entry.
     */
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
     * This constant only identifies the resource. Any version it holds must be read from the
     * resource text, not taken from this int.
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
     * The order follows character codes, not words. 'S' (0x53) sorts before '_' (0x5F), so the
     * MAP_COURSES_ group comes before MAP_COURSE_VISIBILITY_GROUP. MAP_COURSES_INITIALIZING is
     * 0x7f120430 and MAP_COURSE_VISIBILITY_GROUP is 0x7f120436.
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
    public static final int MEASURE_THROW_FEED_LONGEST = 0x7f120447;
    public static final int MEASURE_THROW_FEED_TITLE_MANY_THROWS = 0x7f120448;
    public static final int MEASURE_THROW_FEED_TITLE_ONE_THROW = 0x7f120449;
    public static final int MEASURE_THROW_GPS_BAD = 0x7f12044a;
    public static final int MEASURE_THROW_GPS_GOOD = 0x7f12044b;
    public static final int MEASURE_THROW_GPS_MISSING = 0x7f12044c;
    public static final int MEASURE_THROW_GPS_MODERATE = 0x7f12044d;
    public static final int MEASURE_THROW_GPS_WEAK = 0x7f12044e;
    public static final int MEASURE_THROW_HEADWIND = 0x7f12044f;
    public static final int MEASURE_THROW_HELP_START = 0x7f120450;
    public static final int MEASURE_THROW_HELP_STOP = 0x7f120451;
    public static final int MEASURE_THROW_HELP_STOP_EMPTY = 0x7f120452;
    public static final int MEASURE_THROW_HELP_UNLOCK = 0x7f120453;
    public static final int MEASURE_THROW_LIST_RECORD_TITLE = 0x7f120454;
    public static final int MEASURE_THROW_LIST_SAVED_TITLE = 0x7f120455;
    public static final int MEASURE_THROW_LIST_SEASON_TITLE = 0x7f120456;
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
     * 'G' sorts before '_', so the NEWGAMEPLAN_ and NEWGAME_ entries come before NEW_COURSES.
     * Inserting a name in this area renumbers the whole NEW_COURSE_ block below.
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
    /**
     * NEW_COURSES (0x7f120472) sorts just before NEW_COURSE_ADDRESS_NOT_FOUND (0x7f120473) because
     * 'S' is lower than '_'. Two names that look alike can therefore sit apart from the rest of
     * their group.
     */
    public static final int NEW_COURSES = 0x7f120472;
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
     * Callers must use this name exactly as it stands, spelling included. Renaming it changes the
     * identifier they use and, through sort order, can also change the IDs that follow.
     */
    public static final int NEW_COURSE_LENGHT_CUSTOM_SUBTITLE = 0x7f12047f;
    public static final int NEW_COURSE_LENGTH_SUBTITLE = 0x7f120480;
    public static final int NEW_COURSE_LENGTH_TITLE = 0x7f120481;
    /**
     * The four NEW_COURSE_LOCATION_CONTAINS_IDENTICAL_LAYOUT_ALERT_ entries are separate IDs for
     * the buttons, message and title. Each one must be looked up on its own.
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
     * NEW_COURSE_WIZARD_ entries sort after the other NEW_COURSE_ entries because 'W' is the
     * highest leading letter among them. New wizard strings usually land in this tail, which
     * shifts fewer IDs.
     */
    public static final int NEW_COURSE_WIZARD_BUTTON_ADD_SINGLE_FAIRWAY = 0x7f12048f;
    public static final int NEW_COURSE_WIZARD_BUTTON_CONTINUE_CLOSED_LAYOUTS = 0x7f120490;
    public static final int NEW_COURSE_WIZARD_BUTTON_CONTINUE_OPEN_LAYOUTS = 0x7f120491;
    public static final int NEW_COURSE_WIZARD_CLOSING_DATE_HELP = 0x7f120492;
    public static final int NEW_COURSE_WIZARD_CLOSING_DATE_TEXT1 = 0x7f120493;
    public static final int NEW_COURSE_WIZARD_CLOSING_DATE_TEXT2 = 0x7f120494;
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
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME = 0x7f1204b2;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME_EDIT = 0x7f1204b3;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME_NEW = 0x7f1204b4;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NAME_SUGGEST = 0x7f1204b5;
    public static final int NEW_COURSE_WIZARD_TITLE_LAYOUT_NEW = 0x7f1204b6;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_COORDINATES = 0x7f1204b7;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_EDIT = 0x7f1204b8;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME = 0x7f1204b9;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME_EDIT = 0x7f1204ba;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME_NEW = 0x7f1204bb;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NAME_SUGGEST = 0x7f1204bc;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_NEW = 0x7f1204bd;
    public static final int NEW_COURSE_WIZARD_TITLE_LOCATION_SUGGEST = 0x7f1204be;
    public static final int NEW_COURSE_WIZARD_TITLE_MESSAGE = 0x7f1204bf;
    public static final int NEW_COURSE_WIZARD_TITLE_OPEN_LAYOUTS = 0x7f1204c0;
    /**
     * This is the last ID in the block, 0x7f1204c1. A string whose name sorts after this one takes
     * the next value, and nothing earlier in the block is renumbered.
     */
    public static final int NEW_COURSE_WIZARD_TITLE_SELECT_CLOSE_DATE = 0x7f1204c1;
}
