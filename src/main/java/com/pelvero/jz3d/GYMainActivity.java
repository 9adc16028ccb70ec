/*
 * Concrete main activity. It uses "ru" as its default language, builds its SDK object from the
 * UserSystemImpl singleton and forwards most lifecycle callbacks to sdkApi. Flavor hooks get the
 * first chance at creation, new intents and destruction. When beforeOnCreate reports the launch as
 * handled, the base setup still runs, but the SDK's onCreate is skipped and the activity finishes
 * at once.
 */
package com.pelvero.jz3d;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pelvero.jz3d.sdk.api.SdkApiBase;

public class GYMainActivity extends GYBaseActivity {

    private static final String RUSTORE_PAY_LOG = "RuStorePay";

    @Override
    public String getDefaultLanguage() {
        return "ru";
    }

    @Override
    protected SdkApiBase initSdkApi() {
        // A new SdkApiBase is made on every base onCreate, replacing the static sdkApi.
        return new SdkApiBase(this, UserSystemImpl.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (FlavorActivityHooks.beforeOnCreate(this, getIntent())) {
            // Handled by the hooks: still run the base onCreate, then finish without animation.
            Log.w(
                    RUSTORE_PAY_LOG,
                    "GYMainActivity.onCreate: duplicate deeplink stub -> super.onCreate + finish, "
                            + intentBrief(getIntent()));
            // Android requires onCreate to call super. The base onCreate also replaces sdkApi
            // here, though sdkApi.onCreate is never called. overridePendingTransition(0, 0)
            // removes the closing animation.
            super.onCreate(savedInstanceState);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        super.onCreate(savedInstanceState);
        // Order matters: the base sets sdkApi, then the SDK gets onCreate, then the hooks get
        // afterOnCreate.
        sdkApi.onCreate(savedInstanceState);
        FlavorActivityHooks.afterOnCreate(this, getIntent());

        // The SDK reads its restored state as soon as it is created.
        if (savedInstanceState != null) {
            sdkApi.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkApi.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkApi.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkApi.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The hooks run before any teardown, while the SDK is told only after super.onDestroy.
        FlavorActivityHooks.onDestroy(this);
        super.onDestroy();
        sdkApi.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdkApi.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // A consumed intent is neither stored with setIntent nor sent to the SDK, so getIntent
        // keeps returning the earlier intent.
        if (FlavorActivityHooks.onNewIntent(this, intent)) {
            Log.i(RUSTORE_PAY_LOG, "GYMainActivity.onNewIntent: handled by RuStore hooks, " + intentBrief(intent));
            return;
        }
        setIntent(intent);
        sdkApi.onNewIntent(intent);
    }

    /**
     * Example output: "action=android.intent.action.VIEW data=null flags=0x10000000". A null
     * intent gives "intent=null".
     */
    private static String intentBrief(Intent intent) {
        if (intent == null) {
            return "intent=null";
        }
        String data = intent.getData() != null ? intent.getData().toString() : "null";
        return "action=" + intent.getAction() + " data=" + data + " flags=0x" + Integer.toHexString(intent.getFlags());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdkApi.onActivityResult (requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // The SDK writes its state into outState before the base class saves its own.
        sdkApi.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android also calls this after onStart when a saved bundle exists, so the SDK gets the
        // bundle here as well as in onCreate.
        sdkApi.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdkApi.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
