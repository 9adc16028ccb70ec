/*
 * Builds login analytics events as JSON properties and sends them through LDSdk.trackEvent, with
 * static start and end helpers shared by the login wrappers. Both helpers add login_type only when
 * a mode is given, and both add the SDK version. logEnd also records a result flag and, on
 * failure, a code and a reason. An exception thrown while the properties are built or sent is
 * caught and logged, not passed to the caller.
 */
package com.ld.game.login.track

import com.ld.game.login.LoginMode
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.util.LDLog
import org.json.JSONObject

internal class LoginTrack : LoginTrackBase() {


    companion object {
        @JvmStatic
        fun logStart(eventName: String, loginMode: LoginMode?) {
            LDLog.d("LoginTrack-> onLoginStart: ${eventName}, ${loginMode?.value}")
            try {
                val properties = JSONObject().apply {
                    loginMode?.let {
                        put("login_type", loginMode.value)
                    }
                    put("login_sdk_version", LDSdk.getSdkVersion())
                }
                LDSdk.trackEvent(eventName, properties)
            } catch (e: Exception) {
                LDLog.e(e)
            }
        }

        @JvmStatic
        fun logEnd(eventName: String, loginMode: LoginMode?, exception: Exception?) {
            LDLog.d("LoginTrack-> onLoginEnd: ${eventName}, ${loginMode?.value} , $exception")
            try {
                val properties = JSONObject().apply {
                    loginMode?.let {
                        put("login_type", loginMode.value)
                    }
                    val hasError = exception != null
                    // An LDException supplies its own error code and trimmed cause string. Any
                    // other exception gets fail_code "-1" and its trimmed toString text. With no
                    // exception, neither field is written.
                    when (exception) {
                        null -> {

                        }
                        is LDException -> {
                            put("fail_code", exception.errorCode)

                            put("fail_reason", exception.toCauseString().trim())
                        }
                        else -> {
                            put("fail_code", "-1")
                            put("fail_reason", exception.toString().trim())
                        }
                    }
                    // login_result is 0 on success and 1 on any failure. For example, a plain
                    // IllegalStateException gives fail_code "-1" and login_result 1.
                    put("login_result", if (hasError) 1 else 0)
                    put("login_sdk_version", LDSdk.getSdkVersion())
                }
                LDSdk.trackEvent(eventName, properties)
            } catch (e: Exception) {
                LDLog.e(e)
            }
        }
    }
}
