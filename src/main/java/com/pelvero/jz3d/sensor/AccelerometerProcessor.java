package com.pelvero.jz3d.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.pelvero.jz3d.UnityMessageSender;

/**
 * Hands each accelerometer reading (m/s² along x, y, z) to the game as OnAccelerometerChanged, in
 * the form GyroscopeProcessor uses.
 */
public class AccelerometerProcessor implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        UnityMessageSender.sendToSdk("OnAccelerometerChanged", GyroscopeProcessor.toJson(event.values));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
