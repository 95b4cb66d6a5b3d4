/*
 * Gathers the app's shared constants as static fields of one class with no methods, so other code
 * reads them by class name without creating an instance. Most fields are snake_case string values.
 * The rest are integer codes, string codes for fit modes, image and API address prefixes, fixed
 * storage paths and one array of link counts. Fields without final can be reassigned at runtime by
 * any code that sees the class, while the final ones with literal values are compile-time
 * constants copied into each class that reads them.
 */
package com.mellelix.co.commons;

public class Constants {

    /**
     * The value text, not the field name, is what any string comparison sees. A field can be
     * renamed freely, but its value must stay exactly as written to keep matching.
     */
    public static String IS_FILTER_OUT_LANGUAGE = "filter_out_language";
    public static String SHOW_HINDI = "show_hindi";
    public static String IS_AUTO_PLAY_NEXT_EPISODE = "auto_play_next_epispde";
    public static String NUMBER_LINK_AUTO_PLAY_NEXT_EPISODE = "number_link_auto_play_next";
    public static String CURRENT_VOLUME = "current_volume";
    public static String DEFAULT_TAB = "default_tab_new_one";
    public static String DEFAULT_PLAYER_KEY = "default_player";
    public static String CONTENT_NOT_SUPPORT_AUDIO = "content_not_support_audio";
    public static String LINK_NOT_SUPPORT_AUDIO = "link_not_audio";
    public static String PACKAGE_NOT_SUPPORT_AUDIO = "package_not_support_audio";
    public static String CONTINUE_ACTION_INDEX = "continue_action_index_showguide";
    public static String SITE_COOKIE = "site_cookie_bee";
    public static String COUNTRY_CODE_ALPHA2 = "country_code_alpha2";
    public static String COUNTRY_NAME = "country_name";
    public static String COUNTRY_CODE_ALPHA3 = "country_code_alpha3";
    public static String COUNTRY_CODE_ALPHA2_TWO = "country_code_alpha2_two";
    public static String COUNTRY_NAME_TWO = "country_name_two";
    public static String COUNTRY_CODE_ALPHA3_TWO = "country_code_alpha3_two";

    /**
     * Being static final with literal values, these are copied into each reading class at compile
     * time, so changing one takes effect only after those classes are rebuilt.
     */
    public static final String TRAKT_CLIENT_ID = "YOUR_TRAKT_CLIENT_ID";
    public static final String TRAKT_CLIENT_SECRET = "YOUR_TRAKT_CLIENT_SECRET";
    public static final String API_KEY_TVDB = "YOUR_TVDB_API_KEY";
    /**
     * Holds ten even counts from 2 to 20 as strings. The entry at index i equals 2 * (i + 1), so
     * index 0 gives "2" and index 4 gives "10".
     */
    public static String[] numberOfLink = {"2", "4", "6", "8", "10", "12", "14", "16", "18", "20"};

    public static String TOKEN_OPENSUB_DEFAULT = "token_open_default_sub";
    public static String HIDE_TITLE_AND_YEAR = "hide_title_and_year";
    public static String HIDE_POSTER = "hide_poster";
    public static String SUBTITLE_COLOR_INDEX = "subtitle_color_index";
    public static String SUBTITLE_COLOR_CODE = "subtitle_color_code";
    public static String MEDIA_POSTER_SIZE = "media_poster_size";
    /**
     * Unlike the snake_case values around them, these two hold capitalized source names.
     */
    public static String SUBSCENE_SOURCE = "Subscene";
    public static String OPENSUB_SOURCES = "OpenSubtitles";
    public static String SLUG_TRAKT = "slug_trakt";
    public static String USERNAME_TRAKT = "username_trakt";
    public static String AUTO_RUN_SUB = "is_auto_run_sub";
    public static String ADULT = "adult_enable";
    /**
     * Each image address prefix here and below ends with a slash, so a relative image path is
     * appended directly. The prefixes differ only in the size segment before that slash.
     */
    public static final String COVER_DEFAULT = "http://image.tmdb.org/t/p/w780/";
    public static final String COVER_DEFAULT_TV = "http://image.tmdb.org/t/p/w1280/";
    public static final String THUMB_DEFAULT = "http://image.tmdb.org/t/p/w342/";
    public static final String KEY_TIME_ZONE = "time_zone_bi";
    public static final String THUMB_ORIGINAL = "http://image.tmdb.org/t/p/original/";
    public static final String TYPE_MOVIE = "movie";
    public static final String TYPE_TV = "tv";
    public static final String PROFILE_DEFAULT = "http://image.tmdb.org/t/p/w185/";
    public static final String API_KEY = "YOUR_TMDB_API_KEY";
    public static final String AMZ_APP_KEY = "YOUR_AMAZON_APP_KEY";
    public static final String OP_UA = "op_user_agent";
    public static String ENABLE_AMZ = "enable_amz";
    /**
     * Starts at "://" with no scheme, so a caller must put a scheme such as "https" in front.
     * Neither this value nor the one below ends with a slash.
     */
    public static final String TMDB_DOMAIN = "://api.themoviedb.org";
    public static final String TRAKT_DOMAIN = "https://api.trakt.tv";
    public static final String SECRET_KEY_YOUTUBE = "YOUR_YOUTUBE_API_KEY";


    public static String IS_FORCE_TV_LANDSCAPE = "force_tv_landscape";

    public static String OPENLOAD_DOMAIN = "openload_domain";
    /**
     * String codes for fit modes: FIT_TO_SCREEN is "1", STRETCH is "2", CROP is "3" (declared
     * further down), FIT_WIDTH is "4" and FIT_HEIGHT is "5". All five are distinct.
     */
    public static final String STRETCH = "2";
    public static final String FIT_WIDTH = "4";
    public static final String FIT_HEIGHT = "5";
    public static final String FIT_TO_SCREEN = "1";

    public static String PLAY_URL = "play_url";
    public static String MOVIE_TITLE = "movie_title";
    public static String MOVIE_COVER = "movie_cover";
    public static String MOVIE_THUMB = "movie_thumb";
    public static String MOVIE_ID = "movie_id";
    public static String MOVIE_TYPE = "movie_type";
    public static String TMDB_KEY_CONFIG = "tmdb_key";
    public static String SERVER_BASE = "server_base";
    public static String STAKEY = "YOUR_STARTAPP_APP_ID";
    public static String UNTKEY = "YOUR_UNITY_GAME_ID";
    /**
     * Supplies "3", filling the gap between STRETCH and FIT_WIDTH in the fit-mode codes above.
     */
    public static final String CROP = "3";
    public static final String ENABLE_INSTALL_PLAYER = "enable_install_player";
    public static final String LINK_DOWNLOAD_PLAYER = "link_download_player";
    public static final String PACKAGE_NAME_PLAYER = "package_name_player";
    public static final String TITLE_PLAYER = "title_player";
    public static final String DESCRIPTION_PLAYER = "description_player";
    public static final String MIXDROP_CONFIG = "mixdrop_config";
    /**
     * Fixed absolute paths on primary shared storage. The download path is the storage path plus
     * "/Download", so editing one without the other makes them disagree.
     */
    public static final String DIRECTORY_STORAGE = "/storage/emulated/0";
    public static final String DIRECTORY_DOWNLOAD_PATH = "/storage/emulated/0/Download";
    public static final String ONEPLAYER_VERSION_BUILD = "oneplayer_version_build";
    public static final String COUNT_EXIT_DETAIL = "count_exit_detail";
    public static final int ACTION_PLAY = 0;
    public static final int ACTION_CAST_WITH_SUB = 1;
    public static String IS_CHECK_INSTALL_PLAYER = "is_check_install_player";
    /**
     * Player codes: INTERNAL_PLAYER is 0 and the other three take 1, 2 and 3, so all four are
     * distinct and lie in the range 0 to 3.
     */
    public static int ONE_PLAYER = 1;
    public static int MX_PLAYER = 2;
    public static int VLC_PLAYER = 3;
    public static int INTERNAL_PLAYER = 0;

    public static String CLIENT_ID_REAL_DEBRID = "client_id_real_debrid";
    public static String CLIENT_SECRET_REAL_DEBRID = "client_secret_real_debrid";
    public static String TOKEN_REAL_DEBRID = "token_real_debrid";
    public static String CAPTCHA_SITE_CF = "captcha_site_cf";
    public static String APIKEY_PREMIUMIZE = "apikey_premiumize";
    public static String TOKEN_ALL_DEBRID = "token_all_debrid";
    public static String TOKEN_TYPE_REAL_DEBRID = "token_type_real_debrid";


    public static String CUSTOM_FULL_ADS_PHOTO = "custom_fullads_photo";
    public static String CUSTOM_FULL_ADS_GIF = "custom_fullads_gif";
    public static String CUSTOM_FULL_ADS_LINK = "custom_fullads_link";
    public static String TOKEN_REFRESH_REAL_DEBRID = "token_refresh_real_debrid";
    public static String TOKEN_TRAKT = "token_trakt";

    public static String CONFIG_COLLECTION_MOVIE = "config_collection_movie";
    public static String CONFIG_COLLECTION_TV = "config_collection_tv";

    public static String HIDE_EPISODE_THUMB = "hide_episode_thumb";

    public static String ID_CATE_MOVIE = "id_cate_movie";
    public static String NAME_CATE_MOVIE = "name_cate_movie";
    public static String ID_CATE_TV = "id_cate_tv";
    public static String NAME_CATE_TV = "name_cate_tv";
    public static String ACTION_DEFAULT_CLICK_LINK = "action_default_click_link";
    public static String DURATION_CURRENT = "duration_current";

    /**
     * All six category codes are negative and distinct. The four list types take -99 down to -96,
     * while discover and favorite take -101 and -102, leaving -100 unused.
     */
    public static int CATE_TRENDING = -99;
    public static int CATE_POPULAR = -98;
    public static int CATE_TOPRATED = -97;
    public static int CATE_NOWPLAYING_AIR = -96;
    public static int CATE_FAVORITE = -102;
    public static int CATE_DISCOVER = -101;

    /**
     * Item kind codes run from 1 to 4. The season code 3 is declared after the episode code 4, so
     * value order is movie, show, season, episode.
     */
    public static int TRAKT_MOVIE = 1;
    public static int TRAKT_TVSHOW = 2;
    public static int TRAKT_EPISODE = 4;
    public static int TRAKT_SEASON = 3;

    public static String IS_HIDE_SEASON = "hide_season";
    public static String IS_HIDE_EPISODE = "hide_episode";


    public static String ROTATION = "index_rotation";

    public static String INDEX_SUBTITLE_SIZE = "index_subtitle_size";

    public static String INDEX_LANGUAGE = "index_language";
    public static String INDEX_LANGUAGE_TWO = "index_language_two";

    public static String AUTO_BACKUP_WHEN_UPDATE = "auto_backup_data_when_update";
    public static String CUSTOM_FULL_ADS_ENABLE = "custom_fullads_enable";

    public static String ENABLE_CMS = "enable_cms";
    public static String SHOW_REAL_DEBRID_ONLY = "realdebrid_only";
    public static String ENABLE_ADMOB = "enable_admob_network";

}
