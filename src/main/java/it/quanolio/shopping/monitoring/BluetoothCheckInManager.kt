/*
 * Turns beacon sightings into region check-ins. Beacon lists from the monitoring manager pass a
 * gate that drops them when they are empty, while a check-in is underway, while regions are
 * loading, or within 30 seconds of a failed region load. Otherwise the regions are fetched and the
 * first suitable one that matches the beacons is checked in. Its result, or a mapped error
 * message, is published through observeCheckIns. The atomic flags carry state between the filter
 * and the later stages. startScanning resets the attempt counts and the error backoff before
 * starting the scan.
 */
package it.quanolio.shopping.monitoring

import io.reactivex.Maybe
import io.reactivex.Observable
import it.quanolio.shopping.domain.action.IGetActionsFromTodayUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.monitoring.usecase.IRegionCheckInUseCase
import it.quanolio.shopping.repository.IRegionRepository
import it.quanolio.shopping.util.ITimeProvider
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Collections
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class BluetoothCheckInManager(
    private val bluetoothMonitoringManager: IBluetoothMonitoringManager,
    private val getActionsForToday: IGetActionsFromTodayUseCase,
    private val regionRepository: IRegionRepository,
    private val regionCheckInUseCase: IRegionCheckInUseCase,
    private val mapError: IMapThrowableToApiErrorUseCase,
    private val timeProvider: ITimeProvider
) : IBluetoothCheckInManager {

    /**
     * A PublishSubject does not replay, so a subscriber only receives check-in results emitted
     * after it subscribes.
     */
    private val checkInEventsEmitter: PublishSubject<RegionCheckInResult> = PublishSubject.create()
    /**
     * Counts check-in attempts per region, keyed by Region equality; selection skips a region once
     * it reaches 5, and startScanning clears the counts.
     */
    private val regionCheckInAttemptCounts: MutableMap<Region, Int> = Collections.synchronizedMap(mutableMapOf())
    /**
     * Epoch millis of the last failed region fetch, reset to null on success or by startScanning;
     * read by canAttemptGettingRegions for the backoff.
     */
    private var lastGetRegionsError: Long? = null

    private var isScanning = AtomicBoolean(false)
    private var isAttemptingToCheckin = AtomicBoolean(false)
    private var isLoadingRegions = AtomicBoolean(false)

    init {
        // Subscribed once for the object's lifetime, so the chain keeps running across start and
        // stop; with no scan running, no beacons arrive.
        bluetoothMonitoringManager
            .observeBeacons()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .filter { beacons -> beacons.isNotEmpty() && !isAttemptingToCheckin.get() && canAttemptGettingRegions }
            .flatMapMaybe { updatedBeacons ->
                regionRepository.getRegions()
                    .doOnSubscribe { isLoadingRegions.set(true) }
                    .doOnSuccess { lastGetRegionsError = null }
                    .doOnError { lastGetRegionsError = timeProvider.getCurrentTime().timeInMillis }
                    .flatMapMaybe { regions ->
                        Maybe.fromCallable {
                            // Example: A was checked in today, B is inactive, C has 5 attempts and
                            // D is active, matching and on 2 attempts, so D is chosen. If nothing
                            // qualifies, the callable yields null, the Maybe completes empty and
                            // no check-in starts.
                            regions.firstOrNull { region ->
                                !idsOfRegionsCheckInToday.contains(region.id) && region.isActive && (regionCheckInAttemptCounts[region]
                                    ?: 0) < 5 && region.matchesAnyOf(updatedBeacons)
                            }
                        }
                    }.doFinally { isLoadingRegions.set(false) }
            }
            .flatMapSingle { regionToCheckIn ->
                regionCheckInUseCase(regionToCheckIn)
                    .doOnSubscribe {
                        // The count rises when the check-in is subscribed, before its outcome is
                        // known, so both failures and successes use up one of the 5 attempts.
                        isAttemptingToCheckin.set(true)
                        // The synchronized map makes single calls atomic, but this read-then-write
                        // needs the explicit lock to avoid losing an increment.
                        synchronized(regionCheckInAttemptCounts) {
                            regionCheckInAttemptCounts[regionToCheckIn] =
                                1 + (regionCheckInAttemptCounts[regionToCheckIn] ?: 0)
                        }
                    }
                    .doFinally { isAttemptingToCheckin.set(false) }
                    .doOnSuccess {
                        // A failing check-in never reaches here; its error ends the stream and is
                        // handled by doOnError below.
                        checkInEventsEmitter.onNext(
                            RegionCheckInResult.Success(it)
                        )
                    }
            }
            .doOnError {
                // Any error ends the upstream. After publishing the message, retry() resubscribes
                // the whole chain, including observeBeacons, so monitoring continues.
                val error = mapError(it).errorMessage
                checkInEventsEmitter.onNext(RegionCheckInResult.Error(error))
            }
            .retry()
            .subscribeSafe()
    }

    override fun startScanning() {
        clearRegionCheckinsAttemptCounts()
        clearLastRegionGettingError()
        // Counts and backoff reset on every call, but startScan runs only on the first call after
        // a stop, because compareAndSet succeeds only from false.
        if (isScanning.compareAndSet(false, true)) {
            bluetoothMonitoringManager.startScan()
        }
    }

    override fun stopScanning() {
        if (isScanning.compareAndSet(true, false)) {
            bluetoothMonitoringManager.stopScan()
            // Clears the flag so that beacon updates after a later start are not filtered out by a
            // check-in that was pending at stop.
            isAttemptingToCheckin.set(false)
        }
    }

    private fun clearLastRegionGettingError() {
        this.lastGetRegionsError = null
    }

    private fun clearRegionCheckinsAttemptCounts() {
        this.regionCheckInAttemptCounts.clear()
    }

    /**
     * Recomputed on each read, and the region filter reads it once per region it tests.
     */
    private val idsOfRegionsCheckInToday: List<Int>
        get() {
            // action type 4 marks a region check-in, whose subject is the region id
            return getActionsForToday()
                .filter { it.actionType == 4 }
                .map { it.subjectId }
        }

    /**
     * Example: after a failure at 100000 ms, a check at 125000 gives 25000, which is not above
     * 30000, so it returns false; at 131000 it returns true. A gap of exactly 30000 still returns
     * false.
     */
    private val canAttemptGettingRegions: Boolean
        get() {
            if (isLoadingRegions.get()) return false
            if (lastGetRegionsError == null) return true
            val time = timeProvider.getCurrentTime().timeInMillis
            return time - lastGetRegionsError!! > REGION_LOADING_AFTER_ERROR_DELAY_MILLIS
        }

    /**
     * The subject is returned as a plain Observable, so callers can only observe it.
     */
    override fun observeCheckIns(): Observable<RegionCheckInResult> {
        return checkInEventsEmitter
    }

    companion object {
        private val REGION_LOADING_AFTER_ERROR_DELAY_MILLIS =
            TimeUnit.SECONDS.toMillis(30)
    }

}
