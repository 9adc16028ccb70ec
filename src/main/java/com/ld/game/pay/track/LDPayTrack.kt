/*
 * Receives payment lifecycle callbacks and reports each one as an analytics event through
 * LDSdk.trackEvent. Each handler first stores the user ids with setUserInfo and then asks the
 * inherited builder for the event's Bundle, so the two steps must run in that order. Exceptions
 * from building or sending are caught and logged rather than rethrown, so they do not reach the
 * caller. onGoodsDisplay and onOrderCheckOut are plain methods that check their input first, while
 * the other handlers override LDInPayListener.
 */
package com.ld.game.pay.track

import android.os.Bundle
import com.ld.game.pay.LDPayVersion
import com.ld.game.pay.listener.LDInPayListener
import com.melvitor.sdk.LDSdk
import com.melvitor.sdk.internal.LDException
import com.melvitor.sdk.plugin.pay.LDPayEvent
import com.melvitor.sdk.plugin.pay.LDPayInfo
import com.melvitor.sdk.plugin.pay.LDPurchase
import com.melvitor.sdk.plugin.pay.LDSaveInfo
import com.melvitor.sdk.util.LDLog

internal class LDPayTrack : BasePayBundleBuilder(), LDInPayListener {

    override fun onPayRequest(info: LDPayInfo, error: LDException?) {
        try {
            // User info must be set before building the params, because buildCommonBundle reads the
            // app and platform user ids from shared fields.
            setUserInfo(info.userId, info.platformUserId)
            LDSdk.trackEvent(
                event = TrackEvent.PAY_REQUEST.eventName,
                params = createPayRequest(info, error),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e("LDPayTrack-> onPayRequest error:${e}")
        }
    }

    override fun onPayNotify(
        info: LDPayInfo,
        purchase: LDPurchase?,
        error: LDException?,
    ) {
        try {
            // The ids are refreshed on every event because the builder fields keep whatever the
            // previous event set.
            setUserInfo(info.userId, info.platformUserId)
            LDSdk.trackEvent(
                event = TrackEvent.PAY_NOTIFY.eventName,
                params = createPayNotify(info, purchase, error),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e("LDPayTrack-> onPayNotify error:${e}")
        }
    }

    override fun onPayCallback(
        info: LDPayInfo?,
        purchase: LDPurchase?,
        error: LDException?,
    ) {
        try {
            // The callback may arrive without info. The event is dropped when no app user id is
            // known, and past this check info is non-null.
            val appUserId = info?.userId
            if (appUserId.isNullOrEmpty()) {
                LDLog.e("LDPayTrack-> onPayCallback fail: appUserId is null")
                return
            }
            setUserInfo(info?.userId, info?.platformUserId)
            LDSdk.trackEvent(
                event = TrackEvent.PAY_CALLBACK.eventName,
                params = createPayCallback(info, purchase, error),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e("LDPayTrack-> onPayCallback error:${e}")
        }
    }

    fun onGoodsDisplay(
        appUserId: String,
        platformUserId: String?,
        appGoodsId: String,
        platformGoodsId: String?
    ) {
        try {
            // Both ids are required. An empty one drops the event with a log entry instead of
            // sending a partial record.
            if (appUserId.isEmpty()) {
                LDLog.e("LDPayTrack-> onGoodsDisplay fail: appUserId is null")
                return
            }
            if (appGoodsId.isEmpty()) {
                LDLog.e("LDPayTrack-> onGoodsDisplay fail: appGoodsId is null")
                return
            }
            // This bundle is built directly rather than through buildCommonBundle. Null platform ids
            // are stored as null entries instead of being left out, and the version key is
            // sdk_version, not pay_sdk_version.
            val params = Bundle().apply {
                putString("app_goods_id", appGoodsId)
                putString("app_uid", appUserId)
                putString("platform_uid", platformUserId)
                putString("platform_goods_id", platformGoodsId)
                putString("sdk_version", LDPayVersion.BUILD)
            }
            LDSdk.trackEvent(
                event = TrackEvent.GOODS_DISPLAY.eventName,
                params = params,
            )
        } catch (e: Exception) {
            // Unlike the listener overrides, this method and onOrderCheckOut log only the
            // exception text, without a stack trace.
            LDLog.e("LDPayTrack-> onGoodsDisplay error: $e")
        }
    }

    fun onOrderCheckOut(event: LDPayEvent) {
        try {
            if (event.appUserId.isEmpty()) {
                LDLog.e("LDPayTrack-> onOrderCheckOut fail: appUserId is null")
                return
            }
            if (event.appGoodsId.isEmpty()) {
                LDLog.e("LDPayTrack-> onOrderCheckOut fail: appGoodsId is null")
                return
            }
            // An order id is required only for a successful checkout; a failed checkout is still
            // reported without one.
            if (event.error == null && event.appOrderId.isNullOrEmpty()) {
                LDLog.e("LDPayTrack-> onOrderCheckOut fail: appOrderId is null")
                return
            }
            setUserInfo(event.appUserId, event.platformUserId)
            LDSdk.trackEvent(
                event = TrackEvent.ORDER_CHECKOUT.eventName,
                params = createOrderCheckOut(event),
            )
        } catch (e: Exception) {
            LDLog.e("LDPayTrack-> onOrderCheckOut error: $e")
        }
    }

    override fun onRepairOrder(info: LDSaveInfo) {
        try {
            // Saved orders carry no platform user id, so null is stored. This also clears any id
            // left by an earlier event and leaves platform_uid out of the Bundle.
            setUserInfo(info.uid, null)
            LDSdk.trackEvent(
                event = TrackEvent.ORDER_REISSUE.eventName,
                params = createOrderReissue(info),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e("LDPayTrack-> onRepairOrder error:${e}")
        }
    }

    override fun onRepairNotify(
        info: LDSaveInfo,
        error: LDException?,
    ) {
        try {
            setUserInfo(info.uid, null)
            // Repair verification is reported under the same pay_notify event name as a normal
            // verification, with the payment mode fixed to GOOGLE by the builder.
            LDSdk.trackEvent(
                event = TrackEvent.PAY_NOTIFY.eventName,
                params = createRepairNotify(info, error),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LDLog.e("LDPayTrack-> onRepairNotify error:${e}")
        }
    }


}
