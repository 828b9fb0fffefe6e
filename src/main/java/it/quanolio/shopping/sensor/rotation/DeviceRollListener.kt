package it.quanolio.shopping.sensor.rotation

interface DeviceRollListener {
    /**
     * @param roll the device roll mapped to -1..1 (-90° to 90°).
     */
    fun onRollChange(roll: Double)
}
