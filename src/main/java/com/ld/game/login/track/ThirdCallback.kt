/*
 * Relays the outcome of a third-party login to an optional IThirdLoginCallback, logging a
 * third_login_start or third_login_end event before each relay. Success and error use LoginTrack's
 * shared event format. Cancel builds its own event with login_result -1 and no fail fields, then
 * reports through the same onThirdError path as an error.
 */
package com.ld.game.login.track

import com.ld.game.login.IThirdLoginCallback
import com.ld.game.login.LDLoginResult
import com.ld.game.login.LoginMode
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.util.LDLog
import org.json.JSONObject

/**
 * 第三方登录的回调
 *
 * @param loginMode 登录类型
 * @param callback 回调
 * @constructor 第三方回调
 */
internal class ThirdCallback(private val loginMode: LoginMode, private val callback: IThirdLoginCallback?) {
    private val mTrack = LoginTrack()

    fun onStart() {
        LoginTrack.logStart("third_login_start", loginMode)

    }

    fun onSuccess(result: LDLoginResult) {
        LoginTrack.logEnd("third_login_end", loginMode, null)
        callback?.onThirdOAuthSuccess(loginMode, result)
    }

    /**
     * A cancel reaches the callback as an error, so there only requestCode and the exception tell
     * it apart. In the event, -1 keeps it distinct from success 0 and failure 1.
     */
    fun onCancel(requestCode: Int, e: LDException) {
        LDLog.d("LoginTrack-> onLoginCancel: third_login_end, ${loginMode.value}")
        try {
            val properties = JSONObject().apply {
                loginMode?.let {
                    put("login_type", loginMode.value)
                }
                put("login_result", -1)
                put("login_sdk_version", LDSdk.getSdkVersion())
            }
            LDSdk.trackEvent("third_login_end", properties)
        } catch (e: Exception) {
            LDLog.e(e)
        }
        callback?.onThirdError(requestCode, e)
    }

    fun onError(requestCode: Int, e: LDException) {
        LoginTrack.logEnd("third_login_end", loginMode, e)
        callback?.onThirdError(requestCode, e)
    }
}
