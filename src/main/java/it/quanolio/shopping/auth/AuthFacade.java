/*
 * Keeps the login state as a session token in SharedPrefs and provides static helpers for logging
 * out and for the one-time sign-up reward. Logout first creates an anonymous guest on an IO
 * thread. Then, on the main thread, it tears down local user state and calls the server logout,
 * which removes the token only once the server confirms. isLoggedIn rereads the token on every
 * call, so the token has to be removed last: both checks in logOut rely on still seeing the
 * session. Dependencies are looked up from Koin at each call rather than held in fields.
 */
package it.quanolio.shopping.auth;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.api.model.auth.Session;
import it.quanolio.shopping.api.model.guest.Action;
import it.quanolio.shopping.api.model.guest.Guest;
import it.quanolio.shopping.api.model.guest.GuestExtKt;
import it.quanolio.shopping.factory.strategies.tracking.IAggregateTracker;
import it.quanolio.shopping.monitoring.IBluetoothCheckInManager;
import it.quanolio.shopping.repository.ICacheCleaner;
import it.quanolio.shopping.repository.IGuestRepository;
import it.quanolio.shopping.services.content.NetworkCallbackListener;
import it.quanolio.shopping.ui.signup.ISignInSignUpManager;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.events.AnalyticsEvent;
import it.quanolio.shopping.util.events.model.Events;
import it.quanolio.shopping.util.pluralization.Plural;
import it.quanolio.shopping.util.pluralization.PluralType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import com.facebook.login.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Facade for managing authentication at all levels
 */
public class AuthFacade {

    /**
     * Notified when the user confirms or dismisses the sign-up reward dialog
     */
    public interface OnOkClickListener {
        void onOkClicked();
    }

    /**
     * Performs the logout and makes a callback
     * to the UI layer ({@link NetworkCallbackListener#requestComplete()} on success
     * and {@link NetworkCallbackListener#requestFailed(int)} on failure)
     * @param userOperationResultCallback a callback to the caller
     */
    public static void logOut(NetworkCallbackListener userOperationResultCallback) {

        // The logout event is recorded before any work runs, so it is sent even when the logout
        // later fails.
        Events.loggedOut();

        IGuestRepository guestRepository = KoinJavaComponent.get(IGuestRepository.class);
        IQuanolioApi api = KoinJavaComponent.get(IQuanolioApi.class);

        // The anonymous guest is created before anything is cleared, so a failure here leaves the
        // user fully logged in; doOnError reports it with code -1.
        guestRepository.createAnonymousGuest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> userOperationResultCallback.requestFailed(-1))
                .doOnSuccess(guest -> {
                    // With no session there is nothing to log out of, so failure is reported and
                    // the flatMapCompletable below completes without calling the server.
                    if (!isLoggedIn()) {
                        userOperationResultCallback.requestFailed(-1);
                    } else {

                        /* Bluetooth tracking functions, like the in store checkin, are terminated upon logout */
                        KoinJavaComponent.<IBluetoothCheckInManager>get(IBluetoothCheckInManager.class).stopScanning();

                        LoginManager.getInstance().logOut();

                        removeUserSharedPrefs();

                        // The local guest is swapped for the anonymous one before the server call.
                        // If the server logout then fails, the session token remains but the local
                        // guest is already anonymous.
                        guestRepository.setLocalGuest(guest);

                        // Tracking is stopped here and restarted in both the success and error
                        // branches below, so a server failure does not leave it off.
                        KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).stopTracking();
                    }
                })
                .flatMapCompletable(guest -> !isLoggedIn() ? Completable.complete() : api.logout()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            // The token is removed only after the server confirms, and only here,
                            // which is why the isLoggedIn check just above still returned true.
                            removeSession();
                            clearSignUpManager();

                            userOperationResultCallback.requestComplete();

                            //startTracking
                            KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).startTracking();
                        })
                        .doOnError(throwable -> {
                            // The session token is kept on this path, so isLoggedIn stays true
                            // after the failure.
                            userOperationResultCallback.requestFailed(-1);
                            KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).startTracking();
                        }))
                .subscribe(() -> { }, throwable -> {});
    }

    /**
     * Clears the cached user data and the user related keys in SharedPrefs
     */
    private static void removeUserSharedPrefs() {

        // Cached user data is cleared first, then the user-specific keys, leaving other
        // preferences such as the session untouched.
        KoinJavaComponent.<ICacheCleaner>get(ICacheCleaner.class).clearAll();

        SharedPrefs.removeKey(SharedPrefs.Key.ViewedReservation);
        SharedPrefs.removeKey(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT);
        SharedPrefs.removeKey(SharedPrefs.Key.PARKING_CONSENT_GRANTED);
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST);
        SharedPrefs.removeKey(SharedPrefs.Key.MOVIES_LIST_OBTAIN_DATE);
    }

    /**
     * Same as the two-argument version, with no dismiss listener.
     */
    public static void attemptFirstLoginAction(Context context) {
        attemptFirstLoginAction(context, null);
    }

    /**
     * Posts the sign up action so the guest is rewarded with points, then shows a dialog about them.
     * Does nothing if the guest has already received the sign up points.
     * @param context reference to the activity. Used to build the dialog
     * @param listener the listener for the action that indicates the user tapped on the "ok" button
     */
    public static void attemptFirstLoginAction(Context context, @Nullable OnOkClickListener listener) {

        IQuanolioApi api = KoinJavaComponent.get(IQuanolioApi.class);
        IGuestRepository guestRepository = KoinJavaComponent.get(IGuestRepository.class);

        // The request is skipped entirely when the local guest already holds the sign-up points,
        // so repeated calls post the action at most until it is recorded.
        if (GuestExtKt.hasReceivedSignUpPoints(guestRepository.getLocalGuest())) {
            Timber.i("the user has already bean rewarded points");
            return;
        }

        // The request body carries only the action_type field.
        HashMap actionBody = new HashMap<>();
        actionBody.put("action_type", 2);

        api.actionsPost(actionBody).enqueue(new Callback<Action>() {
            @Override
            public void onResponse(@NonNull Call<Action> call, @NonNull Response<Action> response) {
                // Success needs exactly status 200 and a body. Any other 2xx status, such as 201,
                // falls into the failure branch.
                if (response.isSuccessful() && response.body() != null && response.code() == 200) {

                    // The returned action is stored before the guest is reread, so the tracker
                    // receives a guest that already includes it.
                    guestRepository.addActionToLocalGuest(response.body());

                    Guest guest = guestRepository.getLocalGuest();
                    if (guest != null) {
                        KoinJavaComponent.<IAggregateTracker>get(IAggregateTracker.class).signup(guest);
                    }

                    // The count of 10 points is fixed here and also in the dialog text below.
                    Events.earnedPoints(10, AnalyticsEvent.EarnedPointsType.SIGNUP, 10, null, null);

                    // Shown from the Retrofit callback, which Android delivers on the main thread;
                    // the passed context must still be able to host a dialog.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.signed_up_title)
                            .setMessage(String.format(context.getString(R.string.signed_up_message),
                                    Plural.Companion.points(new PluralType.Counted(10)),
                                    Plural.Companion.points(new PluralType.NonCounted())))
                            .setOnDismissListener(dialog -> {
                                // Runs on every dismissal, whether from the OK button, back or an
                                // outside tap, so the listener fires once per dialog.
                                if (listener!= null) {
                                    listener.onOkClicked();
                                }
                            })
                            .setPositiveButton(R.string.ok, (dialog, which) -> {
                                // Dismissing here triggers the dismiss listener, which is where
                                // the caller is notified.
                                dialog.dismiss();
                            }).show();


                } else {
                    Timber.e("Attempted fresh login, failed");

                    try {
                        if (response.errorBody() != null) {
                            // Reading the error body can throw IOException, which is logged rather
                            // than propagated.
                            Timber.e(response.errorBody().string());
                        }
                    } catch (IOException exception) {
                        Timber.e(exception);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Action> call,@NonNull Throwable t) {
                // Network failures are only logged: there is no retry and no callback to the
                // caller.
                Timber.e("Attempted fresh login, failed");
            }
        });
    }

    private static void clearSignUpManager() {
        KoinJavaComponent.<ISignInSignUpManager>get(ISignInSignUpManager.class).clear();
    }

    @Nullable
    public static String getSession() {
        // Returns null when no session has been stored.
        return SharedPrefs.getString(SharedPrefs.Key.SESSION);
    }

    private static Boolean hasSession() {
        // An empty token counts the same as a missing one.
        return getSession() != null && !getSession().equals("");
    }

    /**
     * Logged in means only that a non-empty token is stored locally; it is not checked with the
     * server.
     */
    public static boolean isLoggedIn() {
        return hasSession();
    }

    public static void newSession(Session session) {
        // Only the token from the session is persisted.
        SharedPrefs.put(SharedPrefs.Key.SESSION, session.getToken());
    }

    private static void removeSession() {
        SharedPrefs.removeKey(SharedPrefs.Key.SESSION);
    }
}
