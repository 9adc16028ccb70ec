/*
 * Activity shell that forwards its lifecycle, input, permission and result callbacks to the login
 * implementation held by LDSdkManager, and styles only its own window. In landscape the window is
 * a centered, content-sized dialog with no animation. In portrait it fills the screen, sits at the
 * bottom and uses a slide animation. On destroy the implementation gets its last callback before
 * the manager clears it.
 */
package com.melvitor.sdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.melvitor.sdk.BaseActivity;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.util.LDSdkUtils;
import com.melvitor.sdk.util.ResIdManger;

public class LoginActivity extends BaseActivity {

    private void applyWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // A transparent window background lets only the content's own drawing show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (LDSdkUtils.isLandscape(this)) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // 0 disables window animations for the landscape dialog.
            window.setWindowAnimations(0);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(ResIdManger.getStyleId(this, "ld_AnimBottom"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowStyle();
        // Android requires feature requests before any content is added, so this runs before
        // control passes to the implementation's onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        LDSdkManager.getInstance().getLoginActivityImpl().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LDSdkManager.getInstance().getLoginActivityImpl().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LDSdkManager.getInstance().getLoginActivityImpl().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // From here through onStop, the implementation is notified before the framework call.
        // Create, restore, new-intent and result callbacks notify it after super instead.
        LDSdkManager.getInstance().getLoginActivityImpl().onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        LDSdkManager.getInstance().getLoginActivityImpl().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        LDSdkManager.getInstance().getLoginActivityImpl().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        LDSdkManager.getInstance().getLoginActivityImpl().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        LDSdkManager.getInstance().getLoginActivityImpl().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LDSdkManager.getInstance().getLoginActivityImpl().onDestroy();
        // Clearing comes after the implementation's onDestroy so it still receives that final
        // callback.
        LDSdkManager.getInstance().clearLoginActivityImpl();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LDSdkManager.getInstance().getLoginActivityImpl().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LDSdkManager.getInstance().getLoginActivityImpl().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // True means the implementation consumed the key. Otherwise default handling applies.
        if (LDSdkManager.getInstance().getLoginActivityImpl().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The implementation hears about finish before the activity starts finishing. onDestroy
        // follows later.
        LDSdkManager.getInstance().getLoginActivityImpl().finish();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The sense here is reversed: true lets the default back handling close the activity, and
        // false blocks it.
        if (LDSdkManager.getInstance().getLoginActivityImpl().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LDSdkManager.getInstance().getLoginActivityImpl().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LDSdkManager.getInstance().getLoginActivityImpl().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true here keeps the event away from every view in the window.
        if (LDSdkManager.getInstance().getLoginActivityImpl().dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (LDSdkManager.getInstance().getLoginActivityImpl().onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LDSdkManager.getInstance().getLoginActivityImpl().onConfigurationChanged(newConfig);
    }
}
