/*
 * Shows the profile settings screen: an email field, a list of demographic input fields built at
 * runtime, and a child fragment that holds the profile buttons. The fragment is the passive view
 * of a VIPER trio: it pushes user input and lifecycle signals out through three subjects, and the
 * presenter created in createPresenter drives it back through the contract methods.
 * displayDynamicFields turns server field descriptions into field views and records them in
 * displayedDynamicFields. The error methods later look fields up in that list by key.
 * onViewCreated resets the list before anything else, then wires the email listeners and loads the
 * buttons.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.GlobalConfig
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
import it.quanolio.shopping.ui.more.settings.buttons.ProfileButtonsFragment
import it.quanolio.shopping.ui.more.settings.update.UpdateViperFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.gone
import io.reactivex.subjects.PublishSubject

class ProfileSettingsFragment :
    UpdateViperFragment<ProfileSettingsContract.View>(),
    ProfileSettingsContract.View {
    /**
     * Carries every user input event: email text and focus changes from this class, and the events
     * that each dynamic field receives through its constructor.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()
    /**
     * Emits 1 once per onStart; only the emission matters, the value is fixed.
     */
    override val viewStarted: PublishSubject<Int> = PublishSubject.create()
    override val viewStopped: PublishSubject<Int> = PublishSubject.create()
    /**
     * These getters look the view up again on each access, so they only work between onViewCreated
     * and view destruction; requireView throws outside that window.
     */
    private val edit_text_layout_email get() = requireView().findViewById<TextInputLayout>(R.id.edit_text_layout_email)
    private val edit_text_email get() = requireView().findViewById<EditText>(R.id.edit_text_email)
    private val dynamic_linear_layout get() = requireView().findViewById<LinearLayout>(R.id.dynamic_linear_layout)

    override fun getLayoutId(): Int =
        R.layout.fragment_profile_settings
    override val toolbarTitle: String
        get() = getString(R.string.profile_settings)
    override val screen: AnalyticsEvent.ScreenEnum
        get() = AnalyticsEvent.ScreenEnum.PROFILE_SETTINGS

    /** @see ProfileSettingsContract.View.createPresenter */
    override fun createPresenter(): ViperPresenter<ProfileSettingsContract.View> =
        ProfileSettingsPresenter()

    /**
     * Holds the dynamic fields that were added to dynamic_linear_layout, in display order, so that
     * errors can be routed by field key.
     */
    private var displayedDynamicFields = mutableListOf<ProfileField>()

    /** @see ProfileSettingsContract.View.hideEmailError */
    override fun hideEmailError() = edit_text_layout_email.setError(null)

    /** @see ProfileSettingsContract.View.hideEmailField */
    override fun hideEmailField() =
        requireView().findViewById<View>(it.quanolio.sillebroen.R.id.edit_text_layout_email).gone()

    /** @see ProfileSettingsContract.View.setCurrentEmail */
    override fun setCurrentEmail(currentEmail: String) = edit_text_email.setText(currentEmail)

    /** @see ProfileSettingsContract.View.showEmailError */
    override fun showEmailError(errorMessage: String) = edit_text_layout_email.setError(errorMessage)

    /** @see ProfileSettingsContract.View.displayDynamicFields */
    override fun displayDynamicFields(dynamicFields: List<DynamicField>) {
        // mapNotNull drops Unknown types, so for example 5 descriptions with one Unknown add 4
        // views. Each call appends to whatever the layout already holds.
        dynamicFields.mapNotNull {
            when (it.type) {
                is InputFieldType.Integer -> IntegerField(
                    context!!,
                    it,
                    uiEvents,
                    FieldDisplayMode.ICON
                )
                is InputFieldType.Choice -> ChoiceField(
                    context!!,
                    it,
                    uiEvents,
                    FieldDisplayMode.ICON
                )
                is InputFieldType.Date -> DateField(
                    context!!,
                    it,
                    uiEvents,
                    FieldDisplayMode.ICON
                )
                is InputFieldType.Name -> FullNameField(
                    context!!,
                    it,
                    uiEvents,
                    FieldDisplayMode.ICON
                )
                is InputFieldType.String -> StringField(
                    context!!,
                    it,
                    uiEvents,
                    FieldDisplayMode.ICON
                )
                is InputFieldType.Children -> ChildrenField(
                    context!!,
                    it,
                    uiEvents,
                    FieldDisplayMode.ICON
                )
                is InputFieldType.Unknown -> null // Ignore unknown field types
            }
        }.forEach { field ->
            dynamic_linear_layout.addView(field)
            // Kept in step with the layout so that showDemographicError and hideDemographicError
            // can find the view that belongs to a key.
            displayedDynamicFields.add(field)
        }
    }

    /** @see ProfileSettingsContract.View.showDemographicError */
    override fun showDemographicError(
        fieldKey: String,
        errorMessage: String
    ) {
        // Only the first field whose key matches gets the error. A key that matches no displayed
        // field is ignored without notice.
        displayedDynamicFields
            .firstOrNull { it.dynamicField.key == fieldKey }
            ?.displayError(errorMessage)
    }

    /** @see ProfileSettingsContract.View.hideDemographicError */
    override fun hideDemographicError(fieldKey: String) {
        displayedDynamicFields
            .firstOrNull { it.dynamicField.key == fieldKey }
            ?.hideError()
    }

    override fun onStart() {
        super.onStart()
        viewStarted.onNext(1)
    }

    override fun onStop() {
        super.onStop()
        viewStopped.onNext(1)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Fields from an earlier view of this fragment would point at detached views, so the list
        // is emptied before super runs and before any new fields can be added.
        displayedDynamicFields.clear()
        super.onViewCreated(view, savedInstanceState)
        // Bind email field
        setupEmailFieldListeners()
        // Show buttons fragment
        loadButtonsFragment()

        // The parent activity is only checked outside of unit tests
        if (GlobalConfig.isInUnitTest()) return
        // Outside unit tests, attaching this fragment to any other activity type fails as soon as
        // its view is created.
        if (activity !is AppCompatActivity) throw Exception("Parent Activity MUST be an AppCompatActivity")
    }

    /**
     * Load the profile buttons fragment into its container.
     */
    private fun loadButtonsFragment() {
        // replace swaps out any buttons fragment already in the container, so a recreated view
        // still holds a single instance.
        childFragmentManager.beginTransaction()
            .replace(R.id.profile_settings_buttons_container, ProfileButtonsFragment())
            .commit()
    }

    /**
     * Forward text changes and focus changes of the email field as UI events.
     */
    private fun setupEmailFieldListeners() {
        // textChanges emits the current text right away on subscribe, and skipInitialValue drops
        // that emission. Later programmatic changes, such as setCurrentEmail, are still emitted as
        // Email value changes.
        edit_text_email.textChanges()
            .skipInitialValue()
            .map { ProfileUiEvent.ValueChange.Email(it.toString()) }
            .subscribe(uiEvents)
        // Focus events carry the text as it is at that moment, so a listener gets both the focus
        // state and the value in one event.
        edit_text_email.setOnFocusChangeListener { _, hasFocus ->
            val updatedText = edit_text_email.text.toString()
            uiEvents.onNext(ProfileUiEvent.FocusChange.Email(hasFocus, updatedText))
        }
    }
}
