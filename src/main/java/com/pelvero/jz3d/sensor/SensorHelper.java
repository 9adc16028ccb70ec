/*
 * Manages sensor listeners for two sensor kinds through one shared instance. A caller first calls
 * init with a Context to get the SensorManager, then calls openSensor with SENSOR_GYROSCOPE or
 * SENSOR_ACCELEROMETER. The helper code is mapped to an Android sensor type and to a listener
 * class, a listener is built by reflection and registered, and it is kept in processorMap. pause
 * and resume unregister and re-register every kept listener without dropping it, while closeSensor
 * unregisters one listener and forgets it.
 */
package com.pelvero.jz3d.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

public class SensorHelper {

    public static final int SENSOR_GYROSCOPE = 1;
    public static final int SENSOR_ACCELEROMETER = 2;

    /**
     * Maps the public helper codes to Android sensor constants; for a code absent here,
     * isSensorOpened returns false and openSensor and closeSensor return at once.
     */
    private static final HashMap<Integer, Integer> sHelperType2SensorType = new HashMap<Integer, Integer>() {{
        put(SENSOR_GYROSCOPE, Sensor.TYPE_GYROSCOPE);
        put(SENSOR_ACCELEROMETER, Sensor.TYPE_ACCELEROMETER);
    }};

    /**
     * Each class here is built through its no-argument constructor in openSensor and cast to
     * SensorEventListener.
     */
    private static final HashMap<Integer, Class> sHelperType2ProcessorClass = new HashMap<Integer, Class>() {{
        put(SENSOR_GYROSCOPE, GyroscopeProcessor.class);
        put(SENSOR_ACCELEROMETER, AccelerometerProcessor.class);
    }};
    private static Context mContext = null;
    /**
     * Sampling rate passed to every registerListener call, both in openSensor and in resume.
     */
    private static int UPDATE_INTERVAL = SensorManager.SENSOR_DELAY_GAME;

    private SensorManager mSensorManager;
    private HashMap<Integer, SensorEventListener> processorMap = new HashMap<Integer, SensorEventListener>(); // <Sensor Type, Processor>
    private static SensorHelper sInstance;

    private SensorHelper() {

    }

    /**
     * Creates the single instance on first call; init must still be called on it before any sensor
     * method, since mSensorManager stays null until then.
     */
    public static SensorHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SensorHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Re-registers every listener that pause left in processorMap, skipping any sensor type for
     * which the device has no default sensor.
     */
    public void resume() {
        for (Map.Entry<Integer, SensorEventListener> entry : processorMap.entrySet()) {
            int sensorType = entry.getKey();
            SensorEventListener processor = entry.getValue();
            Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
            if (sensor != null) {
                mSensorManager.registerListener(processor, sensor, UPDATE_INTERVAL);
            }
        }
    }

    /**
     * Unregisters the listeners but keeps them in processorMap, so a later resume restores the
     * same set.
     */
    public void pause() {
        for (Map.Entry<Integer, SensorEventListener> entry : processorMap.entrySet()) {
            int sensorType = entry.getKey();
            SensorEventListener processor = entry.getValue();
            Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
            if (sensor != null) {
                mSensorManager.unregisterListener(processor);
            }
        }
    }

    /**
     * True only after openSensor found a default sensor and registered a listener for that type;
     * on a device without the sensor this stays false.
     */
    public boolean isSensorOpened(int sensorHelperType) {
        if (!sHelperType2SensorType.containsKey(sensorHelperType)) {
            return false;
        }

        int sensorType;
        sensorType = sHelperType2SensorType.get(sensorHelperType);
        if (processorMap.containsKey(sensorType)) {
            return true;
        }

        return false;
    }

    public void openSensor(int sensorHelperType) {
        if (!sHelperType2SensorType.containsKey(sensorHelperType)) {
            return;
        }

        int sensorType;
        sensorType = sHelperType2SensorType.get(sensorHelperType);
        // An already open sensor is left as is, so calling openSensor twice registers only one
        // listener.
        if (processorMap.containsKey(sensorType)) {
            return;
        }

        if (!sHelperType2ProcessorClass.containsKey(sensorHelperType)) {
            return;
        }

        SensorEventListener processor = null;
        Class processorClass = sHelperType2ProcessorClass.get(sensorHelperType);
        try {
            // Reflection failures are printed and leave processor null, which skips registration
            // below.
            processor = (SensorEventListener) (processorClass.newInstance());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        if (processor != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(sensorType);
            if (sensor != null) {
                mSensorManager.registerListener(processor, sensor, UPDATE_INTERVAL);
                // Stored only after a successful registration, keyed by the Android type; for
                // example, SENSOR_GYROSCOPE is stored under Sensor.TYPE_GYROSCOPE.
                processorMap.put(sensorType, processor);
            }
        }
    }

    public void closeSensor(int sensorHelperType) {
        if (!sHelperType2SensorType.containsKey(sensorHelperType)) {
            return;
        }

        int sensorType;
        sensorType = sHelperType2SensorType.get(sensorHelperType);

        // Closing a sensor that is not open does nothing.
        if (processorMap.containsKey(sensorType)) {
            SensorEventListener processor = null;
            processor = processorMap.get(sensorType);
            mSensorManager.unregisterListener(processor);
            processorMap.remove(sensorType);
        }
    }
}
