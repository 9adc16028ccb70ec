/*
 * Uploads tracked events synchronously: the JSON array is parsed into LDTrackRequest beans, a
 * timestamp and signature are put in the headers, and the list is posted, returning whether the
 * backend reported success.
 */
package com.melvitor.track.model

import com.melvitor.sdk.internal.LDNative
import com.melvitor.sdk.net.LDApiModel
import com.melvitor.sdk.util.LDLog
import com.melvitor.sdk.util.LDUtil
import com.melvitor.sdk.bean.LDResult
import com.melvitor.track.LDTrackRequest
import retrofit2.Response
import java.util.Locale

/**
 * @description upload request.
 */
class TrackUploader : LDApiModel<LDTrackService>() {

  public fun uploadEvents(json:String):Boolean{
    val list: List<LDTrackRequest> = LDUtil.toBeanList(json, LDTrackRequest::class.java)
    LDLog.i("LD_TRACK", "uploadCollectData (${list.size}) json： $json")
    // The same timestamp value feeds both the signature input and the timestamp header, so the two
    // match.
    val timestamp = System.currentTimeMillis()
    // signature: last 8 chars of encrypt(salt + timestamp + (count << 10))
    val sign =
      LDNative.encrypt(LDNative.genSalt() + timestamp + ((list?.size ?: 1).toLong() shl 10)).lowercase(
        Locale.ROOT)
    // The result is lowercased before trimming, so the header holds the last 8 lowercased
    // characters; with 3 events the count term is 3 shl 10 = 3072.
    val signature = sign.takeLast(8)
    val headMap = hashMapOf("timestamp" to "$timestamp", "signature" to signature)
    // execute() blocks the calling thread; on the Android main thread the network call throws, and
    // the catch turns that into false.
    try {
      val response: Response<LDResult<Any>> =
        dataService.uploadData(headMap,  list ).execute()
      val result: LDResult<Any>? = response.body()
      if (result != null) {
        return result.isSuccess()
      }
    } catch (e: Exception) {
      e.printStackTrace()
      LDLog.e(e)
    }
    // Reached on a null body or a caught exception; a non-null body returns its isSuccess() above.
    return false
  }

  override val apiClass: Class<LDTrackService> = LDTrackService::class.java
}
