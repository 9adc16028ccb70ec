/*
 * Gives do-nothing defaults for the user-system operations and the activity lifecycle hooks, so a
 * subclass overrides only the ones it needs. initSDK just keeps the activity, and isInited reports
 * mInited, which nothing here sets, so it stays false unless a subclass sets it.
 */
package com.pelvero.jz3d.usersystem;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.pelvero.jz3d.GYBaseActivity;

public class UserSystemBase implements IUserSystem {
    protected GYBaseActivity mActivity = null;
    protected boolean mInited = false;

    public void initSDK(GYBaseActivity activity) {
        mActivity = activity;
    }

    public void login() {

    }

    public void logout() {

    }

    public void exitGame() {

    }

    public void purchase(String strData) {

    }

    public boolean closeSDKUI() {
        return false;
    }

    /**
     * Fixed channel name returned unless overridden; getChannelVar and getSDKVersion below return
     * an empty string for every key.
     */
    public String getChannel() {
        return "gygame";
    }

    public String getChannelVar(int channelVarKey) {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }

    public boolean isInited() {
        return mInited;
    }

    public void extraAPI(int key, String value) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}
