/*
 * Groups string and int constants into nested static holder classes by area: names and keys for
 * stored settings, keys for passed data, request parameter names, HTTP status codes, notification
 * type codes and voice command words. There is no logic here, and every member is a final constant
 * except the four fields of Token, which are mutable static state shared by all code that reads
 * the class. Several constants in different holders carry the same text, so they address the same
 * entry even though their names differ.
 */
package com.dorrara.basiclibrary.bean;

public class EntityConst {
    public static class RecipeCardKey {
        public static final String RECIPE_CARD_ID_KEY = "RecipeCardId";
        public static final String RECIPE_CARD_NAME_KEY = "RecipeCardName";
        public static final String RECIPE_CARD_IMAGE_KEY = "RecipeCardImage";
        public static final String RECIPE_CARD_IMAGE_THUMBNAEL_KEY = "RecipeCardThumbnail";
        /**
         * The value starts with a space, so it matches only keys written through this same
         * constant, not the plain text RecipeCardType.
         */
        public static final String RECIPE_CARD_TYPE = " RecipeCardType";
    }

    public static class Survey {
        public static final String SURVEY_SP_NAME = "survey_name_sp";
        /**
         * This key and SURVEY_USER_PROPERTY_KEY differ only by the underscore, and string keys are
         * exact, so they name two separate entries.
         */
        public static final String SURVEY_USER_PROPERTY_OPTION_SP_KEY = "cooking_goal";
        public static final String SURVEY_USER_PROPERTY_KEY = "cookinggoal";
        public static final String SURVEY_SEEN = "survey_seen";
        public static final String SURVEY_key = "show_survey";
        public static final String SHOW_SURVEY_FROM_API = "show_survey_from_api";
        /**
         * Kept as the string "1", so it matches the text "1" under String equality, not the
         * integer 1.
         */
        public static final String SHOW_SURVEY_FROM_API_VALUE = "1";
    }

    public static class NotifyDotKey {
        public static final String MARKET = "ShowMarketDot";
        public static final String SEEN_MARKET_VIDEO = "SeenMarketVideo";
        public static final String PROFILE = "ShowProfileDot";

        public static final String FIRST_UNLOCK = "FirstUnlock";
    }

    public static class Market {
        public static final String SEARCH_TYPE = "MarketSearchType";
        public static final String BUNDLE_ID = "BundleID";
    }

    public static class IAPPurchase {
        public static final String RECEIPT = "receipt";
    }

    public static class NotificationType {

        /**
         * The codes are not contiguous (1, 2, 3, 8, 10, 18, 25, 36 to 39, 41), so they suit
         * equality checks or a switch, not array indexing or range tests.
         */
        public static final int SOMEONE_FOLLOW_YOU = 1;
        public static final int SOMEONE_LIKE_RECIPE = 2;
        public static final int SOMEONE_ADD_RECIPE = 3;
        public static final int SOMEONE_COOK_RECIPE = 10;
        public static final int SOMEONE_UPLOAD_RECIPE = 8;
        public static final int SOMEONE_LIKE_COLLECTION = 18;
        public static final int SOMEONE_COMMENT_ARTICLE = 25;
        public static final int SOMEONE_LIKE_ARTICLE = 36;
        public static final int SOMEONE_UPLOAD_PHOTO = 37;
        public static final int SOMEONE_UPLOAD_ARTICLE = 38;
        public static final int SOMEONE_COMMENT_RECIPE = 39;
        public static final int SOMEONE_WIKI = 41;
    }

    public static class Token {
        /**
         * Unlike every other member of this file, these fields are not final; the strings start as
         * null and userID as 0 until some code assigns them, and all readers see the same values.
         */
        public static String publicToken;
        public static int userID;
        public static String accessToken;
        public static String token_type;
    }

    public static class SharedPreferences {
        public static final String PERMISSION_SP = "PermissionSP";
    }

    public static class Wiki {
        public static final String WIKI = "wiki";
        public static final String ID = "wikiID";
        public static final String CONTENT = "content";
    }

    public static class HttpStatus {
        /**
         * Standard HTTP status codes: the 2xx values signal success, 401, 404, 409 and 422 are
         * client errors, and 500 is a server error.
         */
        public final static int STATUS_OK = 200;
        public final static int STATUS_CREATE_SUCCESS = 201;
        public final static int STATUS_DELETE_SUCCESS = 204;
        public final static int STATUS_NOT_AUTHORIZATION = 401;
        public final static int STATUS_PASSWORD_NOT_MATCH = 422;
        public final static int STATUS_SERVER_INVALID = 500;
        public final static int STATUS_NOT_FOUND = 404;
        public static final int STATUS_CONFLICT = 409;
    }

    public static class Keys {
        public static final String FROM_TUTORIAL = "fromTutorial";
        public static final String NOTIFICATION_DATA = "NOTIFICATION_DATA";
    }

    public static class SP_Keys {
        public final static String MY_APPLIANCES = "my_appliances";
    }

    public static class SP {
        /**
         * Filter and SP_FILTER both hold "filter", so they refer to one stored entry.
         */
        public static final String Filter = "filter";
        /**
         * TOKEN_TYPE, ACCESS_TOKEN, REFRESH_TOKEN and EXPIRES_IN use the same text as the field
         * names of a standard OAuth 2.0 token response.
         */
        public static final String TOKEN_TYPE = "token_type";
        public static final String USER_ID = "user_id";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String LAST_LOGIN_TIME = "LastLoginTime";// last login date
        public static final String EXPIRES_IN = "expires_in";
        public static final String USER_APPLIANCES = "user_appliances";

        /**
         * From here, CAMERA_SP_NAME, CAMERA_ID and the LOGIN_ keys store under strings that differ
         * from their constant names, so tracing a stored entry means searching by the string
         * value.
         */
        public static final String CAMERA_SP_NAME = "SC_CAMERA_SP";
        public static final String LOGIN_TYPE = "SC_SHELTER_TYPE";
        public static final String LOGIN_ID = "SC_SHELTER_START";
        public static final String LOGIN_PW = "SC_SHELTER_TOKEN";
        public static final String LOGIN_EMAIl = "SC_EMAIL";
        public static final String CAMERA_ID = "SC_CAMERA_ID";
        public static final String VERSION = "Version";
        public static final String NOTIFIACTION_DOT = "Notification_Dot";
        /**
         * TUTORIAL and SHOW_TUTORIAL both hold "tutorial", so writing through one and reading
         * through the other reaches the same entry.
         */
        public static final String TUTORIAL = "tutorial";
        public static final String KEY_IS_IGNORE = "IsIgnore";
        public static final String KEY_IGNORE_VERSION = "IsIgnoreVersion";
        public static final String GLOBAL_SETTING = "global_setting";
        public static final String SHOW_TUTORIAL = "tutorial";
        public static final String FIRST_SHOPPING_LIST = "first_shopping_list";
        public static final String FIRST_SEE_OVERVIEW_SHOPPING_LIST = "first_see_overview_shopping_list";
        public static final String FIRST_SEE_HOME_SHOPPING_LIST = "first_see_home_shopping_list";
        public static final String CONFIGURATION = "SC_CONFIGURATION";
        public static final String SAVE_TIME = "save_time";
        /**
         * A three-part dotted version string kept as a default value.
         */
        public static final String VALUE_DEFAULT_VERSION = "0.0.0";
        public static final String VOICE = "voice";
        /**
         * Default value meant to pair with the VOICE key above.
         */
        public static final String DEFAULT_VOICE = "Joanna";


        public static final String SP_KEY_HOME_FILTER = "home_filter";
        public static final String SP_KEY_SEARCH_FILTER = "search_filter";
        public static final String SP_CREDENTIAL = "credentials";
        public static final String SP_PUBLIC_CREDENTIAL = "public_credentials";
        public static final String SP_SETTING = "setting";
        public static final String SP_RATE_APP = "rate_app_preference";
        public static final String SP_SHOW_RATE_APP = "show_rate_app_preference";
        public static final String SP_FILTER = "filter";
        public static final String SP_FILTER_HEADER_TITLES = "filter_header_titles";
        public static final String WEEKLYPUSH = "weeklypush";
        public static final String USER_PREFERENCE = "userPreference";

    }

    public static class Comment {
        public static final String ID = "commentID";
        public static final String TEXT = "text";
        public static final String STAR = "star";
    }

    public static class Article {
        public static final String ARTICLE = "article";
        public static final String COLLECTION = "collection";
        public static final String ID = "articleID";
        public static final String MEDIA_TIP = "media_tip";
        public static final String MEDIA_TYPE = "media_type";
        public static final String MEDIA_SOURCE = "media_source";
        public static final String MEDIA_URL = "media_url";
        public static final String VIDEO_SOURCE = "video_source";
        public static final String TYPE_NAME = "type_name";
        public static final String RECIPE_AUTHOR_ID = "recipe_author_id";
        public static final String RECIPE_NAME = "recipe_name";
        public static final String RECIPE_COVER_PIC = "recipe_coverpic";
        public static final String RECIPE_AUTHOR_PROFILE = "recipe_author_pic";
        public static final String RECIPE_AUTHOR_NAME = "recipe_author";
        /**
         * Differs from ARTICLE only in case; string comparison is case-sensitive, so "ARTICLE" and
         * "article" are distinct values.
         */
        public static final String ARTICLE_UP = "ARTICLE";
        public static final String THUMB_URL = "thumb_url";
    }

    public static class User {
        public static final String ID = "userID";
        public static final String FOLLOW_ID = "followUserID";
    }

    public static class Recipe {
        public static final String RECIPE = "recipe";
        public static final String ID = "recipeID";
        public static final String SERVING_SIZE = "servingSize";

    }

    public static class Setting {
        /**
         * Holds the same text as SP.REFRESH_TOKEN; together with PASSWORD and CLIENT_CREDENTIALS
         * these are standard OAuth 2.0 grant_type values, matching the parameter name in
         * RequestParams.GRANT_TYPE.
         */
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String PASSWORD = "password";
        public static final String CLIENT_CREDENTIALS = "client_credentials";
        /**
         * SERVES_MIN_SIZE and SERVES_MAX_SIZE mark the ends, 1 and 12, of the serving count range.
         */
        public static final int SERVES_MIN_SIZE = 1;
        public static final int SERVES_MAX_SIZE = 12;
        public static final String PLATFORM_ANDROID = "AND";
        /**
         * Two different page sizes, 30 and 10; they are not interchangeable, so choosing one over
         * the other changes the requested page length.
         */
        public static final int PAGE_SIZE_DEFAULT = 30;
        public static final int PAGE_SIZE = 10;
        public static final String SEVERITY_ERROR = "ERROR";
        public static final String SEVERITY_WARING = "WARING";
        public static final String SEVERITY_INFO = "INFO";
        public static final String KWS_SEARCH = "wakeup";

        /**
         * Each phrase joins two of the single words below with a space: "next step" is NEXT plus
         * STEP, "go back" is GO plus BACK, "repeat that" is REPEAT plus THAT, and "next that" is
         * NEXT plus THAT.
         */
        public static final String VOICE_COMMAND_NEXT = "next step";
        public static final String VOICE_COMMAND_BACK = "go back";
        public static final String VOICE_COMMAND_REPEAT = "repeat that";
        public static final String VOICE_COMMAND_NEXT_THAT = "next that";


        public static final int REQUEST_LOGIN = 10011;
        public static final String NEXT = "next";
        public static final String BACK = "back";
        public static final String GO = "go";
        public static final String STEP = "step";
        public static final String REPEAT = "repeat";
        public static final String THAT = "that";
    }

    public static class RequestParams {
        public static final String SEVERITY = "severity";
        public static final String APP_VERSION = "app_version";
        public static final String PLATFORM = "platform";
        public static final String USERID = "userid";
        public static final String MESSAGE = "message";
        public static final String USER_NAME = "username";

        /**
         * PARTNER_ID and PARTNER both hold "partner", so either one yields the same parameter
         * name.
         */
        public static final String PASSWORD = "password";
        public static final String GRANT_TYPE = "grant_type";
        public static final String DEVICE_TIME_ZONE = "timezone";
        public static final String PARTNER_ID = "partner";
        public static final String PARTNER = "partner";
        public static final String ANDROID_DEVICE_TOKEN = "android_device_token";
        /**
         * Standard HTTP header name; for Basic authentication its value begins with Common.Basic.
         */
        public static final String AUTH = "Authorization";
        public static final String PAGE = "page";
        public static final String PAGE_SIZE = "page_size";
        public static final String KEYWORD = "keyword";
        public static final String UUID = "uuid";
        public static final String COMMENT_ID = "comment_id";
    }

    public static class Common {
        public static final String BODY = "body";
        public static final String COVER_PIC_URL = "cover_pic_url";
        public static final String TERMS = "terms";
        /**
         * Shares the text "email" with EMAIL below, so the two compare equal as strings.
         */
        public static final String USER_TYPE_EMAIL = "email";
        public static final String USER_TYPE_FACEBOOK = "facebook";
        public static final String USER_TYPE_GOOGLE = "google";
        public static final String SEARCH_RECIPE = "searchrecipe";

        public static final String INGREDIENTNAME = "IngredientName";
        public static final String USER_ID = "user_id";
        public static final String ID = "id";
        public static final String USER_NAME = "user_name";
        public static final String VIDEO_URL = "video_url";
        public static final String COMMENT_COUNT = "comment_count";
        public static final String LEXION_VERION = "modify_date";
        public static final String CHRONICLE_INDEX = "chroniclesIndex";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        /**
         * Holds "servingSize", the same text as Recipe.SERVING_SIZE.
         */
        public static final String SERVICE_SIZE = "servingSize";
        public static final String PHOTO_URL = "photo_url";
        public static final String ARTICLE_ID = "article_id";
        public static final String C_ID = "cID";
        public static final String INDEX = "index";
        public static final String DATA = "data";
        public static final String TITLE = "title";
        public static final String PROFILE = "profile";
        public static final String EMAIL = "email";
        /**
         * Snake case "recipe_id" differs from Recipe.ID "recipeID", so the two are not
         * interchangeable as keys.
         */
        public static final String RECIPE_ID = "recipe_id";
        public static final String MAIL_TO = "mailto";
        /**
         * Ends with a space, so appending encoded credentials gives the HTTP Basic scheme form
         * "Basic <credentials>".
         */
        public static final String Basic = "Basic ";
        public static final String X_ID = "x_id";
        public static final String SEARCH_KEYWORD = "search_keyword";
    }
}
