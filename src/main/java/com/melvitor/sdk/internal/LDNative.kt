package com.melvitor.sdk.internal

import com.melvitor.sdk.LDSdk
import java.security.MessageDigest

/**
 * Hashing for passwords and request signatures.
 */
object LDNative {

    /** SHA-256 of the text, as lower-case hex. */
    fun encrypt(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The salt, taken from the app key setting. */
    fun genSalt(): String = encrypt(LDSdk.getAppKey()).substring(0, 16)

    /** The request signature over the body, time, request id and device id, keyed by the app key. */
    fun encrypt5(params: String, time: String, requestId: String, deviceId: String, key: String): String =
        encrypt("$params&$time&$requestId&$deviceId&$key")
}
