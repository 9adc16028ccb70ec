/*
 * Declares the calls the game makes on the Android shell, grouped by blank lines: game launch and
 * restart; camera, album, links, OBB paths and the clipboard; device and app facts; sensors, disk
 * space and voice recording; local notifications; and account, payment, channel and quit. Every
 * method is abstract, so all behaviour lives in the class that implements this interface. The
 * getters hand back their value directly, while the void calls only start work and do not return
 * an outcome.
 */
package com.pelvero.jz3d.sdk.api;

/**
 * The calls the Unity game makes on the shell, through GYBaseActivity.sdkApi. Results come back
 * as UnityMessageSender messages.
 */
public interface ISdkApi {
	String getBuildTime();
	String getDefaultLanguage();
	void onGameLaunched();
	void showSplash();
	void restartGame();
	void onLaunchError();
	void onLaunchFail();
	void onRestartError();
	void relaunchGame();

	void openCamera(String fileName, int outputX, int outputY);
	void openAlbum(String fileName, int outputX, int outputY);
	void openURL(String url);
	String getObbPath(String fileName);
	void copyToClipboard(String msg);
	String getClipboardString();

	String getDeviceUID();
	float getBatteryLevel();
	int getBatteryState();
	int getNetworkType();
	int getNetworkStatus();
	int getScreenOri();
	void setScreenBrightness(float brightness);
	float getScreenBrightness();
	int getSIMOperator();
	String getOSVersion();
	String getDeviceIMEI();
	String getDeviceId();
	String getPackageName();
	String getVersionCode();
	String getVersionName();
	void captureScreen(String gameObject, int xOrientation, int yOrientation);
	String getMacAddress();

	void openSensor(int type);
	void closeSensor(int type);
	long getFreeDiskSpace(String userpath);
	void goToCleanDisk();
	void startPlayRecord(String file);
	void stopPlayRecord();
	void startRecord(String file, boolean v2t);
	void stopRecord();

	void clearNotice(int id);
	void saveNotDisturbTime(String beginTime, String endTime);
	void sendNormalNotice(String summary, String content, long time, int pid);
	void sendActNotice(String tag, String input, String timeArr, int pid);

	void login();
	void logout();
	void extraAPI(int apiId, String param);
	void purchase(String msg);
	String getChannel();
	String getExtraKey(int key);
	void quitGame(boolean force);
	boolean isInited();
	void logToNative(String msg, int type);
}
