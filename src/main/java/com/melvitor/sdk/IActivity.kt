/*
 * Lets a plain object receive an Activity's lifecycle and input callbacks. The abstract methods
 * mirror the Activity lifecycle steps and must be implemented, while the input, focus,
 * configuration and permission hooks have defaults. The Activity is passed only to onCreate, so an
 * implementer that needs it later has to keep it there.
 */
package com.melvitor.sdk

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

interface IActivity {

    /**
     * activity is nullable, so implementations must handle a null host.
     */
    fun onCreate(activity: Activity?, savedInstanceState: Bundle?)

    fun onRestart()

    fun onStart()

    fun onResume()

    fun onSaveInstanceState(outState: Bundle?)

    fun onRestoreInstanceState(savedInstanceState: Bundle?)

    fun onPause()

    fun onStop()

    fun onDestroy()

    /**
     * 设备返回
     */
    fun onBackPressed(): Boolean {
        return true
    }

    /**
     * 横竖屏切换回调
     */
    fun onConfigurationChanged(newConfig: Configuration): Configuration {
        return newConfig
    }

    /**
     * 返回键盘事件
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * 触屏事件分发
     */
    fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * 权限申请回调
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

    }

    /**
     * onNewIntent and onActivityResult have no default and must be implemented, even as no-ops.
     */
    fun onNewIntent(intent: Intent?)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * 焦点变更回调
     */
    fun onWindowFocusChanged(hasFocus: Boolean) {

    }

    /**
     * 触屏事件回调
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    fun finish()

}
