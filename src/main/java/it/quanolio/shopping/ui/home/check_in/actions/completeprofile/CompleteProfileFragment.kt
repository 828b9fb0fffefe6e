/*
 * Shows one demographic profile field in a modal card and reports the user's actions to a
 * presenter as CompleteProfileEvent values on uiEvents. The presenter is built from the arguments
 * that newInstance writes, and it calls back through the view methods to render the field, toggle
 * the save button, show validation errors and drive a child ProcessStatusFragment through loading,
 * error and success panels. Field widgets publish into profileEvents, and only their value changes
 * are forwarded to uiEvents. The status methods need the child fragment registered in onAttach,
 * and the error methods need showDynamicField to have added a field view first.
 */
package it.quanolio.shopping.ui.home.check_in.actions.completeprofile

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import io.reactivex.rxkotlin.ofType
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.InputFieldType
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.demographics.FieldDisplayMode
import it.quanolio.shopping.ui.demographics.ProfileUiEvent
import it.quanolio.shopping.ui.demographics.fields.ChoiceField
import it.quanolio.shopping.ui.demographics.fields.DateField
import it.quanolio.shopping.ui.demographics.fields.FullNameField
import it.quanolio.shopping.ui.demographics.fields.IntegerField
import it.quanolio.shopping.ui.demographics.fields.StringField
import it.quanolio.shopping.ui.demographics.fields.base.ProfileField
import it.quanolio.shopping.ui.demographics.fields.children.ChildrenField
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.startFragment
import it.quanolio.shopping.util.widgets.transition
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject

class CompleteProfileFragment :
    ViperAiPassiveFragment<CompleteProfileContract.View>(),
    CompleteProfileContract.View {

    companion object {

        /**
         * The same tag registers the child status fragment in onAttach and finds it again in
         * statusFragment.
         */
        const val PROFILE_COMPLETE_STATUS_FRAGMENT_TAG = "complete_profile_status_tag"

        private const val ACTION_TRIGGER_TAG = "action_trigger_tag"

        /**
         * The bundle keys must match the ones createPresenter reads back; screenEnum is stored as
         * a Serializable and later recovered by getSerializable plus a cast.
         */
        fun newInstance(
            serializedField: String,
            screenEnum: AnalyticsEvent.ScreenEnum,
            showActionTrigger: Boolean
        ) =
            CompleteProfileFragment().apply {
                arguments = bundleOf(
                    "dynamic_field_serialized" to serializedField,
                    "complete_profile_modal_screen" to screenEnum,
                    ACTION_TRIGGER_TAG to showActionTrigger,
                )
            }
    }

    /**
     * The presenter observes this subject; it carries button clicks, retry taps and forwarded
     * field value changes.
     */
    override val uiEvents: PublishSubject<CompleteProfileEvent> = PublishSubject.create()

    /**
     * Every field widget gets this subject as fieldChanged; event types other than
     * ProfileUiEvent.ValueChange are dropped by the bridge in init.
     */
    private val profileEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * requireView throws if the view does not exist yet, so this and the other lazy views must not
     * be touched before onViewCreated.
     */
    private val saveButton: QuanolioButton by lazy {
        requireView().findViewById(R.id.save_button)
    }

    private val dismissButton: LinearLayout by lazy {
        requireView().findViewById(R.id.dismiss_button)
    }

    private val fieldContainer: FrameLayout by lazy {
        requireView().findViewById(R.id.dynamic_field_container)
    }

    private val modalContainer: View by lazy {
        requireView().findViewById(R.id.modal_container)
    }

    /**
     * This runs at construction, before any view or field exists, so the bridge is in place before
     * the first field can emit.
     */
    init {
        profileEvents.ofType<ProfileUiEvent.ValueChange>()
            .map { event -> CompleteProfileEvent.ValueChange(event.value) }
            .subscribe(uiEvents)
    }

    /**
     * The fragment is looked up again on every access; if it is not found, the cast of null
     * throws, so this is only usable once the child from onAttach is in the manager.
     */
    private val statusFragment: ProcessStatusFragment
        get() = childFragmentManager.findFragmentByTag(
            PROFILE_COMPLETE_STATUS_FRAGMENT_TAG
        ) as ProcessStatusFragment

    /**
     * With isLongLong true the spinner gets the taking-longer text as its title; with false the
     * title is null and only the looping spinner shows.
     */
    private fun showStatusLoading(isLongLong: Boolean) {
        val infoText =
            if (isLongLong) resources.getString(R.string.taking_longer_check_in) else null
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    lottieAnimationData = LottieAnimationData(
                        lottieAnimRes = R.raw.spinner,
                        shouldLoop = true,
                        tintColor = R.color.action
                    ),
                    title = infoText
                )
            )
        )
    }

    /**
     * The status fragment is created here, before the view exists, and placed in the
     * profile_update_state_fragment container under the shared tag; its dimmed overlay is turned
     * off.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val frag = ProcessStatusFragment().apply {
            disableDimmedOverlay()
        }
        startFragment(
            R.id.profile_update_state_fragment,
            frag,
            PROFILE_COMPLETE_STATUS_FRAGMENT_TAG
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Button inert on start up
        saveButton.setOnClickListener { uiEvents.onNext(CompleteProfileEvent.SaveClicked) }
        // The button stays inactive until the presenter calls enableSaveButton; disableSaveButton
        // returns it to this state.
        saveButton.configButton(QuanolioButton.BUTTON_STATE.INACTIVE)
    }

    /**
     * Both the icon and the label are replaced here, and taps emit CancelClicked;
     * setDismissAsBackToActions only rebinds the listener and leaves the icon and text as they
     * are.
     */
    override fun setDismissAsCancel() {
        requireView().findViewById<ImageView>(R.id.dismiss_button_image)
            .setImageResource(R.drawable.close_cross)
        requireView().findViewById<TextView>(R.id.dismiss_button_text)
            .text = getText(R.string.cancel)
        dismissButton.setOnClickListener { uiEvents.onNext(CompleteProfileEvent.CancelClicked) }
    }

    /**
     * Clearing first keeps at most one child, at index 0, which is where demographicField reads
     * it. Because removeAllViews runs before the when is evaluated, an Unknown type returns with
     * the container left empty.
     */
    override fun showDynamicField(field: DynamicField) {
        fieldContainer.removeAllViews()
        fieldContainer.addView(
            when (field.type) {
                is InputFieldType.String -> StringField(
                    context = context,
                    dynamicField = field,
                    fieldChanged = profileEvents,
                    displayMode = FieldDisplayMode.HEADER
                )

                is InputFieldType.Integer -> IntegerField(
                    context = context,
                    dynamicField = field,
                    fieldChanged = profileEvents,
                    displayMode = FieldDisplayMode.HEADER
                )

                is InputFieldType.Choice -> ChoiceField(
                    context = context,
                    dynamicField = field,
                    fieldChanged = profileEvents,
                    displayMode = FieldDisplayMode.HEADER
                )

                is InputFieldType.Date -> DateField(
                    context = context,
                    dynamicField = field,
                    fieldChanged = profileEvents,
                    displayMode = FieldDisplayMode.HEADER
                )

                is InputFieldType.Name -> FullNameField(
                    context = context,
                    dynamicField = field,
                    fieldChanged = profileEvents,
                    displayMode = FieldDisplayMode.HEADER
                )

                is InputFieldType.Children -> ChildrenField(
                    context = context,
                    dynamicField = field,
                    fieldChanged = profileEvents,
                    displayMode = FieldDisplayMode.HEADER
                )

                is InputFieldType.Unknown -> return
            }
        )
    }

    /**
     * Both error methods act on the child at index 0, so they require a field already added by
     * showDynamicField.
     */
    override fun hideFieldValidationError() {
        demographicField.hideError()
    }

    override fun showFieldValidationError(errorMessage: String) {
        demographicField.displayError(errorMessage)
    }

    /**
     * The cast assumes this fragment is hosted by a DialogFragment; any other parent makes it
     * throw.
     */
    override fun dismissDialog() {
        (parentFragment as DialogFragment).dismiss()
    }

    override fun hideStatusUI() {
        statusFragment.hideStatus()
    }

    /**
     * The failure panel plays its animation once and offers a retry button; the presenter decides
     * what a retry does.
     */
    override fun showUpdatingError() {
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    lottieAnimationData = LottieAnimationData(
                        lottieAnimRes = R.raw.check_in_fail,
                        shouldLoop = false,
                    ),
                    title = resources.getString(R.string.beacon_not_found_heading),
                    description = resources.getString(R.string.error_occurred)
                ),
                buttonData = StatusButtonData(
                    text = resources.getString(R.string.try_again)
                ) {
                    // The retry tap is reported to the presenter only; this view does not hide the
                    // panel itself.
                    uiEvents.onNext(CompleteProfileEvent.TryAgainClicked)
                }
            )
        )
    }

    /**
     * The successMessage comes from the presenter and becomes the panel description under a fixed
     * title.
     */
    override fun showUpdatingSuccess(successMessage: String) {
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    lottieAnimationData = LottieAnimationData(
                        lottieAnimRes = R.raw.point_celebration,
                    ),
                    title = getString(R.string.signed_up_title),
                    description = successMessage
                )
            )
        )
    }

    override fun showUpdatingLoading() {
        showStatusLoading(isLongLong = false)
    }

    /**
     * Selects the same spinner panel as showUpdatingLoading, with the extra taking-longer title
     * added.
     */
    override fun showUpdatingLongLoading() {
        showStatusLoading(isLongLong = true)
    }

    override fun disableSaveButton() {
        saveButton.configButton(QuanolioButton.BUTTON_STATE.INACTIVE)
    }

    override fun enableSaveButton() {
        saveButton.configButton(QuanolioButton.BUTTON_STATE.ACTIVE)
    }

    override fun getLayoutId() = R.layout.fragment_complete_profile

    /**
     * The values are read from the bundle built by newInstance; a missing serialized field falls
     * back to an empty string and a missing flag to false.
     */
    override fun createPresenter(): ViperPresenter<CompleteProfileContract.View> =
        CompleteProfilePresenter(
            requireArguments().getString("dynamic_field_serialized", ""),
            requireArguments().getSerializable("complete_profile_modal_screen")
                as AnalyticsEvent.ScreenEnum,
            requireArguments().getBoolean(ACTION_TRIGGER_TAG)
        )

    /**
     * The card is hidden and shown through the transition helper so that the change is animated
     * rather than immediate.
     */
    override fun hideCardContainer() {
        modalContainer.transition({ gone() })
    }

    override fun showCardContainer() {
        modalContainer.transition({ show() })
    }

    /**
     * Only the click target changes here; the dismiss icon and label keep whatever they showed
     * before.
     */
    override fun setDismissAsBackToActions() {
        dismissButton.setOnClickListener {
            uiEvents.onNext(CompleteProfileEvent.BackToActionsClicked)
        }
    }

    /**
     * The cast throws when the container is empty, for example after an Unknown field type.
     */
    private val demographicField: ProfileField
        get() = fieldContainer.getChildAt(0) as ProfileField
}
