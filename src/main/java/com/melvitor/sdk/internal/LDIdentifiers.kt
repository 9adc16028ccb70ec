package com.melvitor.sdk.internal

import android.content.Context
import com.melvitor.sdk.LDConst
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.util.LDSp

/**
 * Device identifiers kept by the SDK.
 */
object LDIdentifiers {

    /** The advertising id stored under [LDConst.KEY_ADVERT_ID], or null when none is known. */
    @JvmStatic
    val advertId: String?
        get() = try {
            LDSp.getInstance(LDSdk.getApp(), LDConst.SP_NAME, Context.MODE_PRIVATE).getString(LDConst.KEY_ADVERT_ID, null)
        } catch (e: IllegalStateException) {
            null
        }
}
