/*
 * Defines shared integer codes, string keys and result values for the user-system classes;
 * UserSystemBase implements this interface, so it and its subclasses reach these constants without
 * a prefix. The integer codes sit in separate numeric bands: 100 to 113 for SDK_ codes, 1000 to
 * 1010 and 1500 for channel, extra and tip keys, the 2000s for FT_, the 3000s for JP_, the 4000s
 * for KR_ and 5000 to 5101 for VN_. Every value in the shown set is distinct.
 */
package com.pelvero.jz3d.usersystem;

public interface IUserSystem {
    /**
     * Fields of an interface are implicitly public, static and final, so these two are constants
     * just like the ones declared final.
     */
    public static int EXTRA_KEY_STATUS_BAR = 1004;
    public static int EXTRA_KEY_CUTOUT = 1003;
    public static final int FT_EVENT_TRACK = 2000;
    public static final int FT_FB_SHARE_IMG_ACTION = 2001;
    public static final int FT_UNLOCK_ACHIEVEMENT = 2002;
    public static final int FT_SHOW_ACHIEVEMENT = 2003;
    public static final int FT_FB_SHARE_URL = 2004;
    public static final int FT_GET_PRODUCT_DISPLAY = 2005;
    public static final int FT_SHOW_USER_CENTER = 2007;
    public static final int FT_LYGY = 2008;
    public static final int FT_CHANGE_PASSWORD = 2009;
    public static final int FT_JOIN_GUILD = 2010;
    /**
     * A new FT_ code needs a number not already taken in this band; 2006 is the only gap below
     * 2011.
     */
    public static final int FT_EVENT_TRACK_ADJUST = 2011;

    public static final int JP_USE_PROTOCOL = 3000;
    public static final int JP_GOTO_FLOAT_VIEW = 3001;
    public static final int JP_TWITTER_SHARE = 3002;
    public static final int JP_EMAIL_FEEDBACK = 3003;
    public static final int JP_FEEDBACK = 3004;
    public static final int JP_TWITTER_SHARE_TITLE = 3005;
    public static final int JP_SHOW_FAQ = 3006;
    public static final int JP_SHOW_TAKEOVER_LOGIN = 3007;
    public static final int JP_GOTO_CUSTOMER = 3008;
    
    public static final int KR_NAVER_BBS = 4000;
    public static final int KR_QUERYPRE_RECORD = 4001;
    public static final int KR_KAKAO_SHARE = 4002;
    public static final int KR_GOTO_CUSTOMR = 4003;
    public static final int KR_OPEN_GM_STORE = 4004;
    public static final int KR_OPEN_SUPER_DISCOUNT = 4005;
    public static final int KR_AD_GM = 4006;
    public static final int KR_AD_BUY_UP = 4007;
    public static final int KR_AD_ONE_STORE = 4008;

    public static final int VN_INIT = 5000;
    public static final int VN_INITSDK = 5001;
    public static final int VN_INITSDKONESIGNAL = 5002;
    public static final int VN_PAYMENT = 5003;
    public static final int VN_PAYMENTNATIVE = 5004;
    public static final int VN_TEST1 = 5005;
    public static final int VN_TEST2 = 5006;
    public static final int VN_DASHBOARD = 5007;
    public static final int VN_SAVECHARACTER = 5008;
    public static final int VN_GETMESSINGAME = 5009;
    public static final int VN_TRACKING = 5010;


    /**
     * The VN_KEY_ values start at 5100, apart from the VN_ action codes that end at 5010.
     */
    public static final int VN_KEY_ISLOGINED = 5100;
    public static final int VN_KEY_SESSIONID = 5101;

    public static final int CHANNEL_VAR_GAMEID = 1000;
    public static final int CHANNEL_VAR_CHANNELID = 1001;

    public static final int GAME_DEVICE_MODEL = 1002;
    public static final int EXTRA_KEY_SDK_UI_OPEN = 1005;
    public static final int EXTRA_KEY_WATERFALL = 1006;
    public static final int EXTRA_KEY_MEMORY_WARNING = 1007;
    public static final int EXTRA_SHOW_ROLL_TIPS = 1009;
    /**
     * Listed out of numeric order: 1008 sits between 1009 and 1010, which matters when looking for
     * a free number.
     */
    public static final int EXTRA_KEY_SCREEN_INCH = 1008;
    public static final int EXTRA_KEY_SDK_VERSION = 1010;
    public static final int TIP_NOT_SUPPORT_CAMERA = 1500;

    public static final int SDK_RECORD_CREATE_ROLE = 100;
    public static final int SDK_RECORD_ENTER_SERVER = 101;
    public static final int SDK_RECORD_LEVEL_UPDATE = 102;
    public static final int SDK_LOGIN_VERIFICATION = 103;
    public static final int SDK_RECORD_PAY = 104;
    public static final int SDK_RECORD_CONSUME = 105;
    public static final int SDK_GET_USER_CERTIFICATION = 106;
    public static final int SDK_RECORD_SUMBIT_EVENT = 112;
    public static final int SDK_RECORD_SUMBIT_EVENT2 = 113;

    /**
     * The literal values differ from the constant names; for example, KEY_LOGIN_TOKEN_KEY is
     * "session_id".
     */
    public static final String KEY_LOGIN_TYPE = "type";
    public static final String KEY_LOGIN_UID = "uid";
    public static final String KEY_LOGIN_TOKEN_KEY = "session_id";
    public static final String KEY_LOGIN_GAME_ID = "game_id";
    public static final String KEY_LOGIN_GAME_CHANNEL_ID = "game_channel_id";
    public static final String KEY_LOGIN_CHANNEL_ID = "channel_id";
    public static final String KEY_LOGIN_URL_TYPE = "url_type";
    public static final String KEY_LOGIN_PHP_REQ_PARAMS = "phpReqParams";

    public static final String LOGD_TAG = "Pelvero US Debug";
    public static final String LOGE_TAG = "Pelvero US Error";
    /**
     * Log types are numbered 0 to 4 in the listed order.
     */
    public static final int LogTypeError = 0;
    public static final int LogTypeAssert = 1;
    public static final int LogTypeWarning = 2;
    public static final int LogTypeLog = 3;
    public static final int LogTypeException = 4;

    /**
     * Unlike interface fields, these nested-class fields are not final, so any code can reassign
     * them; as written, SUCCESS is 1, FAILED is -1 and CANCELED is 0.
     */
    class USPayResult {
        public static int SUCCESS = 1;
        public static int FAILED = -1;
        public static int CANCELED = 0;
    }

    /**
     * Ordinals follow declaration order, from kStatusSuccess at 0 to kStatusNotInit at 3, so
     * reordering changes any value taken from ordinal().
     */
    enum USStatusCode {
        kStatusSuccess,
        kStatusFail,
        kStatusCancel,
        kStatusNotInit
    }
}
