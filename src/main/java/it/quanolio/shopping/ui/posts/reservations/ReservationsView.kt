/*
 * Turns the presenter's requests into AlertDialogs and turns the guest's button taps back into
 * subject events the presenter subscribes to. A dialog button that continues the flow emits one
 * event carrying the answers bundle, the post id or a placeholder; OK and cancel buttons with a
 * null listener only close. The only state kept is the waiting dialog, so at most one spinner
 * dialog is held at a time.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.posts.reservations.models.ReserveDialogBundle
import it.quanolio.shopping.ui.posts.reservations.models.ReservePostDialogAnswersBundle
import it.quanolio.shopping.ui.posts.reservations.models.SubmitRequestDialogBundle

/**
 * The reservation of a post as a series of dialogs over the given activity. It attaches itself to
 * its own presenter and detaches when the activity is destroyed.
 */
class ReservationsView(private val activity: Activity) : ReservationsContract.View {

    /**
     * PublishSubjects keep no history, so an event emitted while nothing subscribes is dropped.
     */
    override val consentAgreementClicked = PublishSubject.create<ReservePostDialogAnswersBundle>()
    override val consentRefusalClicked = PublishSubject.create<Context>()
    override val goToReservationsClicked = PublishSubject.create<Int>()
    /**
     * This and parentDestroyed carry a placeholder 0; only the signal matters.
     */
    override val loadingDialogDismissed = PublishSubject.create<Int>()
    override val parentDestroyed = PublishSubject.create<Int>()
    override val reserveItemConfirmationClicked = PublishSubject.create<ReservePostDialogAnswersBundle>()
    override val retryReservingItemClicked = PublishSubject.create<ReservePostDialogAnswersBundle>()
    override val startReservationProcess = PublishSubject.create<RowItem.Post>()

    /**
     * Falls back to an empty Bundle when the activity has no intent or no extras, so callers never
     * get null.
     */
    override fun getArgs(): Bundle = activity.intent?.extras ?: Bundle()

    /**
     * Kept so that a later dismiss, or a new waiting dialog, can close the one on screen.
     */
    private var waitingDialog: AlertDialog? = null

    /**
     * Building this view is enough to create and attach its presenter. The observer is only added
     * when the activity is a LifecycleOwner; otherwise parentDestroyed runs only when called
     * directly.
     */
    init {
        ReservationsPresenter().attachView(this)
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = parentDestroyed()
        })
    }

    override fun getContext(): Context = activity

    override fun startReservationProcess(post: RowItem.Post) = startReservationProcess.onNext(post)

    /**
     * Dismisses the spinner before signalling, so the dialog does not outlive its activity.
     */
    override fun parentDestroyed() {
        dismissWaitingForResponseDialog()
        parentDestroyed.onNext(0)
    }

    override fun showInitialReservationDialog(bundle: ReserveDialogBundle) {
        val form = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // A choice for each of the post's parameters, its first value chosen.
        val choices = bundle.parameters.choices.mapValues { (name, values) ->
            form.addView(TextView(activity).apply { text = name })
            Spinner(activity).apply {
                adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, values)
                form.addView(this)
            }
        }
        val comment = EditText(activity).apply { setHint(R.string.reserve_item_comment) }
        form.addView(comment)
        // Built on bundle.activity, not on this view's activity.
        AlertDialog.Builder(bundle.activity)
            .setTitle(bundle.name)
            .setMessage(R.string.reserve_item_message)
            .setView(form)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.reserve_item) { _, _ ->
                val answers = HashMap(choices.mapValues { it.value.selectedItem as String })
                // With parameters {size: [S, M]} left untouched, answers is {size=S}. Each
                // selectedItem is read as a String, and spaces around the comment are trimmed.
                reserveItemConfirmationClicked.onNext(
                    ReservePostDialogAnswersBundle(bundle.id, answers, comment.text.toString().trim())
                )
            }
            .show()
    }

    /**
     * This dialog is informational: its only button closes it and emits no event.
     */
    override fun showLogInToReserveDialog() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.reserve_log_in_title)
            .setMessage(R.string.reserve_log_in_message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Refusal emits the activity as a Context. Agreement passes the same answers bundle on, so the
     * presenter can continue with it.
     */
    override fun showShareGuestConsentRequestDialog(bundle: ReservePostDialogAnswersBundle) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.reserve_consent_title)
            .setMessage(R.string.reserve_consent_message)
            .setNegativeButton(R.string.reserve_consent_refuse) { _, _ -> consentRefusalClicked.onNext(activity) }
            .setPositiveButton(R.string.reserve_consent_agree) { _, _ -> consentAgreementClicked.onNext(bundle) }
            .show()
    }

    /**
     * Retry re-emits the identical answers bundle, so the same answers are resubmitted; cancel
     * emits nothing.
     */
    override fun showSubmitRequestErrorDialog(bundle: ReservePostDialogAnswersBundle) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.error_occurred)
            .setMessage(R.string.reserve_error_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.reserve_retry) { _, _ -> retryReservingItemClicked.onNext(bundle) }
            .show()
    }

    /**
     * Only the post id travels on; OK closes silently.
     */
    override fun showSubmitRequestSuccessDialog(bundle: SubmitRequestDialogBundle) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.reserve_success_title)
            .setMessage(R.string.reserve_success_message)
            .setNegativeButton(R.string.ok, null)
            .setPositiveButton(R.string.reserve_go_to_reservations) { _, _ -> goToReservationsClicked.onNext(bundle.postId) }
            .show()
    }

    /** Closing it by hand (back or outside) abandons the request. */
    override fun showWaitingForResponseDialog() {
        // Closing any earlier spinner first keeps a single waiting dialog, so later dismiss calls
        // reach the one shown.
        dismissWaitingForResponseDialog()
        // The cancel listener fires on back or an outside tap, not on dismiss(), so
        // dismissWaitingForResponseDialog never emits loadingDialogDismissed.
        waitingDialog = AlertDialog.Builder(activity)
            .setTitle(R.string.reserve_waiting)
            .setView(ProgressBar(activity))
            .setOnCancelListener { loadingDialogDismissed.onNext(0) }
            .show()
    }

    /**
     * Does nothing when no dialog is held.
     */
    override fun dismissWaitingForResponseDialog() {
        waitingDialog?.dismiss()
        waitingDialog = null
    }
}
