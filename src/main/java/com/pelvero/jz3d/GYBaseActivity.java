/*
 * Base Unity host activity. On creation it goes immersive fullscreen, keeps the screen on,
 * initializes the shared helpers and the sensor helper, asks the subclass for an SDK object and
 * covers the Unity view with a splash image. The splash stays until onGameLaunched logs the time
 * since creation and fades it out on the UI thread. Sensors are paused and resumed with the
 * activity. It also offers a permission request with an optional rationale dialog, alert and toast
 * helpers, and a restart that schedules the launch intent and then exits the process.
 */
package com.pelvero.jz3d;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.pelvero.jz3d.sdk.api.SdkApiBase;
import com.pelvero.jz3d.sensor.SensorHelper;
import com.pelvero.jz3d.utils.LanguageUtil;
import com.pelvero.jz3d.utils.LogUtil;
import com.pelvero.jz3d.utils.ResourceLoader;
import com.pelvero.jz3d.utils.ResourceUtil;
import com.pelvero.jz3d.utils.UtilsHelper;

public abstract class GYBaseActivity extends UnityPlayerActivity {

    /**
     * Static, so each new activity instance overwrites it and code without an activity reference
     * can reach it. It stays null if initSdkApi returns null.
     */
    public static SdkApiBase sdkApi;

    /**
     * Set in onCreate and read by onGameLaunched to measure launch time.
     */
    protected long mLaunchTime = 0;
    protected ImageView mSplashView;
    protected boolean mIsGameLaunched = false;

    public String getDefaultLanguage () {
        return "cn";
    }

    /**
     * Called once per onCreate, after the helpers have received this activity as context. The
     * result is stored in sdkApi.
     */
    protected abstract SdkApiBase initSdkApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLaunchTime = System.currentTimeMillis();

        hideVirtualButton();
        setKeepScreenOn(true);

        ResourceLoader.setContext(this);
        LanguageUtil.init(this);
        UtilsHelper.init(this);

        SensorHelper.getInstance().init(this);

        sdkApi = initSdkApi();
        // A null result is only printed as a stack trace, and onCreate goes on with sdkApi left
        // null.
        if (sdkApi == null) {
            try {
                throw new Exception("initSdkApi function must be overrided!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mIsGameLaunched = false;
        // showSplash adds the image only when mUnityPlayer already exists.
        showSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorHelper.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SensorHelper.getInstance().resume();
    }

    protected void hideVirtualButton() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The layout extends under the status and navigation bars and hides both. With the sticky
        // immersive flag, a swipe brings them back only for a moment.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The cutout mode is only available from API 28. Short-edges lets content draw into the
        // notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
    }

    protected void setKeepScreenOn(boolean isKeep) {
        getWindow().getDecorView().setKeepScreenOn(isKeep);
    }

    public void showSplash() {
        LogUtil.LOGD("showSplash");
        // These guards stop a second splash from being stacked while one is showing, and make the
        // call a no-op before the Unity view exists.
        if (null == mSplashView && null != mUnityPlayer) {
            mSplashView = new ImageView(this);
            mSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Colour and image are looked up by resource name at runtime through ResourceUtil.
            mSplashView.setBackgroundColor(getResources().getColor(ResourceUtil.getColorId(this, "splash_bg_color")));
            mSplashView.setImageResource(ResourceUtil.getDrawableId(this, "launch_screen"));
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mUnityPlayer.addView(mSplashView, layoutParams);
        }
    }

    public void hideSplash() {
        LogUtil.LOGD("hideSplash");
        // Does nothing if the splash was never shown or has already been removed.
        if (null != mSplashView && null != mUnityPlayer) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(200);// 动画的持续时间
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtil.LOGD("onAnimationEnd");
                    // The view is removed only after the 200 ms fade. Clearing the field lets
                    // showSplash build a new splash later.
                    if (null != mSplashView) {
                        mUnityPlayer.removeView(mSplashView);
                        mSplashView = null;
                    }
                }
            });
            mSplashView.startAnimation(alphaAnimation);
        }
    }

    public void onGameLaunched() {
        mIsGameLaunched = true;
        long endTime=System.currentTimeMillis(); //获取结束时间
        // Example: created at 1000 ms and called at 3500 ms, this logs "2500ms".
        LogUtil.LOGW("Game launch time: %sms",  String.valueOf(endTime - mLaunchTime));
        // View changes are posted to the UI thread, so this method can be called from any thread.
        GYBaseActivity.this.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                hideSplash();
            }
        });
    }

    public void requestPermission(final String permission, String msg, final int requestCode) {
        // When a rationale is due, the request is sent only after "yes" is tapped. "No" has a null
        // listener and just closes the dialog. The result comes back through
        // onRequestPermissionsResult with requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog("111", msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(GYBaseActivity.this, new String[]{permission}, requestCode);
                }
            }, "yes", null, "no");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * AlertDialog
     * @param title
     * @param message
     * @param btnApplyListener accept event
     * @param btnApplyTitle accept title
     * @param btnCancelListener cancel click event
     * @param btnCancelTitle cancel title
     */
    public AlertDialog showAlertDialog (
            String title,
            String message,
            DialogInterface.OnClickListener btnApplyListener,
            String btnApplyTitle,
            DialogInterface.OnClickListener btnCancelListener,
            String btnCancelTitle) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(btnApplyTitle, btnApplyListener);
        builder.setNegativeButton(btnCancelTitle, btnCancelListener);
        // show() both builds and displays the dialog. The returned dialog lets the caller dismiss
        // it.
        return builder.show();
    }

    //===========================================
    // Toast tips
    public void showToast(String toastMsg) {
        this.showToast(toastMsg, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId) {
        this.showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(String toastMsg, int duration) {
        // Null or empty text shows nothing. The resId overloads have no such check.
        if (null == toastMsg || toastMsg.equals("")){
            return;
        }
        Toast.makeText(this, toastMsg, duration).show();
    }

    public void showToast(int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    /**
     * relaunch app
     * @param delayMS delayed apply
     */
    public void relaunchApp(long delayMS) {
        // Zero or negative delays become 1000 ms; for example, 0 schedules the restart one second
        // later.
        if (delayMS <= 0) {
            delayMS = 1000L;
        }
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        // FLAG_ONE_SHOT lets the pending intent be used once. Android 12 and later require a
        // mutability flag such as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm uses wall-clock time and does not wake the device. System.exit ends the
        // process at once, so the alarm is what starts the app again.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMS, pendingIntent);
        System.exit(0);
    }
}
