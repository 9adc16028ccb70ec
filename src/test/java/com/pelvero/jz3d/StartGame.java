package com.pelvero.jz3d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jzru.MainLooper;
import com.jzru.stub.ServerStub;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches GYMainActivity with the server stand-in up, waits for the
 * SDK's init, prints what the Unity stand-in received and writes the screen to
 * target/screen.png where Robolectric has native graphics (the pom turns them on for the start
 * on x86-64). Run it alone: mvn -B test -Dtest=StartGame. Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StartGame {

    @Test
    public void start() throws Exception {
        ServerStub server = ServerStub.start(18930);
        try (ActivityController<GYMainActivity> game = Robolectric.buildActivity(GYMainActivity.class).setup()) {
            MainLooper.idleUntil(() -> GYBaseActivity.sdkApi.isInited());

            System.out.println("Unity received:");
            for (String message : UnityPlayer.MESSAGES) {
                System.out.println("  " + message);
            }

            if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
                System.out.println("Screen: not drawn, Robolectric has no native graphics on this machine");
                return;
            }
            View screen = game.get().getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
