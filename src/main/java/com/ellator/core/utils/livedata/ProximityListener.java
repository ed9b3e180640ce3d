/*
 * Publishes, through one shared LiveData, whether something is near the proximity sensor. The
 * singleton holds the only ProximityData, so every observer sees the same value. The sensor
 * listener is registered while that LiveData has an active observer and unregistered when the last
 * one goes. Each reading sets true when the measured distance is below the sensor's maximum range.
 */
package com.ellator.core.utils.livedata;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.lifecycle.LiveData;

import com.ellator.core.CoreApp;

/**
 * Whether the proximity sensor is covered (the phone held to the ear), while observed. A device
 * without the sensor reports nothing.
 */
public final class ProximityListener {
    private static ProximityListener instance;
    private final ProximityData proximityData = new ProximityData();

    private ProximityListener() {
    }

    /**
     * Synchronized, so threads racing on first use still get the same instance.
     */
    public static synchronized ProximityListener getInstance() {
        if (instance == null) {
            instance = new ProximityListener();
        }
        return instance;
    }

    public LiveData<Boolean> getProximityData() {
        return proximityData;
    }

    private static class ProximityData extends LiveData<Boolean> implements SensorEventListener {

        @Override
        protected void onActive() {
            SensorManager manager = (SensorManager) CoreApp.get().getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                // A device without a proximity sensor registers nothing, so the value stays unset
                // and observers are never called.
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        @Override
        protected void onInactive() {
            SensorManager manager = (SensorManager) CoreApp.get().getSystemService(Context.SENSOR_SERVICE);
            if (manager != null) {
                // Unregisters this listener from every sensor it was registered for.
                manager.unregisterListener(this);
            }
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Covered when the distance reads below the sensor's range (many sensors only tell near or far).
            setValue(event.values[0] < event.sensor.getMaximumRange());
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
