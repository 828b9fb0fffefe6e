/*
 * Declares the scanner's view, interactor and routing roles, and a Module that builds the last
 * two. The view publishes events and lifecycle moments as Observables, and is told to bind camera
 * use cases, show loading, error, success or checkmark states, and request permissions. The
 * interactor supplies the camera provider, selector, scanner and permissions, and performs the
 * check-in. The routing moves on to the find-codes or success screens, or closes.
 */
package it.quanolio.shopping.ui.qr.scanner.viper;

import android.app.Activity;

import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor;
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting;
import com.mateuszkoslacz.moviper.iface.view.ViperView;

import io.reactivex.Observable;
import io.reactivex.Single;

import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig;
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfig;
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger;
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress;
import it.quanolio.shopping.ui.qr.scanner.QRCheckInResult;
import it.quanolio.shopping.ui.qr.scanner.QRViewEvents;
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent;
import it.quanolio.shopping.util.Permission;

import java.util.List;

/**
 * The QR code scanner: the camera reads a code, which is checked in for points. Java, so that the
 * interactor's getters read as properties in Kotlin.
 */
public interface QRContract {

    interface View extends ViperView {
        Observable<QRViewEvents> getViewEvents();

        Observable<ViewLifecycleEvent> getLifecycleEvents();

        void showFindCodesButton();

        void hideFindCodesButton();

        void bindPreviewToLifecycle(ProcessCameraProvider cameraProvider, CameraSelector cameraSelector);

        void bindScanningToLifecycle(ProcessCameraProvider cameraProvider, CameraSelector cameraSelector, BarcodeScanner scanner);

        void showLoading();

        void showError(String message);

        void showSingleQrSuccess(String message);

        void showCheckmark();

        /**
         * The wildcard lets Kotlin hand in a List<Permission> or a list of any Permission subtype.
         */
        void requestPermissions(List<? extends Permission> permissions);
    }

    interface Interactor extends ViperRxInteractor {
        Single<QRCheckInResult> attemptQRCheckIn(Barcode code);

        /**
         * The provider arrives asynchronously as a Single; the selector and scanner below are
         * returned directly.
         */
        Single<ProcessCameraProvider> getCameraProviderSource();

        CameraSelector getCameraSelector();

        BarcodeScanner getCodeScanner();

        List<? extends Permission> getRequiredCameraPermissionsList();

        boolean hasCameraPermission();

        Single<List<ActionTrigger>> getActionTriggersWithCodes();

        void logStartView();

        void logStopView();

        void logRetryScanningClick();

        void logWhereToFindCodeClick();

        /**
         * count is a boxed Integer and so may be null, unlike points.
         */
        void logEarnedPoints(int points, Integer count, String code);

        void stopScanning();

        void clearCache();
    }

    interface Routing extends ViperRxRouting<Activity> {
        void goToFindCodes(List<CardConfig> itemsToShow);

        void goToQRSuccessScreen(String message);

        void goToActionRewardSuccessScreen(String title, String message, RowRewardCardConfig rewardCardConfig);

        void closeAndUpdateProgressModal(String actionName, Progress progress);

        void closeActivity();
    }

    /**
     * The private constructor keeps the Module from being instantiated. Each call builds a new
     * interactor or routing.
     */
    final class Module {
        private Module() {
        }

        public static Interactor interactor() {
            return new QRInteractor();
        }

        public static Routing routing() {
            return new QRRouting();
        }
    }
}
