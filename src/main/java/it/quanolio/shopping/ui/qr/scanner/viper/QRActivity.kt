/*
 * Hosts the camera preview and barcode analysis for the QR presenter, which drives everything
 * through the View methods. Taps, permission updates, scanned codes and status-panel visibility
 * all leave through one PublishSubject. Lifecycle moments go through a BehaviorSubject, so a late
 * subscriber still gets the latest one. The presenter hands in the camera provider, selector and
 * scanner, and this activity binds the preview and analysis use cases to its own lifecycle. The
 * spinner, status panel, retry button and checkmark are switched only here.
 */
package it.quanolio.shopping.ui.qr.scanner.viper

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.camera.core.CameraSelector
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.celebration.screen.QrSuccessScreenActivity
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.PermissionsDelegate

/**
 * The QR code scanner: camera preview, the first code read is checked in. Started for a result:
 * RESULT_OK when points were earned.
 */
class QRActivity : ViperAiPassiveActivity<QRContract.View>(), QRContract.View {

    /**
     * Carries every outgoing view event and replays nothing to later subscribers.
     */
    private val viewEventsSubject = PublishSubject.create<QRViewEvents>()
    /**
     * Replays the most recent lifecycle event to each new subscriber.
     */
    private val lifecycleSubject = BehaviorSubject.create<ViewLifecycleEvent>()

    /**
     * The callback only emits PermissionUpdated, which carries no result.
     */
    private val permissionsDelegate = PermissionsDelegate(this, this) {
        viewEventsSubject.onNext(QRViewEvents.PermissionUpdated)
    }

    /**
     * These are set in injectViews; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preview: TextureView
    private lateinit var loading: ProgressBar
    private lateinit var statusPanel: View
    private lateinit var statusText: TextView
    private lateinit var retryButton: Button
    private lateinit var findCodesButton: Button
    private lateinit var checkmark: ImageView

    override fun getViewEvents() = viewEventsSubject

    override fun getLifecycleEvents() = lifecycleSubject

    override fun getLayoutId() = R.layout.activity_qr

    override fun injectViews() {
        preview = findViewById(R.id.qr_preview)
        loading = findViewById(R.id.qr_loading)
        statusPanel = findViewById(R.id.qr_status_panel)
        statusText = findViewById(R.id.qr_status_text)
        retryButton = findViewById(R.id.qr_retry_button)
        findCodesButton = findViewById(R.id.qr_find_codes_button)
        checkmark = findViewById(R.id.qr_checkmark)
        // Closing sets no result, so the caller gets RESULT_CANCELED.
        findViewById<View>(R.id.qr_close_button).setOnClickListener { finish() }
        // Hiding first makes StatusVisibilityChanged(false) go out before RetryScanningClicked.
        retryButton.setOnClickListener {
            hideStatus()
            viewEventsSubject.onNext(QRViewEvents.RetryScanningClicked)
        }
        findCodesButton.setOnClickListener { viewEventsSubject.onNext(QRViewEvents.FindCodesClicked) }
    }

    override fun createPresenter(): ViperPresenter<QRContract.View> = QRPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ViewLifecycleEvent.AfterOnCreate)
        // Reports the panel as hidden without calling hideStatus, which would send nothing while
        // the panel is not visible.
        viewEventsSubject.onNext(QRViewEvents.StatusVisibilityChanged(false))
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ViewLifecycleEvent.AfterOnStart)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ViewLifecycleEvent.AfterOnResume)
    }

    override fun onStop() {
        // Sent before super.onStop, so observers act while the activity is still started.
        lifecycleSubject.onNext(ViewLifecycleEvent.BeforeOnStop)
        super.onStop()
    }

    override fun showFindCodesButton() {
        findCodesButton.visibility = View.VISIBLE
    }

    override fun hideFindCodesButton() {
        findCodesButton.visibility = View.GONE
    }

    /** The preview draws into the texture view once it is available. */
    override fun bindPreviewToLifecycle(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector) {
        val previewUseCase = Preview.Builder().build()
        // CameraX may ask for a surface before the TextureView has its texture. In that case the
        // request is parked in a listener and answered once the texture becomes available.
        previewUseCase.setSurfaceProvider { request ->
            val texture = preview.surfaceTexture
            if (texture == null) {
                preview.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                        provideSurface(request, surfaceTexture)
                    }

                    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) = Unit

                    // Returning true lets the TextureView release the texture itself.
                    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture) = true

                    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit
                }
                return@setSurfaceProvider
            }
            provideSurface(request, texture)
        }
        // Binding to this activity makes CameraX start and stop the preview along with it.
        cameraProvider.bindToLifecycle(this, cameraSelector, previewUseCase)
    }

    private fun provideSurface(request: SurfaceRequest, texture: SurfaceTexture) {
        // The buffer matches the requested resolution, so a 1280×720 request gets a 1280×720
        // buffer, whatever the view's size.
        texture.setDefaultBufferSize(request.resolution.width, request.resolution.height)
        val surface = Surface(texture)
        // The Surface is released in the result callback, which runs once CameraX stops using it
        // or could not use it.
        request.provideSurface(surface, ContextCompat.getMainExecutor(this)) { surface.release() }
    }

    /** Every camera frame goes to the scanner; the codes it finds are reported one by one. */
    @OptIn(ExperimentalGetImage::class)
    override fun bindScanningToLifecycle(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        scanner: BarcodeScanner
    ) {
        // KEEP_ONLY_LATEST replaces frames that arrive while one is still open, so the scanner
        // works on the newest frame.
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        // The analyzer runs on the main thread. Every frame must be closed, or no further frames
        // are delivered.
        analysis.setAnalyzer(ContextCompat.getMainExecutor(this)) { frame ->
            val image = frame.image
            // A frame without an image is closed at once and skipped.
            if (image == null) {
                frame.close()
                return@setAnalyzer
            }
            // The frame closes only when ML Kit finishes, on success or failure. Each code found
            // emits its own event, so a frame with two codes emits QRCodeScanned twice.
            scanner.process(InputImage.fromMediaImage(image, frame.imageInfo.rotationDegrees))
                .addOnSuccessListener { codes -> codes.forEach { viewEventsSubject.onNext(QRViewEvents.QRCodeScanned(it)) } }
                .addOnCompleteListener { frame.close() }
        }
        cameraProvider.bindToLifecycle(this, cameraSelector, analysis)
    }

    override fun showLoading() {
        // Clears any status message before the spinner shows.
        hideStatus()
        loading.visibility = View.VISIBLE
    }

    override fun showError(message: String) {
        // Errors always show the retry button.
        showStatus(message, retry = true)
    }

    /** The points earned: the success screen, and RESULT_OK for the caller. */
    override fun showSingleQrSuccess(message: String) {
        // The success screen is started before finishing, so it appears over the caller.
        startActivity(QrSuccessScreenActivity.newIntent(this, message))
        setResult(RESULT_OK)
        finish()
    }

    override fun showCheckmark() {
        // The spinner gives way to the checkmark; the status panel is left as it is.
        loading.visibility = View.GONE
        checkmark.visibility = View.VISIBLE
    }

    override fun requestPermissions(permissions: List<Permission>) =
        permissionsDelegate.startRequestingPermissions(permissions)

    /**
     * Always reports the panel as shown, even when it already was. In contrast, hideStatus reports
     * only a real change.
     */
    private fun showStatus(message: String, retry: Boolean) {
        loading.visibility = View.GONE
        statusText.text = message
        retryButton.visibility = if (retry) View.VISIBLE else View.GONE
        statusPanel.visibility = View.VISIBLE
        viewEventsSubject.onNext(QRViewEvents.StatusVisibilityChanged(true))
    }

    private fun hideStatus() {
        // Returns early, so StatusVisibilityChanged(false) goes out only when a visible panel is
        // actually hidden.
        if (statusPanel.visibility != View.VISIBLE) return
        statusPanel.visibility = View.GONE
        viewEventsSubject.onNext(QRViewEvents.StatusVisibilityChanged(false))
    }
}
