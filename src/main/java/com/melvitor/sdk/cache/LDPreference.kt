/*
 * Exposes persisted SDK settings as properties backed by an LDSp store, opened on LDSdk.getApp()
 * with LDConst.SP_NAME in private mode. Each property reads and writes a single key, and a read
 * falls back to the default given in its getter when nothing is stored.
 */
package com.melvitor.sdk.cache

import android.content.Context
import com.melvitor.sdk.LDConst
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.util.LDSp

object LDPreference {
    /**
     * Initialized when this object is first accessed, and that is when LDSdk.getApp() is called.
     */
    private val preferences: LDSp = LDSp.getInstance(LDSdk.getApp(), LDConst.SP_NAME, Context.MODE_PRIVATE)
    private const val KEY_FLOAT_BALL_POSITION_X ="flying_ball_index_x"
    private const val KEY_FLOAT_BALL_POSITION_Y ="flying_ball_index_y"

    var floatXPosition: Int
        get() = preferences.getInt(KEY_FLOAT_BALL_POSITION_X)
        set(value) {
            preferences.put(KEY_FLOAT_BALL_POSITION_X, value)
        }

    var floatYPosition: Int
        get() = preferences.getInt(KEY_FLOAT_BALL_POSITION_Y)
        set(value) {
            preferences.put(KEY_FLOAT_BALL_POSITION_Y, value)
        }

    private const val KEY_FIRST_OPEN = "KEY_FIRST_OPEN"
    /**
     * Reads true until something stores false.
     */
    var firstOpen: Boolean
    get() = preferences.getBoolean(KEY_FIRST_OPEN, true)
    set(value) = preferences.put(KEY_FIRST_OPEN, value)



    // ===== Adjust 首次打开是否已上报 =====
    private const val KEY_ADJUST_FIRST_OPEN_REPORTED = "KEY_ADJUST_FIRST_OPEN_REPORTED"

    var adjustFirstOpenReported: Boolean
        get() = preferences.getBoolean(KEY_ADJUST_FIRST_OPEN_REPORTED, false)
        set(value) = preferences.put(KEY_ADJUST_FIRST_OPEN_REPORTED, value)

    private const val KEY_LOGOUT_STATUS = "KEY_LOGOUT_STATUS"
    /**
     * Also reads true when nothing has been stored yet.
     */
    var isClickLogout: Boolean
        get() = preferences.getBoolean(KEY_LOGOUT_STATUS, true)
        set(value) = preferences.put(KEY_LOGOUT_STATUS, value)

}
