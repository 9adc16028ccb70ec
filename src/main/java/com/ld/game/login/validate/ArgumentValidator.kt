/*
 * Checks a login argument before use. A null value or an empty String fails: a login_end failure
 * with code -1 is sent through the given tracker on the main thread, and the method returns false.
 * Any other value passes.
 */
package com.ld.game.login.validate

import com.ld.game.login.track.LoginQueryTrack
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.util.LDUtil

internal object ArgumentValidator {

    @JvmStatic
    fun checkNotEmpty(obj: Any?, argName: String, loginQueryTrack: LoginQueryTrack?): Boolean {
        // Only String values are tested for emptiness. A blank String such as " " or an empty
        // collection passes.
        if (obj is String) {
            if (obj.isEmpty()) {
                LDUtil.runMain {
                    loginQueryTrack?.trackLoginEnd(
                        null,
                        LDException(-1, "Argument $argName cannot be null or empty")
                    )
                }
                return false
            }
        }
        if (obj == null) {
            LDUtil.runMain {
                loginQueryTrack?.trackLoginEnd(
                    null,
                    LDException(-1, "Argument $argName cannot be null or empty")
                )
            }
            return false
        }
        return true
    }
}
