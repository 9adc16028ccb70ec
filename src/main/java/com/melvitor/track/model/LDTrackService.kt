/*
 * Declares the two Retrofit calls of the tracking backend: a form-encoded config fetch by app id,
 * and a POST of an event list.
 */
package com.melvitor.track.model

import com.melvitor.sdk.bean.LDResult
import com.melvitor.track.LDEventConfig
import com.melvitor.track.LDTrackRequest
import com.melvitor.track.TrackSdkVersion
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Retrofit API of the tracking backend, with relative paths.
 */
interface LDTrackService {

  /**
   * These fixed headers go only with the config request; uploads get their headers per call.
   */
  @Headers("sdkVersion:${TrackSdkVersion.BUILD}", "terminal:ANDROID")
  @FormUrlEncoded
  @POST("collection/config")
  fun getConfig(@Field("appId") appId:String?): Call<LDResult<List<LDEventConfig>>>

  /**
   * headers carries the timestamp and signature built by TrackUploader.
   */
  @POST("collection/upload")
  fun uploadData(
    @HeaderMap headers: Map<String,String>,
    @Body listApiRequest: List<LDTrackRequest>?
  ): Call<LDResult<Any>>
}
