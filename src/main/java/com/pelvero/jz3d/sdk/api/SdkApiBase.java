/*
 * Implements the native side of the game's SDK interface on top of one activity and one
 * UserSystemBase. The constructor sets up the camera, voice and notice singletons and then
 * initializes the user system. The host activity forwards its lifecycle callbacks here, and they
 * are relayed to the user system and to the camera or voice managers. The remaining methods are
 * thin wrappers over device utilities, sensors, notifications, voice recording and the user
 * system's login, payment and exit calls. Dialogs and splash screens are posted to the UI thread.
 * getExtraKey builds JSON answers for screen cutout and status bar queries.
 */
package com.pelvero.jz3d.sdk.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.pelvero.jz3d.GYBaseActivity;
import com.pelvero.jz3d.UnityMessageSender;
import com.pelvero.jz3d.camera.CameraManager;
import com.pelvero.jz3d.notice.NoticeUtil;
import com.pelvero.jz3d.sensor.SensorHelper;
import com.pelvero.jz3d.usersystem.IUserSystem;
import com.pelvero.jz3d.usersystem.UserSystemBase;
import com.pelvero.jz3d.utils.DeviceUtil;
import com.pelvero.jz3d.utils.UtilsHelper;
import com.pelvero.jz3d.voice.VoiceManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiBase implements ISdkApi {
	private static final String LOG_TAG = "SdkApiBase";

	protected static final int GO_TO_CLEAN_REQUEST_CODE = 42;	//跳转到系统清理界面的请求码

	/**
	 * Host activity for every UI, package and window query here; set once in the constructor.
	 */
	protected GYBaseActivity mainActivity;
	/**
	 * Channel-specific user system that receives the lifecycle callbacks, login, payment and exit
	 * calls, and gets the first say in getExtraKey.
	 */
	protected UserSystemBase usersystem;

	private boolean mIsClosing = false;

	/**
	 * The managers are initialized before usersystem.initSDK runs, so they already hold the
	 * activity when the user system starts.
	 */
	public SdkApiBase(GYBaseActivity activity, UserSystemBase system) {
		mainActivity = activity;
		CameraManager.getInstance().init(mainActivity);
		VoiceManager.getInstance().init(mainActivity);
		NoticeUtil.getInstance().init(mainActivity);
		usersystem = system;
		usersystem.initSDK(mainActivity);
	}


	public void onCreate(Bundle savedInstanceState) {
		usersystem.onCreate(savedInstanceState);
	}

	public void onStart() {
		usersystem.onStart();
	}

	public void onResume() {
		usersystem.onResume();
	}
	public void onPause() {
		usersystem.onPause();
	}
	public void onStop() {
		usersystem.onStop();
	}
	/**
	 * The camera manager sees every result first. A result carrying GO_TO_CLEAN_REQUEST_CODE also
	 * sends OnCleanDiskCallback to the game, whatever its resultCode. The user system then
	 * receives every result as well.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CameraManager.getInstance().onActivityResult(requestCode, resultCode, data);
		if (requestCode == GO_TO_CLEAN_REQUEST_CODE) {
			//跳转到清理界面的回调
			UnityMessageSender.sendToSdk("OnCleanDiskCallback");
		}
		usersystem.onActivityResult(requestCode, resultCode, data);
	}
	public void onNewIntent(Intent intent) {
		usersystem.onNewIntent(intent);
	}
	public void onConfigurationChanged(Configuration newConfig) {
		usersystem.onConfigurationChanged(newConfig);
	}
	/**
	 * Only the voice manager is released here; the user system gets no destroy callback from this
	 * method.
	 */
	public void onDestroy() {
		VoiceManager.getInstance().release();
	}
	public void onSaveInstanceState(Bundle outState) {
		CameraManager.getInstance().onSaveInstanceState(outState);
		usersystem.onSaveInstanceState(outState);
	}
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		CameraManager.getInstance().onRestoreInstanceState(savedInstanceState);
		usersystem.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public String getBuildTime() {
		return "20200413203621";
	}

	@Override
	public String getDefaultLanguage() {
		return mainActivity.getDefaultLanguage();
	}

	@Override
	public void onGameLaunched()
	{
		mainActivity.onGameLaunched();
	}

	@Override
	public void showSplash() {
		// Posted with runOnUiThread because the game can call this from a non-UI thread, and the
		// splash view must be shown on the UI thread.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mainActivity.showSplash();
			}
		});
	}

	@Override
	public void restartGame() {
		showSplash();
	}

	@Override
	public void onLaunchError()
	{
		Log.e(LOG_TAG, "onLaunchError()");
		// The dialog's only button sends QuickFixClient to the game. The two null arguments leave
		// out a second button.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = "啊哦";
				String content = "客户端文件损坏，快速修复之后再重新启动。";
				String okText = "快速修复";
				mainActivity.showAlertDialog(title, content, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UnityMessageSender.sendToSdk("QuickFixClient");
					}
				}, okText, null, null);
			}
		});
	}

	@Override
	public void onLaunchFail()
	{
		Log.e(LOG_TAG, "onLaunchFail()");
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = "啊哦";
				String content = "客户端文件损坏，快速修复也没用了。";
				String okText = "退出游戏";
				// Its only button force-quits the game through quitGame(true), which finishes the
				// activity.
				mainActivity.showAlertDialog(title, content, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						quitGame(true);
					}
				}, okText, null, null);
			}
		});
	}

	@Override
	public void onRestartError()
	{
		Log.e(LOG_TAG, "onRestartError()");
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = "啊哦";
				String content = "重启有报错。";
				String okText = "强制重启";
				// Its only button restarts the app through relaunchGame.
				mainActivity.showAlertDialog(title, content, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						relaunchGame();
					}
				}, okText, null, null);
			}
		});
	}

	@Override
	public void relaunchGame() {
		mainActivity.relaunchApp(500L);
	}

	/**
	 * 打开照相机界面拍照并截取
	 *
	 * @param fileName 保存图片的文件路径
	 * @param outputX 需要的宽度
	 * @param outputY 需要的高度
	 */
	@Override
	public void openCamera( String fileName, int outputX, int outputY ) {
		CameraManager.getInstance().openCamera(fileName, outputX, outputY);
	}

	/**
	 * 打开相册选取图片并截取
	 *
	 * @param fileName 保存图片的文件路径
	 * @param outputX 需要的宽度
	 * @param outputY 需要的高度
	 */
	@Override
	public void openAlbum( String fileName, int outputX, int outputY ) {
		CameraManager.getInstance().openAlbum(fileName, outputX, outputY);
	}

	@Override
	public void openURL(String url) {
		UtilsHelper.openURL(url);
	}

	@Override
	public String getObbPath(String name) {
		// An exception here, such as a failed package lookup, is printed and makes the method
		// return null instead of a path.
		try {
			File obbDir = mainActivity.getObbDir();
			String fileName = name;
			// A null or empty name falls back to the default main expansion file name for the
			// installed version.
			if (fileName == null || fileName.equals("")) {
				String packageName = this.mainActivity.getPackageName();
				PackageManager pm = this.mainActivity.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(packageName, 0);
				int version = pi.versionCode;

				// With versionCode 12 and package com.example.game, the result is
				// main.12.com.example.game.obb inside the app's OBB directory.
				fileName = String.format("main.%d.%s.obb", version, packageName);
			}

			return obbDir.getPath() + "/" + fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void copyToClipboard(String msg) {
		UtilsHelper.setClipboardStr(msg);
	}

	@Override
	public String getClipboardString() {
		return UtilsHelper.getClipboardStr();
	}

	@Override
	public String getDeviceUID() {
		return UtilsHelper.getUid();
	}

	@Override
	public float getBatteryLevel() {
		return UtilsHelper.getBatteryLevel();
	}

	@Override
	public int getBatteryState() {
		return UtilsHelper.getBatteryState();
	}

	@Override
	public int getNetworkType() {
		return UtilsHelper.getNetworkType(mainActivity);
	}

	@Override
	public int getNetworkStatus() {
		return UtilsHelper.getNetworkStatus();
	}

	@Override
	public int getScreenOri() {
		return UtilsHelper.getScreenOri();
	}

	@Override
	public void setScreenBrightness(float brightness) {
		UtilsHelper.setScreenBrightness(brightness);
	}

	@Override
	public float getScreenBrightness() {
		return UtilsHelper.getScreenBrightness();
	}

	@Override
	public int getSIMOperator() {
		return UtilsHelper.getSIMOperator();
	}

	@Override
	public String getOSVersion() {
		return UtilsHelper.getOSVersion();
	}

	@Override
	public String getDeviceIMEI() {
		return DeviceUtil.getIMEI(mainActivity);
	}

	@Override
	public String getDeviceId() {
		return DeviceUtil.getDeviceId(mainActivity);
	}

	@Override
	public String getPackageName() {
		return UtilsHelper.getBundleId();
	}

	@Override
	public String getVersionCode() {
		return UtilsHelper.getAppVersionCode();
	}

	@Override
	public String getVersionName() {
		return UtilsHelper.getAppVersionName();
	}

	@Override
	public void captureScreen(String gameObject, int xOrientation, int yOrientation) {
	}

	@Override
	public String getMacAddress() {
		return UtilsHelper.getMacAddress(mainActivity);
	}

	@Override
	public void openSensor(int type) {
		SensorHelper.getInstance().openSensor(type);
	}

	@Override
	public void closeSensor(int type) {
		SensorHelper.getInstance().closeSensor(type);
	}

	@Override
	public long getFreeDiskSpace(String userpath) {
		// Stays -1 when StatFs fails, so callers can tell a failure apart from a full disk.
		long availableBytes = -1L;

		try {
			// Always measures the data partition; the userpath argument is not used.
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			availableBytes = stat.getAvailableBytes();
		} catch (Throwable e) {
			Log.e(LOG_TAG, e.toString());
		}
		return availableBytes;
	}

	@Override
	public void goToCleanDisk() {
		// Opens the system storage settings, where the user frees space. Its result comes back
		// through onActivityResult with GO_TO_CLEAN_REQUEST_CODE.
		Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
		mainActivity.startActivityForResult(intent, GO_TO_CLEAN_REQUEST_CODE);
	}

	@Override
	public void startPlayRecord(String file) {
		VoiceManager.getInstance().startPlay(file);
	}

	@Override
	public void stopPlayRecord() {
		VoiceManager.getInstance().stopPlay();
	}

	@Override
	public void startRecord(String file, boolean v2t) {
		VoiceManager.getInstance().startRecord(file, v2t);
	}

	@Override
	public void stopRecord() {
		VoiceManager.getInstance().stopRecord();
	}

	/**
	 * 清理对应id的通知栏
	 * id 通知ID
	 */
	@Override
	public void clearNotice(int id)
	{
		NoticeUtil.getInstance().ClearNotice(id);
	}

	/**
	 * 保存通知免打扰时间
	 * beginTime 开始时间，格式为：22:00
	 * endTime 结束时间，格式为：06:00
	 */
	@Override
	public void saveNotDisturbTime(String beginTime, String endTime)
	{
		NoticeUtil.getInstance().SaveNotDisturbTime(beginTime, endTime);
	}

	/**
	 * 发送普通通知
	 * summary 顶部滚动广告条
	 * content 通知详细内容
	 * time 通知延时
	 * pid  自定义通知ID
	 */
	@Override
	public void sendNormalNotice(String summary, String content, long time, int pid)
	{
		Log.e("有收到普通的通知信息吗===", "sendNormalNotice");
		System.out.println(time);
		NoticeUtil.getInstance().SendNormalNotice(summary, content, time, pid);
	}

	/**
	 * 发送活动通知
	 * tag  活动名字
	 * input 参数信息
	 * timeArr 活动开始时间和结束时间
	 * pid  自定义通知ID
	 */
	@Override
	public void sendActNotice( String tag, String input, String timeArr, int pid )
	{
		NoticeUtil.getInstance().ParseStringSetNotice(tag, input, timeArr, pid);
	}


	@Override
	public void login() {
		usersystem.login();
	}

	@Override
	public void logout() {
		usersystem.logout();
	}

	@Override
	public void extraAPI(int apiId, String param) {
		usersystem.extraAPI(apiId, param);
	}

	/**
	 * 支付接口
	 * @param msg : 支付信息
	 */
	@Override
	public void purchase(String msg) {
		usersystem.purchase(msg);
	}

	@Override
	public String getChannel() {
		return usersystem.getChannel();
	}

	@Override
	public String getExtraKey(int key) {
		// A non-empty value from the channel wins over every built-in answer below. When it is
		// empty, the switch decides, and keys it does not handle return that empty string.
		String ret = usersystem.getChannelVar(key);
		if(!ret.equals("")) {
			return ret;
		}

		switch (key) {
			case IUserSystem.EXTRA_KEY_SDK_VERSION:	// SDK 版本
				return usersystem.getSDKVersion();
			case IUserSystem.EXTRA_KEY_SCREEN_INCH:	// 屏幕尺寸
				double screenInches = DeviceUtil.getScreenInches(this.mainActivity);
				// Formatted with "%f", so the value keeps six decimal places, for example
				// "5.500000".
				return String.format("%f",screenInches);
			case IUserSystem.GAME_DEVICE_MODEL:	// 设备型号
				return UtilsHelper.getDeviceModel();
			case IUserSystem.EXTRA_KEY_CUTOUT:	// 安全区域
			{
				JSONObject obj = new JSONObject();
				//大于等于28走系统API
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					// If the decor view, its root insets or the cutout is null, for example on a
					// screen without a cutout, the object stays empty and "{}" is returned.
					View v = this.mainActivity.getWindow().getDecorView();
					if(v != null) {
						WindowInsets windowInsets = v.getRootWindowInsets();

						if(windowInsets != null) {
							DisplayCutout displayCutout = windowInsets.getDisplayCutout();

							if(displayCutout != null) {
								try {
									obj.put("left",displayCutout.getSafeInsetLeft());
									obj.put("right",displayCutout.getSafeInsetRight());
									obj.put("top",displayCutout.getSafeInsetTop());
									obj.put("bottom",displayCutout.getSafeInsetBottom());
									// The bounding rectangles are stored as the list object
									// itself, not as per-side numbers like the four insets.
									obj.put("rect",displayCutout.getBoundingRects());
								} catch (JSONException e) {
									Log.e(LOG_TAG, e.getMessage());
								}
							}
						}
					}
				}
				else {
					// Below API 28 each vendor-specific check is tried in turn, and the first
					// match supplies the notch size. If none matches, no key is added and "{}" is
					// returned.
					int heightVal[] = {0, 0};
					Boolean hasFindNotch = false;
					Log.e(LOG_TAG, "[Notch] start");
					if (UtilsHelper.hasNotchAtHuawei(this.mainActivity)) {
						Log.e(LOG_TAG, "[Notch] huawei");
						heightVal = UtilsHelper.getNotchSizeAtHuawei(this.mainActivity);
						hasFindNotch = true;
					} else if (UtilsHelper.hasNotchAtOPPO(this.mainActivity)) {
						Log.e(LOG_TAG, "[Notch] oppo");
						heightVal = UtilsHelper.getOppoNotchSize(this.mainActivity);
						hasFindNotch = true;
					} else if (UtilsHelper.hasNotchAtVivo(this.mainActivity)) {
						Log.e(LOG_TAG, "[Notch] vivo");
						heightVal = UtilsHelper.getVivoNotchSize(this.mainActivity);
						hasFindNotch = true;
					} else if (UtilsHelper.hasNotchAtXiaoMi(this.mainActivity)) {
						Log.e(LOG_TAG, "[Notch] xiaomi");
						heightVal = UtilsHelper.getXiaomiNotchSize(this.mainActivity);
						hasFindNotch = true;
					} else if (UtilsHelper.hasNotchAtLenovo(this.mainActivity)) {
						Log.e(LOG_TAG, "[Notch] Lenovo");
						heightVal = UtilsHelper.getLenovoNotchSize(this.mainActivity);
						hasFindNotch = true;
					}
					if (hasFindNotch == true) {
						Log.e(LOG_TAG, "[Notch] FindNotch");
						int rotation = UtilsHelper.getScreenOri();
						// The single notch value goes on the side that matches the orientation.
						// Landscape-right gives "right", portrait gives "top", upside-down
						// portrait keeps "bottom", and any other orientation gives "left".
						String strKey = "bottom";
						if (rotation == UtilsHelper.ScreenOrientation.DEVICE_ORIENTATION_LANDSCAPE_RIGHT.ordinal()) {
							strKey = "right";
						} else if (rotation == UtilsHelper.ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT.ordinal()) {
							strKey = "top";
						} else if (rotation != UtilsHelper.ScreenOrientation.DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN.ordinal()) {
							strKey = "left";
						}

						try {
							// Only the second element of the size array is reported, used as the
							// notch depth on that side.
							obj.put(strKey, heightVal[1]);
						} catch (JSONException e) {
							Log.e(LOG_TAG, e.getMessage());
						}
					}
				}

				Log.e(LOG_TAG, "[Notch] return");
				return obj.toString();
			}
			case IUserSystem.EXTRA_KEY_STATUS_BAR: {	// 状态栏高度
				// On API levels below 28 nothing is added, so the result is "{}".
				JSONObject obj = new JSONObject();
				//大于等于28走系统API
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					Context context = this.mainActivity.getApplicationContext();
					// Reads the platform's status_bar_height dimension by name. If the identifier
					// is not found, the height stays 0.
					int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
					int heightVal = 0;
					if(resourceId > 0) {
						heightVal = context.getResources().getDimensionPixelSize(resourceId);
					}

					try {
						obj.put("height", heightVal);
					} catch (JSONException e) {
						Log.e(LOG_TAG, e.getMessage());
					}
				}

				return obj.toString();
			}
			case IUserSystem.EXTRA_KEY_SDK_UI_OPEN:	// 关闭 SDK 界面
				// Returns "true" only when the user system reports that it closed its UI.
				// Otherwise the code falls through to return the empty channel value.
				if (usersystem.closeSDKUI()) {
					return "true";
				}
				break;
		}
		return ret;
	}

	@Override
	public void quitGame(boolean force) {
		// A forced quit finishes the activity directly. A normal quit leaves the exit flow to the
		// user system.
		if (force) {
			mainActivity.finish();

		} else {
			usersystem.exitGame();
		}
	}

	@Override
	public boolean isInited() {
		return usersystem.isInited();
	}

	@Override
	public void logToNative(String msg, int type) {
		// Error, assert and exception messages are logged at error level, warnings and plain logs
		// at debug level under the tag "Unity". Any other type is dropped.
		switch (type) {
			case IUserSystem.LogTypeError:
			case IUserSystem.LogTypeAssert:
			case IUserSystem.LogTypeException:
				Log.e("Unity", msg);
				break;
			case IUserSystem.LogTypeWarning:
			case IUserSystem.LogTypeLog:
				Log.d("Unity", msg);
				break;
		}
	}
}
