/*
 * Static facade for the tracking SDK: init hands the context and config to TrackApiImpl, while the
 * track, login, logout and delete calls pass straight to the CoreHelper singleton.
 */
package com.melvitor.track

import android.content.Context
import android.os.Bundle
import com.melvitor.sdk.util.LDLog
import com.melvitor.track.task.CoreHelper
import com.melvitor.track.task.ITrackData
import com.melvitor.track.task.TrackApiImpl
import com.melvitor.track.utils.JSONUtils
import com.melvitor.track.event.EventBuilder
import org.json.JSONObject

/**
 * Entry point of the tracking SDK.
 */
object LDTrack {

  @JvmStatic fun init(context: Context,config: LDTrackConfig){
    TrackApiImpl.init(context, config)
  }

  @JvmStatic fun getTrackInstance():ITrackData{
    return TrackApiImpl.getAnyInstance()
  }

  /**
   * Any Exception from converting the Bundle or from tracking is caught and logged here, so it
   * never reaches the caller; track below has no such guard.
   */
  @JvmStatic fun trackBundle(eventName:String,payload:Bundle?){
    try {
      val properties : JSONObject = JSONUtils.convert2JSON(payload)
      CoreHelper.getInstance().trackEvent(EventBuilder().setEventName(eventName).setProperties(properties))
    }catch (e : Exception){
      e.printStackTrace()
      LDLog.e(e)
    }
  }

  /**
   * A null payload is handed to setProperties as is.
   */
  @JvmStatic fun track(eventName:String,payload:JSONObject?){
    CoreHelper.getInstance().trackEvent(EventBuilder().setEventName(eventName).setProperties(payload))
  }

  @JvmStatic fun login(accountId:String,accountType:String?){
    CoreHelper.getInstance().login(accountId,accountType)
  }

  @JvmStatic fun logout(){
    CoreHelper.getInstance().logout()
  }

  @JvmStatic fun deleteAll(){
    CoreHelper.getInstance().deleteAll()
  }
}
