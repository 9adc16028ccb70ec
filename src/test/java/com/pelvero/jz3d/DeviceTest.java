/*
 * Drives the game shell's device features through api() and plays the Android side by hand. The
 * test grants permissions, answers started activities with results and feeds sensor, audio and
 * battery data through Robolectric shadows, then reads what the game sends to UnityPlayer. The
 * game activity, api(), message(), awaitMessage(), nextStarted() and pass() come from GameRun. The
 * photo flows run in a fixed order: the game starts a capture or a pick, the test answers it, the
 * game starts CropImageActivity, crop() runs that screen and returns its result, and only then
 * does the result message arrive.
 */
package com.pelvero.jz3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalvero.android.AndroidHelper;
import com.jzru.MainLooper;
import com.pelvero.jz3d.utils.ResourceLoader;
import com.soundcloud.android.crop.CropImageActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** The game's device calls: the shell's own work, with no SDK in the way. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameRun {

    private static void grant(String... permissions) {
        // Granted before the api call, so the flow goes straight to the intent under test instead
        // of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void extraKeysDescribeTheScreenAndDevice() throws Exception {
        // Each extra key is checked only by the form of its answer: the model name, an empty JSON
        // object, a JSON object with a positive height, an empty string and a number above 1.
        assertEquals(Build.MODEL, api().getExtraKey(1002));
        assertEquals("{}", api().getExtraKey(1003));
        assertTrue(new JSONObject(api().getExtraKey(1004)).getInt("height") > 0);
        assertEquals("no SDK screen to close", "", api().getExtraKey(1005));
        assertTrue(Double.parseDouble(api().getExtraKey(1008)) > 1);
    }

    @Test
    public void deviceInfoCallsAnswerFromTheSystem() {
        Context app = RuntimeEnvironment.getApplication();
        api().copyToClipboard("gift-123");
        assertEquals("gift-123", api().getClipboardString());

        // A sticky battery broadcast of level 40 on scale 100 reads back as 0.4, and the charging
        // status reads back as state 1.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(0.4f, api().getBatteryLevel(), 1e-6);
        assertEquals("charging", 1, api().getBatteryState());

        api().setScreenBrightness(0.3f);
        // The brightness change may not be readable at once, so the test waits until it reads back
        // exactly 0.3.
        MainLooper.idleUntil(() -> api().getScreenBrightness() == 0.3f);

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("25001");
        // The operator string set on the telephony shadow comes back as the integer of its digits.
        assertEquals(25001, api().getSIMOperator());
        assertEquals("the mobile network (TYPE_MOBILE), by carrier data", "0 1", api().getNetworkType() + " " + api().getNetworkStatus());
        assertEquals("portrait", 1, api().getScreenOri());
        // Package name, version code, version name and OS release are joined with spaces, so a
        // mismatch shows all four.
        assertEquals("com.jzru.ld 12 1.0.7 " + Build.VERSION.RELEASE, api().getPackageName() + " " + api().getVersionCode()
                + " " + api().getVersionName() + " " + api().getOSVersion());
        // The device id stays the same across calls.
        assertEquals(api().getDeviceId(), api().getDeviceId());

        api().openURL("https://example.org/news");
        assertEquals(Uri.parse("https://example.org/news"), nextStarted(Intent.ACTION_VIEW).getData());
    }

    private static File picture(File file, int width, int height) throws IOException {
        // Creates missing parent folders so that any path under the app's dirs can be used; the
        // JPEG is an unpainted bitmap at quality 90, which is enough for size checks.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the crop screen the game started and hands its result back, as Android would. */
    private void crop() {
        // The crop request is the next activity the game started; only create() is run, and the
        // result code and intent the screen holds at that point are handed back.
        Intent request = nextStarted(CropImageActivity.class.getName());
        Activity screen = Robolectric.buildActivity(CropImageActivity.class, request).create().get();
        shadowOf(game.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void assertSize(String path, int width, int height) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the image bounds, without decoding pixels, and compares width and height as
        // one string so both show on failure.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(width + "x" + height, size.outWidth + "x" + size.outHeight);
    }

    @Test
    public void cameraPhotoComesBackCroppedSquareAtTheAskedSize() throws Exception {
        grant(Manifest.permission.CAMERA);
        File photo = new File(game.get().getExternalFilesDir(null), "photo/avatar.jpg");
        api().openCamera(photo.getPath(), 64, 64);
        Intent capture = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo file is written after the capture intent has started, as a camera app would
        // fill it, at 300 by 200 so that the crop has to make it square.
        picture(photo, 300, 200);
        // The result is RESULT_OK with null data, so the game finds the photo at the path it gave
        // rather than in the result intent.
        shadowOf(game.get()).receiveResult(capture, Activity.RESULT_OK, null);
        crop();
        assertEquals(photo.getPath(), awaitMessage("OnOpenCameraResult"));
        assertSize(photo.getPath(), 64, 64);
    }

    @Test
    public void albumPictureComesBackCroppedSquareAtTheAskedSize() throws Exception {
        grant(Manifest.permission.READ_MEDIA_IMAGES);
        // A 120 by 240 picture in the cache dir is what the picker returns, as a file URI.
        File picked = picture(new File(game.get().getCacheDir(), "gallery/cat.jpg"), 120, 240);
        File photo = new File(game.get().getFilesDir(), "avatar.jpg");
        api().openAlbum(photo.getPath(), 50, 100);
        Intent pick = nextStarted(Intent.ACTION_PICK);
        shadowOf(game.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop();
        assertEquals(photo.getPath(), awaitMessage("OnOpenAlbumResult"));
        // Asked for 50 by 100, the square comes out 50 on a side.
        assertSize(photo.getPath(), 50, 50);
    }

    @Test
    public void refusedCameraPermissionOffersTheSettingsPage() {
        File photo = new File(game.get().getFilesDir(), "avatar.jpg");
        api().openCamera(photo.getPath(), 64, 64);
        AlertDialog dialog = refuse(Manifest.permission.CAMERA);
        assertEquals("The game needs these permissions to go on:\nCamera: to take a photo", shadowOf(dialog).getMessage().toString());
        // The negative button opens this app's details page in the system settings, addressed by a
        // package: URI.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent settings = nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + game.get().getPackageName(), settings.getDataString());

        api().openCamera(photo.getPath(), 64, 64);
        // This time the positive button is pressed, and the game exits the flow without starting a
        // capture.
        refuse(Manifest.permission.CAMERA).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertNull("exit starts no capture", shadowOf(game.get()).getNextStartedActivity());
    }

    /** The player refuses the permission the game's request asked for; returns the dialog shown then. */
    private AlertDialog refuse(String permission) {
        Intent[] asked = new Intent[1];
        // Each poll takes the next started activity, so activities that are not this permission
        // request are consumed while waiting.
        MainLooper.idleUntil(() -> (asked[0] = shadowOf(game.get()).getNextStartedActivity()) != null
                && Arrays.asList(asked[0].getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)).contains(permission));
        // Robolectric records a permission request as a started activity, so the refusal is
        // delivered as that activity's result, with the permission marked denied.
        shadowOf(game.get()).receiveResult(asked[0], Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        // Waits for the dialog the game shows in answer to the refusal.
        MainLooper.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void cleanDiskReportsBackWhenTheStorageSettingsClose() {
        api().goToCleanDisk();
        Intent storage = nextStarted(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
        // Even a cancelled settings screen produces the callback, with an empty string.
        shadowOf(game.get()).receiveResult(storage, Activity.RESULT_CANCELED, null);
        assertEquals("", message("OnCleanDiskCallback"));
    }

    @Test
    public void voiceIsRecordedEncodedAndPlayedBack() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        AtomicInteger left = new AtomicInteger(32000);   // one second of 16 kHz 16-bit sound
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Takes at most the bytes still left, rounded down to an even count so that only
                // whole 16-bit samples are written; once nothing is left it returns 0.
                int n = Math.min(size, Math.max(left.get(), 0)) & ~1;
                for (int i = 0; i < n; i += 2) {
                    short sample = (short) (8000 * Math.sin(left.get() / 20.0));
                    // Samples are written little-endian, low byte first.
                    buffer[offset + i] = (byte) sample;
                    buffer[offset + i + 1] = (byte) (sample >> 8);
                }
                left.addAndGet(-n);
                return n;
            }
        });
        File voice = new File(game.get().getFilesDir(), "msg1.pcm");
        api().startRecord(voice.getPath(), false);
        // Waits until the whole second has been written to the PCM file before stopping.
        MainLooper.idleUntil(() -> voice.length() == 32000);
        api().stopRecord();
        assertEquals("msg1.pcm+1", message("OnStartRecordCallBack"));
        // The encoded file sits beside the PCM file with gy appended to its name, and holds 16000
        // bytes for 16000 samples.
        assertEquals("one byte a sample", 16000, new File(voice.getPath() + "gy").length());

        AtomicInteger played = new AtomicInteger();
        // The listener adds up the bytes that each AudioTrack write delivers.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        api().startPlayRecord(voice.getPath());
        // Checked right after the call with no waiting, so all 32000 bytes of the recording have
        // been written to the track by the time startPlayRecord returns.
        assertEquals(32000, played.get());
        api().stopPlayRecord();
    }

    @Test
    public void sensorReadingsReachTheGameWhileOpen() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(manager).addSensor(gyroscope);
        shadowOf(manager).addSensor(accelerometer);
        // Sensor 1 is the gyroscope and sensor 2 the accelerometer, as closing 1 below leaves only
        // the accelerometer's listener.
        api().openSensor(1);
        api().openSensor(2);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyroscope, new float[]{0.5f, 0f, -0.25f}).build(), gyroscope);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 9.81f, 0f}).build(), accelerometer);
        // Each reading reaches the game as a JSON object of x, y and z.
        assertEquals("{\"x\":0.5,\"y\":0.0,\"z\":-0.25}", message("OnGyroscopeChanged"));
        assertEquals("{\"x\":0.0,\"y\":9.81,\"z\":0.0}", message("OnAccelerometerChanged"));

        api().closeSensor(1);
        assertEquals("the accelerometer alone is left", 1, shadowOf(manager).getListeners().size());
    }

    @Test
    public void assetsAreReadByPath() {
        assertTrue(AndroidHelper.isAssetExists("config/tips.txt"));
        // AndroidHelper and ResourceLoader have to return the same text for one asset; a missing
        // asset gives null bytes and false for existence.
        assertEquals(AndroidHelper.getAssetString("config/tips.txt"), ResourceLoader.getAssetString("config/tips.txt"));
        assertEquals("Welcome back, hero!\nThe dragon sleeps.\n", ResourceLoader.readByEmptyLines("config/tips.txt", 2));
        assertNull(AndroidHelper.getAssetBytes("config/none.txt"));
        assertFalse(ResourceLoader.isAssetExists("config/none.txt"));
        // The activity that GameRun started is the one UnityPlayer holds as current.
        assertEquals(game.get(), UnityPlayer.currentActivity);
    }
}
