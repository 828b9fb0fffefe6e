package it.quanolio.shopping.sensor.rotation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.util.concurrent.TimeUnit

/**
 * Monitors the roll of the device.
 *
 * Listeners can be attached using the [registerListener] method and detached using
 * [unregisterListener].
 */
class DeviceRollMonitor(context: Context) : IDeviceRollMonitor {
    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

    /**
     * The sensor listener is registered with the system when this set goes from empty to
     * non-empty, and unregistered when it becomes empty again.
     */
    private val listeners = mutableSetOf<DeviceRollListener>()

    private val sensorListener = object : SensorEventListener {
        // Reused for every event, because getRotationMatrixFromVector overwrites all 16 entries
        // each time.
        val rotationMatrix = FloatArray(16)

        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
                val orientation = FloatArray(3)
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                // orientation[2] is the roll in radians. For example, 45° gives 0.5, and anything
                // beyond ±90° is clamped to ±1.
                SensorManager.getOrientation(rotationMatrix, orientation)

                // parse the roll into a number between -1 and 1
                val roll = Math.toDegrees(orientation[2].toDouble()).coerceIn(-90.0, 90.0) / 90

                // dispatch the update downstream
                listeners.forEach { it.onRollChange(roll) }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    /**
     * Registers a [DeviceRollListener] that will be notified about device roll changes.
     */
    override fun registerListener(listener: DeviceRollListener) {
        if (sensor == null) {
            // No rotation sensor available: the listener is not registered.
            return
        }

        if (listeners.isEmpty()) {
            // Register only if we are listening for the first time.
            val delay = TimeUnit.MILLISECONDS.toMicros(20).toInt() // Tick every 20ms.
            // 20 ms is 20,000 µs, passed as the sampling period in microseconds.
            sensorManager.registerListener(sensorListener, sensor, delay)
        }

        // A set ignores a second add of the same listener, so one unregister call fully detaches
        // it.
        listeners.add(listener)
    }

    /**
     * Unregisters a [DeviceRollListener] from receiving further updates about device
     * roll changes.
     */
    override fun unregisterListener(listener: DeviceRollListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            sensorManager.unregisterListener(sensorListener)
        }
    }
}
