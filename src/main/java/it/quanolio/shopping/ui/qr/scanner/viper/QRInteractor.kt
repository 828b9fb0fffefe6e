/*
 * Turns a scanned QR code into a check-in result and supplies the camera and scanner pieces the
 * scanner screen needs, with its dependencies injected lazily through Koin. attemptQRCheckIn sends
 * the code's raw value to the consumer API and stores the returned guest. It clears reward caches
 * when the response carries a reward, then folds the response into one QRCheckInResult variant,
 * with errors included. getCameraProviderSource feeds both camera setup and stopScanning, which
 * unbinds every use case from the provider. The remaining methods report permission state,
 * analytics events and cached action triggers.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.Manifest
import android.content.pm.PackageManager
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.android.schedulers.AndroidSchedulers
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.domain.reward.IMapRewardToItemCardUseCase
import it.quanolio.shopping.manager.cache.KeyTag
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.qr.di.ISuccessPointsMessageDecoder
import it.quanolio.shopping.ui.qr.scanner.QRCheckInRequest
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QRInteractor : BaseRxInteractor(), QRContract.Interactor, KoinComponent {

    private val consumerApi by inject<ConsumerApi>()
    private val qrMessageDecoder by inject<ISuccessPointsMessageDecoder>()
    private val guestRepository by inject<IGuestRepository>()
    private val getString by inject<IGetStringUseCase>()
    private val mapThrowableToApiError by inject<IMapThrowableToApiErrorUseCase>()
    private val actionTriggersRepository by inject<IActionTriggersRepository>()
    private val mapRewardToItemCard by inject<IMapRewardToItemCardUseCase>()
    private val cacheCleaner by inject<ICacheCleaner>()

    /**
     * Built on first access and reused for this interactor's lifetime, so getCameraSelector always
     * hands back the same back-lens selector.
     */
    private val cameraSelectorInstance by lazy {
        CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
    }

    /**
     * Restricted to the QR format and created once, so every getCodeScanner call shares one ML Kit
     * client.
     */
    private val barcodeScannerInstance: BarcodeScanner by lazy {
        BarcodeScanning.getClient(
            BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
        )
    }

    /**
     * A barcode with a null rawValue is sent as an empty string. The guest stored in doOnSuccess
     * is the one logEarnedPoints later reads its balance from.
     */
    override fun attemptQRCheckIn(code: Barcode) =
        consumerApi.attemptQRCheckIn(QRCheckInRequest(code.rawValue.orEmpty()))
            .doOnSuccess { guestRepository.setLocalGuest(it.guest) }
            .map {
                // A reward in the response drops the cached reward list and only expires the rows
                // data.
                if (it.actionTrigger.reward != null) {
                    cacheCleaner.clearCacheByTags(KeyTag.SEE_ALL_REWARDS)
                    cacheCleaner.expireCacheByTags(KeyTag.ROWS_DATA)
                }
                when {
                    // A non-null progressFrom marks a multi-step trigger, and unequal progress
                    // means the goal is not reached yet. For example, progressFrom 2, progress 3
                    // and goal 5 gives MultiProgress. If goal or progress is null here, the !!
                    // throws inside map, and onErrorReturn turns that into an Error result.
                    it.progressFrom != null && it.actionTrigger.progress != it.actionTrigger.goal ->
                        QRCheckInResult.MultiProgress(
                            it.actionTrigger.title,
                            it.actionTrigger.goal!!,
                            it.progressFrom!!,
                            it.actionTrigger.progress!!
                        )

                    // Progress equal to goal, such as 5 of 5, completes the trigger. If both are
                    // null they also compare equal, so the result is MultiSuccess.
                    it.progressFrom != null && it.actionTrigger.progress == it.actionTrigger.goal ->
                        QRCheckInResult.MultiSuccess(
                            it.title,
                            qrMessageDecoder.decodeSuccessMessage(it.message),
                            it.amount,
                            it.regionId,
                            it.regionName,
                            mapRewardToItemCard(it.actionTrigger.reward)
                        )

                    else -> QRCheckInResult.SingleSuccess(
                        it.title,
                        qrMessageDecoder.decodeSuccessMessage(it.message),
                        it.amount,
                        it.regionId,
                        it.regionName,
                        mapRewardToItemCard(it.actionTrigger.reward)
                    )
                }
            }
            .onErrorReturn {
                // Catches API failures and anything thrown in doOnSuccess or map, so the returned
                // Single emits a result instead of erroring.
                QRCheckInResult.Error(mapThrowableToApiError(it).errorMessage)
            }

    /**
     * Deferred: getInstance throws when CameraX has no camera implementation, which then reaches
     * the subscriber as an error instead of breaking the caller's chain.
     */
    override fun getCameraProviderSource(): Single<ProcessCameraProvider> {
        return Single.defer {
            // Passing a scheduler makes fromFuture subscribe on it, so the wait on the future runs
            // on the Android main thread.
            Single.fromFuture(
                ProcessCameraProvider.getInstance(QuanolioApplication.appContext),
                AndroidSchedulers.mainThread()
            )
        }
    }

    /**
     * Both the normal and the denied-forever rationale use the same title and message, resolved
     * from resources on each call.
     */
    override fun getRequiredCameraPermissionsList() = listOf(
        Permission.Required(
            Manifest.permission.CAMERA,
            deniedForeverRationale = Permission.Rationale(
                getString(R.string.camera_permission_rationale_title),
                getString(R.string.camera_permission_rationale_message)
            ),
            rationale = Permission.Rationale(
                getString(R.string.camera_permission_rationale_title),
                getString(R.string.camera_permission_rationale_message)
            )
        )
    )

    /**
     * Reads the current grant state every time, so it reflects changes the user made in system
     * settings.
     */
    override fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(
            QuanolioApplication.appContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED

    override fun logStartView() =
        Events.startView(AnalyticsEvent.ScreenEnum.SCANNER)

    override fun logRetryScanningClick() =
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_RETRY_QR_SCAN)

    override fun logWhereToFindCodeClick() =
        Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_WHERE_TO_FIND_CODE)

    /**
     * Falls back to a balance of 0 when no local guest is stored.
     */
    override fun logEarnedPoints(points: Int, count: Int?, code: String?) =
        Events.earnedPoints(
            guestRepository.getLocalGuest()?.balance ?: 0,
            AnalyticsEvent.EarnedPointsType.SCAN_CODE,
            points,
            count,
            code
        )

    override fun logStopView() =
        Events.stopView(AnalyticsEvent.ScreenEnum.SCANNER)

    /**
     * Fire-and-forget: the provider is fetched again and all its bindings are removed.
     * ignoreElement discards the provider, so only completion or failure reaches subscribeSafe.
     */
    override fun stopScanning() {
        getCameraProviderSource()
            .doOnSuccess { it.unbindAll() }
            .ignoreElement()
            .subscribeSafe()
    }

    override fun clearCache() {
        cacheCleaner.expireRowsAndRewardsCache()
    }

    /**
     * Returns the repository's property directly, without copying or mapping it.
     */
    override fun getActionTriggersWithCodes() = actionTriggersRepository.actionTriggersWithCodes

    override fun getCameraSelector() = cameraSelectorInstance

    override fun getCodeScanner() = barcodeScannerInstance
}
