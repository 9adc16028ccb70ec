/*
 * Gives IActivity implementers a base that repeats the interface's defaults for the back, key,
 * touch, focus, configuration and permission hooks. A subclass must still write the lifecycle
 * methods, onNewIntent, onActivityResult and finish itself.
 */
package com.melvitor.sdk

import android.content.res.Configuration
import android.view.KeyEvent
import android.view.MotionEvent

abstract class AbsIActivity: IActivity {

    /**
     * 设备返回
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * 横竖屏切换回调
     */
    override fun onConfigurationChanged(newConfig: Configuration): Configuration {
        // Hands back the configuration unchanged; an override may return a different one.
        return newConfig
    }

    /**
     * 返回键盘事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * 触屏事件分发
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * 权限申请回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

    }

    /**
     * 焦点变更回调
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {

    }

    /**
     * 触屏事件回调
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

}
