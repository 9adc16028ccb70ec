/*
 * Turns string keys from the protocol layer into game-module calls. Two keys return strings, one
 * returns a Boolean, and the user-center and clear-user keys act only by side effect. Unknown keys
 * and the side-effect keys return null.
 */
package com.ld.game.impl;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.ld.game.TrackEvent;
import com.ld.game.core.LDUser;
import com.ld.game.core.UserAccountMgr;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.login.BaseLoginView;
import com.melvitor.sdk.util.LDLog;
import com.melvitor.track.LDTrack;

/**
 * 协议方法分发
 */
public final class ProtocolMethodDispatcher {

    /**
     * The cast to T is unchecked, so a caller expecting the wrong type fails at its own
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T dispatch(String key, Object... params) {
        switch (key) {
            case "getInitSdkKey":
                return (T) TrackEvent.INIT_CP_SDK.getEventKey();
            case "getUserToken":
                return (T) LDUserManager.getInstance().getUToken();
            // Needs params[0] to be an Activity and params[1] a View; with no current user nothing
            // happens.
            case "showUserCenter":
                LDUser user = LDUserManager.getInstance().getCurrentUser();
                if (user != null) {
                    //设置View追踪ID
                    LDTrack.getTrackInstance().setViewID((View)params[1], "hover_ball_menu");
                    BaseLoginView.onLinkClicked();
                    UserAccountMgr.getInstance().showUserCenter((Activity) params[0]);
                }
                break;
            case "isUserCenterShowing":
                return (T) (Boolean) UserAccountMgr.getInstance().isUserCenterShowing();
            case "clearLocalUser":
                // Any failure while deleting is only printed, so the current user is still cleared
                // below.
                try {
                    String uid = LDUserManager.getInstance().getUid();
                    LDLog.e("MelviTorProtocolImpl -> METHOD_CLEAR_LOCAL_USER："+uid);
                    LDUserManager.getInstance().deleteUser(uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LDUserManager.getInstance().setCurrentUser(null);
                break;

        }
        return null;
    }
}
