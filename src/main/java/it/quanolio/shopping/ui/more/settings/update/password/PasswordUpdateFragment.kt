/*
 * Turns each password field's text and focus changes into PasswordUiEvents on one subject and
 * shows per-field errors on the TextInputLayouts. Both fields are wired by looping over
 * PasswordFieldKey, and inputLayout and editText map a key to its view ids.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.settings.update.UpdateViperFragment
import com.jakewharton.rxbinding3.widget.textChanges

/**
 * The new password, typed twice.
 */
class PasswordUpdateFragment : UpdateViperFragment<PasswordUpdateContract.View>(), PasswordUpdateContract.View {

    override val uiEvents: PublishSubject<PasswordUiEvent> = PublishSubject.create()

    override val toolbarTitle: String
        get() = getString(R.string.change_your_password)

    override fun getLayoutId(): Int = R.layout.fragment_password_update

    override fun createPresenter(): ViperPresenter<PasswordUpdateContract.View> = PasswordUpdatePresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PasswordFieldKey.values().forEach { key ->
            editText(key).apply {
                // skipInitialValue drops the text already in the field at subscription, so only
                // later edits produce ValueChange events.
                textChanges().skipInitialValue()
                    .map { PasswordUiEvent.ValueChange(key, it.toString()) }
                    .subscribe(uiEvents)
                setOnFocusChangeListener { _, hasFocus -> uiEvents.onNext(PasswordUiEvent.FocusChange(key, hasFocus)) }
            }
        }
    }

    override fun showInputError(key: PasswordFieldKey) {
        inputLayout(key).error = when (key) {
            // Fills the too-short message with the interactor's MIN_PASSWORD_LENGTH constant.
            PasswordFieldKey.PASSWORD -> getString(R.string.password_too_short, PasswordUpdateInteractor.MIN_PASSWORD_LENGTH)
            PasswordFieldKey.PASSWORD_REPEAT -> getString(R.string.password_repeat_mismatch)
        }
    }

    override fun hideInputError(key: PasswordFieldKey) {
        inputLayout(key).error = null
    }

    override fun clearInputFields() {
        // Setting the text to null clears the field and counts as a text change, so ValueChange
        // events with empty values follow.
        PasswordFieldKey.values().forEach { editText(it).text = null }
    }

    /**
     * requireView throws if this is called while no view exists.
     */
    private fun inputLayout(key: PasswordFieldKey): TextInputLayout = requireView().findViewById(
        if (key == PasswordFieldKey.PASSWORD) R.id.password_layout else R.id.password_repeat_layout
    )

    private fun editText(key: PasswordFieldKey): EditText = requireView().findViewById(
        if (key == PasswordFieldKey.PASSWORD) R.id.password_edit_text else R.id.password_repeat_edit_text
    )
}
