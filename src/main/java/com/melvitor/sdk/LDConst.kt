/*
 * Holds SDK-wide constants: preference file and cache directory names, preference keys, default
 * publish settings, network timeouts and the success code that LDResult compares against.
 */
package com.melvitor.sdk

/**
 * TAG is the only var here, so the default log tag can be reassigned at runtime; everything else
 * is a compile-time constant.
 */
object LDConst {

    /**
     * 默认Log TAG
     */
    var TAG = "LD_LOG"

    /**
     * SharedPreferences 文件名
     */
    const val SP_NAME: String = "ldsdk_pref_file"

    /**
     * 缓存目录名称
     */
    const val DEFAULT_CACHE_DIR_NAME = "ldsdk"

    /**
     * Advert ID
     */
    const val KEY_ADVERT_ID = "KEY_LD_ADVERT_ID"

    /**
     * GUID
     */
    const val KEY_GUID = "KEY_LD_GUID"

    /**
     * Adjust Adid
     */
    const val KEY_ADJUST_ADID = "KEY_LD_ADJUST_ADID"

    /**
     * Adjust 是否首次打开
     */
    const val KEY_ADJUST_FIRST_OPEN_REPORTED = "KEY_ADJUST_FIRST_OPEN_REPORTED"

    /**
     * 应用首次启动
     */
    const val KEY_FIRST_OPEN = "KEY_FIRST_OPEN"

    const val FLYING_BALL_INDEX_X = "flying_ball_index_x"

    const val FLYING_BALL_INDEX_Y = "flying_ball_index_y"

    const val DEFAULT_PUBLISH_APP_ID = "4000"

    const val DEFAULT_PUBLISH_URL = "https://publish.sdkhost.example"

    const val DEFAULT_MIDDLE_DATA_URL = "https://sg-data.sdkhost.example"

    const val DEFAULT_SUCCESS_CODE = 200

    /**
     * The timeouts are Longs of 60; the unit depends on the code that reads them.
     */
    const val DEFAULT_CONNECT_TIME_OUT = 60L

    const val DEFAULT_WRITE_TIME_OUT = 60L

    const val DEFAULT_READ_TIME_OUT = 60L

    const val DEFAULT_SDK_CLIENT = "0"

    const val KEY_LOGOUT_STATUS = "KEY_LOGOUT_STATUS"

}
