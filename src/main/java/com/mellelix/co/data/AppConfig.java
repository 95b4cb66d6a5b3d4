/*
 * Central store of constants that other classes read directly: media type names and numeric codes,
 * lookup key strings, remote service base addresses and image size prefixes, layout and sort mode
 * numbers, and negative category codes. Nothing here is computed. Many fields are public static
 * but not final, so any caller can reassign them at runtime and every later reader sees the new
 * value. ResponseParser depends on MOVIE_TYPE_CODE to choose movie parsing and on MOVIE_TYPE and
 * TV_TYPE to tag watched items.
 */
package com.mellelix.co.data;

public class AppConfig {
    public static final int SHOW_ALT_CODE = 1;
    public static final String MOVIE_TYPE = "movie";
    /**
     * The name and code pairs are "movie" with 0 and "tv" with 1. Parsers test only for
     * MOVIE_TYPE_CODE and treat every other integer as TV, so a code of 5 is parsed as a show.
     */
    public static final int MOVIE_TYPE_CODE = 0;
    public static final String TV_TYPE = "tv";
    public static final int TV_TYPE_CODE = 1;
    /**
     * Each key's value is the lookup text itself, not a setting. Lookups match the exact
     * characters, so changing a key's value turns it into a different key, and anything filed
     * under the old text is no longer found.
     */
    public static final String USER_AGENT_KEY = "op_user_agent";
    public static final String STORAGE_ROOT_PATH = "/storage/emulated/0";
    public static final String DOWNLOAD_DIR_PATH = "/storage/emulated/0/Download";
    public static final String ONEPLAYER_VERSION_BUILD_KEY = "oneplayer_version_build";

    public static final String TIME_ZONE_KEY = "time_zone_bi";
    public static final String EMPTY_DEFAULT_ONE = "";
    public static final String VALUE_ONE = "1";

    public static final String EMPTY_DEFAULT_TWO = "";
    public static final String VALUE_TWO = "2";

    public static final String EMPTY_DEFAULT_THREE = "";
    public static final String VALUE_THREE = "3";

    public static final String EMPTY_DEFAULT_FOUR = "";
    public static final String EMPTY_DEFAULT_FIVE = "";
    public static final String EMPTY_DEFAULT_SIX = "";
    public static final String EMPTY_DEFAULT_SEVEN = "";

    public static final String SHORT_HASH_ID = "YOUR_APP_KEY";
    public static final String VALUE_FOUR = "4";

    public static final String BANNER_AD_TYPE = "Banner";
    public static final String VALUE_FIVE = "5";

    public static final String FULLBANNER_AD_TYPE = "fullbanner";
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";


    /**
     * Holds ten strings, where index i is the text of 2*(i+1); for example index 4 gives "10". The
     * field is not final and arrays are mutable, so a caller can replace the array or change
     * single elements.
     */
    public static String[] EVEN_NUMBER_OPTIONS = new String[] {
            "2", "4", "6", "8", "10", "12", "14", "16", "18", "20"
    };

    public static String secondaryAdId = "YOUR_SECONDARY_AD_ID";
    public static String adAccountId = "YOUR_AD_ACCOUNT_ID";

    /**
     * Starts at "://" and has no scheme, so a caller must put a scheme in front of it to get a
     * usable base address.
     */
    public static final String TMDB_API_URL_SUFFIX = "://api.themoviedb.org";

    /**
     * These five prefixes differ only in the size segment (w185, w342, w780, w1280, original), and
     * each ends in a slash. The parsers store poster_path and backdrop_path as received, so a
     * caller picks the resolution by choosing which prefix to join to that path.
     */
    public static final String TMDB_IMAGE_W342_URL = "http://image.tmdb.org/t/p/w342/";
    public static final String TMDB_IMAGE_W1280_URL = "http://image.tmdb.org/t/p/w1280/";
    public static final String TMDB_IMAGE_W780_URL = "http://image.tmdb.org/t/p/w780/";
    public static final String TMDB_IMAGE_W185_URL = "http://image.tmdb.org/t/p/w185/";
    public static final String TMDB_IMAGE_ORIGINAL_URL = "http://image.tmdb.org/t/p/original/";

    public static final String API_KEY_PRIMARY = "YOUR_API_KEY";
    /**
     * Unlike the suffix above, this base includes its scheme and can be used as it stands.
     */
    public static final String TRAKT_API_URL = "https://api.trakt.tv";

    public static final String SERVICE_CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String SERVICE_CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    public static final String CLIENT_UUID = "YOUR_CLIENT_UUID";

    public static final String APARAT_CONFIG_KEY = "aparat_cfg";
    public static final String CLIPWATCH_CONFIG_KEY = "clipwatch_cfg";
    public static final String VIDLOX_CONFIG_KEY = "vidlox_cfg";

    public static final String MIXDROP_CONFIG_KEY = "mixdrop_cfg";
    public static final String MIXDROP_CONFIG = "mixdrop_config";

    public static final String UPSTREAM_CONFIG_KEY = "upstream_cfg";

    public static String SUBSCENE_SOURCE = "Subscene";
    public static String OPENSUBTITLES_SOURCE = "OpenSubtitles";

    /**
     * These values run from 0 to 4. Because the fields are not final, they are not constant
     * expressions, so they cannot serve as case labels in a switch and must be compared with if
     * statements.
     */
    public static int LAYOUT_MODE_ZERO = 0;
    public static int LAYOUT_MODE_ONE = 1;
    public static int LAYOUT_MODE_TWO = 2;
    public static int LAYOUT_MODE_THREE = 3;
    public static int LAYOUT_MODE_FOUR = 4;

    /**
     * The sort modes start at 1, not 0, so a zero value matches none of them.
     */
    public static int SORT_MODE_ONE = 1;
    public static int SORT_MODE_TWO = 2;
    public static int SORT_MODE_THREE = 3;

    public static String SITE_COOKIE_KEY = "site_cookie_bee";
    public static String CAPTCHA_SITE_KEY = "captcha_site_cf";

    public static String TV_CATEGORY_NAME_KEY = "name_cate_tv";
    public static String TV_CATEGORY_ID_KEY = "id_cate_tv";

    public static String MOVIE_CATEGORY_NAME_KEY = "name_cate_movie";
    public static String MOVIE_CATEGORY_ID_KEY = "id_cate_movie";

    public static String adultEnableKey = "adult_enable";
    public static String enableAmazonKey = "enable_amz";
    public static String enableCmsKey = "enable_cms";
    public static String enableAdmobNetworkKey = "enable_admob_network";

    public static String openloadDomainKey = "openload_domain";

    public static String tmdbApiKeyKey = "tmdb_key";

    public static String customFullAdsEnableKey = "custom_fullads_enable";
    public static String customFullAdsPhotoKey = "custom_fullads_photo";
    public static String customFullAdsGifKey = "custom_fullads_gif";
    public static String customFullAdsLinkKey = "custom_fullads_link";

    public static String realDebridOnlyKey = "realdebrid_only";

    public static String subtitleColorIndexKey = "subtitle_color_index";
    public static String subtitleColorCodeKey = "subtitle_color_code";
    public static String subtitleSizeIndexKey = "index_subtitle_size";

    public static String actionDefaultClickLinkKey = "action_default_click_link";

    public static String COLLECTION_MOVIE_CONFIG_KEY = "config_collection_movie";
    public static String COLLECTION_TV_CONFIG_KEY = "config_collection_tv";

    public static String mediaPosterSizeKey = "media_poster_size";

    public static String LANGUAGE_INDEX_KEY = "index_language";
    public static String COUNTRY_NAME_KEY = "country_name";
    public static String COUNTRY_CODE_ALPHA2_KEY = "country_code_alpha2";
    public static String COUNTRY_CODE_ALPHA3_KEY = "country_code_alpha3";

    public static String LANGUAGE_INDEX_TWO_KEY = "index_language_two";
    public static String COUNTRY_NAME_TWO_KEY = "country_name_two";
    public static String COUNTRY_CODE_ALPHA2_TWO_KEY = "country_code_alpha2_two";
    public static String COUNTRY_CODE_ALPHA3_TWO_KEY = "country_code_alpha3_two";
    public static String ROTATION_INDEX_KEY = "index_rotation";

    public static String defaultTabNewOneKey = "default_tab_new_one";
    public static String forceTvLandscapeKey = "force_tv_landscape";

    public static String contentNotSupportAudioKey = "content_not_support_audio";
    public static String packageNotSupportAudioKey = "package_not_support_audio";
    public static String linkNotAudioKey = "link_not_audio";

    public static String hideSeasonKey = "hide_season";
    public static String hideEpisodeKey = "hide_episode";

    public static String premiumizeApiKeyKey = "apikey_premiumize";

    public static String allDebridTokenKey = "token_all_debrid";

    public static String realDebridTokenKey = "token_real_debrid";
    public static String realDebridRefreshTokenKey = "token_refresh_real_debrid";
    public static String realDebridTokenTypeKey = "token_type_real_debrid";
    public static String realDebridClientIdKey = "client_id_real_debrid";
    public static String realDebridClientSecretKey = "client_secret_real_debrid";

    public static String traktTokenKey = "token_trakt";
    public static String traktUsernameKey = "username_trakt";
    public static String traktSlugKey = "slug_trakt";

    public static String isAutoRunSubKey = "is_auto_run_sub";

    /**
     * Keep this text exactly as written, spelling included. Any lookup has to use the same
     * characters, and correcting the spelling would create a separate key.
     */
    public static String autoPlayNextEpisodeKey = "auto_play_next_epispde";
    public static String numberLinkAutoPlayNextKey = "number_link_auto_play_next";

    public static String autoBackupDataWhenUpdateKey = "auto_backup_data_when_update";

    public static String filterOutLanguageKey = "filter_out_language";

    public static String showHindiKey = "show_hindi";

    /**
     * The six category codes are distinct negative numbers: -96 to -99, -101 and -102, with -100
     * unused. They are not final, so switch statements cannot use them as labels either.
     */
    public static int CATE_TRENDING = -99;
    public static int CATE_FAVORITE = -102;
    public static int CATE_DISCOVER = -101;
    public static int CATE_POPULAR = -98;
    public static int CATE_TOPRATED = -97;
    public static int CATE_NOWPLAYING_AIR = -96;

    /**
     * Final zero code, kept separate from the negative category codes above.
     */
    public static final int DEFAULT_CODE_ZERO = 0;

    public static final String ENABLE_INSTALL_PLAYER_KEY = "enable_install_player";

    public static final String ENABLE_FORCE_PLAYER_KEY = "enable_force_player";

    public static String checkInstallPlayerKey = "is_check_install_player";

    public static final String PLAYER_LOCK = "player_lock";

    public static final String PLAYER_TITLE_KEY = "title_player";
    public static final String PLAYER_DESCRIPTION_KEY = "description_player";
    public static final String PLAYER_PACKAGE_NAME_KEY = "package_name_player";
    public static final String PLAYER_DOWNLOAD_LINK_KEY = "link_download_player";

    public static String MOVIE_ID_KEY = "movie_id";
    public static String MOVIE_TITLE_KEY = "movie_title";
    public static String MOVIE_TYPE_KEY = "movie_type";
    public static String MOVIE_THUMB_KEY = "movie_thumb";
    public static String MOVIE_COVER_KEY = "movie_cover";
    public static String DURATION_CURRENT_KEY = "duration_current";

    public static String SEASON_NUMBER_KEY = "season_number";
    public static String EPISODE_NUMBER_KEY = "episode_number";

    public static String MOVIE_IMDB_ID_KEY = "movie_imdb_id";

    public static String PLAY_URL_KEY = "play_url";
    public static String DEFAULT_PLAYER_KEY = "default_player";

    public static String HIDE_POSTER_KEY = "hide_poster";
    public static String HIDE_TITLE_YEAR_KEY = "hide_title_and_year";
    public static String HIDE_EPISODE_THUMB_KEY = "hide_episode_thumb";

    public static String SAVE_TVDB_TOKEN_KEY = "token_save_tvdb";
    public static String OPEN_DEFAULT_SUB_TOKEN_KEY = "token_open_default_sub";

    public static String CONTINUE_ACTION_INDEX_KEY = "continue_action_index_showguide";
    public static String CURRENT_VOLUME_KEY = "current_volume";

    public static final String COUNT_EXIT_DETAIL_KEY = "count_exit_detail";
}
