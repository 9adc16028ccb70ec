/*
 * Wraps one login attempt: trackLoginStart logs a login_start event, and trackLoginEnd passes the
 * user id to LDTrack when a user exists, logs login_end with any exception, and then hands the
 * same user and exception to the optional callback.
 */
package com.ld.game.login.track

import com.ld.game.core.LDUser
import com.ld.game.core.manager.LDUserManager
import com.ld.game.login.LoginMode
import com.melvitor.sdk.internal.LDException
import com.melvitor.track.LDTrack

internal class LoginQueryTrack(private val loginMode: LoginMode, private val callback: LDUserManager.LoginResultCallback?) {
    private val track = LoginTrack()

    fun trackLoginStart() {
        LoginTrack.logStart("login_start", loginMode)

    }

    fun trackLoginEnd(user: LDUser?, exception: LDException?) {
        if (user != null) {
            val userId: String = user.userId
            LDTrack.login(userId, user.userId)
        }
        LoginTrack.logEnd("login_end", loginMode, exception)
        // The callback runs only after both tracking calls have been made.
        callback?.done(user, exception)
    }
}
