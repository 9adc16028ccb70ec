/*
 * Draws a draggable ball in its own application window over the activity, docks it to the left or
 * right screen edge, and tucks it half off-screen at half opacity after idling. The constructor
 * attaches the window hidden. showBall makes it visible and posts message 0, which snaps the ball
 * to an edge and schedules message 1 three seconds later to tuck it. Touching restores it,
 * dragging moves the window and saves the position in LDPreference, and a tap opens the user
 * center or login before message 2 hides the ball. The destroyed and attached flags gate most
 * steps, and all timing runs through one main-looper Handler.
 */
package com.ld.game.ui.floatview;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.game.core.manager.LDUserManager;
import com.melvitor.sdk.LDSdk;
import com.melvitor.sdk.LDSdkManager;
import com.melvitor.sdk.cache.LDPreference;
import com.melvitor.sdk.protocol.LDProtocolManager;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.sdk.util.ResIdManger;

public class FlyingBallView extends FrameLayout implements View.OnTouchListener {

    private Activity activity;
    private int screenWidth;
    private int screenHeight;
    /**
     * Side the ball docks to, from the window x compared with half the screen width, both at
     * creation and on each touch release.
     */
    private boolean atRightEdge = false;
    /**
     * Window parameters reused by every update; with LEFT|TOP gravity, x and y are the window's
     * top-left offset in pixels.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Grab point in ballView coordinates; downX is shifted by translationOffset so it is measured
     * on the untucked ball.
     */
    private float downX;
    private float downY;

    private WindowManager windowManager;
    private LinearLayout container;
    private View ballView;
    private TextView dotView;
    /**
     * Set once a move passes the 2-pixel slop; a release with it set counts as a drag, not a tap.
     */
    private boolean dragged = false;
    /**
     * Measured in message 0 and reused by message 1 to slide the ball by half its width.
     */
    private int ballWidth;

    private boolean attached = false;
    private boolean destroyed = false;
    /**
     * Current horizontal shift of ballView: 0 when fully shown, plus or minus half the ball width
     * when tucked.
     */
    private float translationOffset;

    public FlyingBallView(Activity context) {
        super(context);
        // A dying activity leaves windowManager and layoutParams null and attached false, so every
        // later guard returns early.
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }
        activity = context;
        windowManager = context.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        layoutParams =
                new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the ball still reach the
        // activity.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        int x = LDPreference.INSTANCE.getFloatXPosition();
        int y = LDPreference.INSTANCE.getFloatYPosition();
        // -1 in either saved coordinate means no stored position. The ball then starts on the left
        // edge at mid-height (y 960 on a 1920-pixel-tall screen), and only y is saved.
        if (x == -1 || y == -1) {
            layoutParams.x = 0;
            layoutParams.y = screenHeight / 2;
            LDPreference.INSTANCE.setFloatYPosition(layoutParams.y);
        } else {
            layoutParams.x = x;
            layoutParams.y = y;
        }
        // Example: on a 1080-wide screen a saved x of 600 is at least 540, so the ball docks
        // right.
        if (layoutParams.x >= screenWidth / 2) {
            atRightEdge = true;
        }
        if (container == null) {
            container = new LinearLayout(activity);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The inflated ball is not placed yet; moveBallToContainer adds it to the container when
        // shown.
        ballView = ResIdManger.getResLayout(activity, "ld_flying_ball_layout", null);
        ballView.setClickable(true);
        ballView.setOnTouchListener(this);
        dotView = (TextView) ResIdManger.getResViewId(activity, "iv_ball_dot", ballView);
        this.addView(container);
        // The window exists from here on but stays GONE until showBall.
        this.setVisibility(View.GONE);
        windowManager.addView(this, layoutParams);
        attached = true;
        LDLog.d("FlyingBallView -> create...");
    }

    //展示完整悬浮球
    public final void showBall() {
        if (destroyed || !attached) {
            return;
        }
        if (windowManager == null || layoutParams == null) {
            return;
        }
        // The ball stays hidden while the game module reports its user center open.
        if (isUserCenterShowing()) {
            return;
        }
        LDLog.d("FlyingBallView -> displayFull...");
        this.setVisibility(View.VISIBLE);
        moveBallToContainer();
        // Message 0 docks the ball and starts the 3-second timer that tucks it.
        handler.sendEmptyMessage(0);
    }

    //隐藏悬浮球
    public final void hideBall() {
        LDLog.d("FlyingBallView -> disappear...");
        // Pending messages are dropped before the guards, so a queued dock or tuck cannot run
        // after a hide request.
        handler.removeCallbacksAndMessages(null);
        if (destroyed || !attached) {
            return;
        }
        if (windowManager == null || layoutParams == null) {
            return;
        }

        handler.sendEmptyMessage(2);
    }

    //恢复悬浮球完全显示
    private void resetBall() {
        // Cancels a pending tuck, then undoes any tuck already applied; updateViewLayout also
        // applies any new x and y set by message 0.
        handler.removeMessages(1);
        if (destroyed || !attached) {
            return;
        }
        if (windowManager == null || layoutParams == null) {
            return;
        }
        this.translationOffset = 0;
        ballView.setTranslationX(0);
        layoutParams.alpha = 1f;
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void moveBallToContainer() {

        if (container == null || ballView == null) {
            return;
        }
        if (dotView == null) {
            return;
        }

        dotView.setVisibility(View.GONE);//隐藏小点
        // Clearing the container first keeps ballView from being added while it still has a
        // parent, which addView would reject.
        container.removeAllViews();//移除所有子View
        container.addView(ballView);//UI重置view
    }

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //重置到边缘
                    if (destroyed || !attached) {
                        return;
                    }
                    if (windowManager == null || layoutParams == null) {
                        return;
                    }
                    ballWidth = ballView != null ? ballView.getWidth() : 0;
                    int ballHeight = ballView != null ? ballView.getHeight() : 0;
                    // x snaps to 0 or to screenWidth minus ballWidth. The saved y is clamped onto
                    // the screen: a saved 1900 with an 80-pixel ball on a 1920 screen becomes
                    // 1840, and a negative value becomes 0.
                    int x = atRightEdge ? screenWidth - ballWidth : 0;
                    int y = LDPreference.INSTANCE.getFloatYPosition();
                    if (y < 0) {
                        y = 0;
                    } else if (y > screenHeight - ballHeight) {
                        y = screenHeight - ballHeight;
                    }
                    layoutParams.x = x;
                    layoutParams.y = y;
                    LDLog.i("FlyingBall -> resetToEdge x: " + x + ", y: " + y);
                    resetBall();
                    handler.removeMessages(1);
                    if (destroyed || !attached) {
                        return;
                    }
                    if (windowManager == null || layoutParams == null) {
                        return;
                    }
                    // With no touch for 3000 ms, message 1 tucks the ball.
                    handler.sendEmptyMessageDelayed(1, 3000);
                    break;
                case 1:
                    //半透隐藏到边
                    if (destroyed || !attached) {
                        return;
                    }
                    if (windowManager == null || layoutParams == null) {
                        return;
                    }
                    // Half the ball slides past its edge: +ballWidth/2 on the right, -ballWidth/2
                    // on the left, for example ±40 for an 80-pixel ball.
                    float translation = (atRightEdge ? ballWidth : -ballWidth) / 2f;
                    translationOffset = translation;
                    ballView.setTranslationX(translation);
                    layoutParams.alpha = 0.5f;
                    windowManager.updateViewLayout(FlyingBallView.this, layoutParams);
                    break;
                case 2:
                    //全透
                    if (destroyed || !attached) {
                        return;
                    }
                    if (windowManager == null || layoutParams == null) {
                        return;
                    }
                    // Hidden by both visibility and zero alpha; an updateViewLayout failure is
                    // logged, not thrown.
                    FlyingBallView.this.setVisibility(View.GONE);
                    layoutParams.alpha = 0f;
                    try {
                        windowManager.updateViewLayout(FlyingBallView.this, layoutParams);
                    } catch (Exception e2){
                        LDLog.e(e2);
                    }
                    break;
            }
        }

    };

    /**
     * Asks the game module through LDProtocolManager; a null result or any exception counts as not
     * showing.
     */
    private static boolean isUserCenterShowing() {
        boolean isShowing = false;
        try {
            Object result = LDProtocolManager.getInstance().invokeMethod("ld_module_game", "isUserCenterShowing");
            if (result != null) {
                isShowing = (boolean) result;
            }
        } catch (Exception e) {
            LDLog.e(e);
        }
        return isShowing;
    }

    public final void destroyBall() {
        LDLog.d("FlyingBallView -> destroy...");
        // destroyed is set before removal so queued messages and touches stop at their guards;
        // attached is cleared even when removal throws.
        this.destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (attached && windowManager != null) {
            try {
                windowManager.removeViewImmediate(FlyingBallView.this);
                attached = false;
            } catch (Exception e) {
                attached = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Raw coordinates are screen-based and position the window, while getX and getY are
        // relative to ballView.
        final int x = (int) ev.getRawX();
        final int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (destroyed || !attached) {
                    return false;
                }
                if (windowManager == null || layoutParams == null) {
                    return false;
                }
                downX = ev.getX();
                downY = ev.getY();
                dragged = false;
                // Adding the tuck offset gives the grab point on the untucked ball that resetBall
                // is about to restore: touching a right-tucked 80-pixel ball at local x 10 gives
                // downX 50.
                downX += translationOffset;
                resetBall();
                break;
            case MotionEvent.ACTION_MOVE:
                if (destroyed || !attached) {
                    return false;
                }
                if (windowManager == null || layoutParams == null) {
                    return false;
                }
                float currentX = ev.getX();
                float currentY = ev.getY();
                float absDx = Math.abs(downX - currentX);
                float absDy = Math.abs(downY - currentY);
                // Moves of 2 pixels or less on both axes are ignored so a tap stays a tap; after
                // that, the window's top-left follows the finger minus the grab point.
                if (absDx > 2 || absDy > 2) {
                    dragged = true;
                    layoutParams.x = (int) (x - downX);
                    layoutParams.y = (int) (y - downY);
                    windowManager.updateViewLayout(FlyingBallView.this, layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (destroyed || !attached) {
                    return false;
                }
                if (windowManager == null || layoutParams == null) {
                    return false;
                }
                // The side comes from the drop x, for example 700 on a 1080 screen goes right. The
                // unsnapped drop position is saved before message 0 snaps the ball to that edge.
                atRightEdge = (int) (x - downX) > screenWidth / 2;
                LDPreference.INSTANCE.setFloatXPosition(layoutParams.x);
                LDPreference.INSTANCE.setFloatYPosition(layoutParams.y);
                //UI重置view
                moveBallToContainer();
                //重置到边缘
                handler.sendEmptyMessage(0);
                // A drag ends here. Only a tap goes on to open the user center, or to start login
                // when no user is present and the setting allows it.
                if (dragged) {
                    return false;
                }
                if (activity == null || activity.isFinishing()) {
                    return false;
                }
                try {
                    if (LDUserManager.getInstance().getCurrentUser() != null) {
                        LDProtocolManager.getInstance().invokeMethod("ld_module_game", "showUserCenter", activity, v);
                    } else {
                        if(LDSdk.getFloatViewWithoutLogin()){
                            LDSdkManager.getInstance().login(activity, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //全透
                LDLog.d("FlyingBallView -> disappear...");
                // After a tap, the dock and tuck just queued are cancelled and message 2 hides the
                // ball.
                handler.removeCallbacksAndMessages(null);
                if (destroyed || !attached) {
                    return false;
                }
                if (windowManager == null || layoutParams == null) {
                    return false;
                }
                handler.sendEmptyMessage(2);
                break;
        }
        // Returning false leaves the events to ballView's own click handling.
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (destroyed || !attached) {
            return;
        }
        if (windowManager == null || layoutParams == null) {
            return;
        }
        //屏幕旋转
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size is read again because rotation swaps width and height. A visible ball is
        // docked again within the new bounds; a hidden one waits for showBall.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        if (isShown()) {
            //UI重置view
            moveBallToContainer();
            //重置到边缘
            handler.sendEmptyMessage(0);
        }
    }

}
