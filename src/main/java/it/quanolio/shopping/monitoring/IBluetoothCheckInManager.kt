/*
 * Starts and stops scanning; observeCheckIns streams RegionCheckInResult values, each either a
 * Success or an Error.
 */
package it.quanolio.shopping.monitoring

import io.reactivex.Observable

interface IBluetoothCheckInManager {
    fun startScanning()
    fun stopScanning()
    fun observeCheckIns(): Observable<RegionCheckInResult>
}
