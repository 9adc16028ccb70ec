package com.pelvero.jz3d.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.pelvero.jz3d.UnityMessageSender;

import java.util.Locale;

/**
 * Hands each gyroscope reading (rad/s about x, y, z) to the game as OnGyroscopeChanged, e.g.
 * {"x":0.1,"y":0.0,"z":-0.2}.
 */
public class GyroscopeProcessor implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        UnityMessageSender.sendToSdk("OnGyroscopeChanged", toJson(event.values));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    static String toJson(float[] v) {
        return String.format(Locale.ROOT, "{\"x\":%s,\"y\":%s,\"z\":%s}", v[0], v[1], v[2]);
    }
}
