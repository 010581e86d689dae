package com.jalmeno.zqzr.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Iterator;

// SensorEventListener for accelerometer + key state tracking.
final class AccelerometerListener implements SensorEventListener {
    float accelZ;
    float accelY;
    float accelX;
    int keyStates[];
    float touchY[];
    float touchX[];
    boolean sensorReady;
    int queueLength;
    int frameCount;
    int eventQueue[];
    static int sensorType = 1;
    static int historySize = 384;

    AccelerometerListener() {
        keyStates = new int[512];
        eventQueue = new int[32];
        touchX = new float[32];
        touchY = new float[32];
        // Register for accelerometer sensor
        SensorManager sm = (SensorManager) dmeGame.activity.getSystemService("sensor");
        Iterator it = sm.getSensorList(Sensor.TYPE_ACCELEROMETER).iterator();
        if (it.hasNext()) {
            Sensor sensor = (Sensor) it.next();
            // Rate 1 is SensorManager.SENSOR_DELAY_GAME. Without an accelerometer the values stay
            // 0.
            sm.registerListener(this, sensor, 1);
        }
    }

    /**
     * Queue an input event. Max 32 events in queue.
     * Overflow events are silently dropped.
     */
    final void queueEvent(int code) {
        // The queue holds at most 32 codes.
        if (queueLength >= 32) return;
        eventQueue[queueLength++] = code;
    }

    /**
     * Key pressed handler: set active flag (<< 8 = 256) and increment press count.
     * Only triggers if key was previously inactive (prevents duplicate presses).
     */
    final void pressKey(int keyCode) {
        // keyCode must be 0..511. Example: state 0 becomes 0x101 on press and 0x001 on release,
        // then 0x102 on the next press, while repeated presses while held are ignored.
        if ((keyStates[keyCode] & 256) != 0) return;
        keyStates[keyCode] |= 256;  // << 8: activate
        keyStates[keyCode]++;       // increment press count
    }

    /**
     * Key released handler: clear the active flag, keep only the press count in the lower 8 bits.
     */
    final void releaseKey(int keyCode) {
        keyStates[keyCode] &= 255;
    }

    /**
     * Accuracy changed callback (no-op).
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Sensor data changed: read accelerometer values, negating X and Z for the game's coordinate system.
     * Only processes TYPE_ACCELEROMETER sensor (type 1).
     * Divides raw values by 9.81f (gravity constant) to get g-force.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            default: return;
            case 1:  // Sensor.TYPE_ACCELEROMETER
                accelX = -event.values[0] / 9.81f;
                accelY = event.values[1] / 9.81f;
                accelZ = -event.values[2] / 9.81f;
                return;
        }
    }
}
