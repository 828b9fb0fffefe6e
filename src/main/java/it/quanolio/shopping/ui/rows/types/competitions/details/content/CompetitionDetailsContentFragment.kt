/*
 * Shows one competition inside the details pager and hands every display decision to a view model.
 * The pager's updateUI call becomes a DataLoaded event. The view model answers through two
 * LiveData streams, one for content and one for dialogs, and this fragment renders them into its
 * views and dialog delegates. Taps on the action button or on an alert dialog button go back as
 * events, so the fragment keeps only view references and the two delegates.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import android.os.Bundle
import android.view.View
import android.widget.TextView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.rows.types.common.ActionButtonState
import it.quanolio.shopping.util.setHtmlText
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.QuanolioButton.BUTTON_STATE
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * One competition's details: the view model decides what is shown and which dialogs are open.
 */
class CompetitionDetailsContentFragment :
    DetailsContentFragment<RowItem.Competition>(R.layout.fragment_competition_details) {

    /**
     * The navigator is built with requireContext(), so the view model must first be used while the
     * fragment is attached.
     */
    private val viewModel: CompetitionDetailsContentViewModel by viewModel {
        parametersOf(CompetitionDetailsNavigator(requireContext()))
    }

    /**
     * Both delegates are created on first use rather than at construction, because
     * requireContext() needs an attached fragment.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }
    private val alertDialogDelegate: IAlertDialogDelegate by lazy {
        // Button presses in alert dialogs come back through alertDialogButtonAction, which turns
        // them into view model events.
        AlertDialogDelegate(requireContext(), ::alertDialogButtonAction)
    }

    private lateinit var imageEHIV: ErrorHandlingImageView
    private lateinit var nameTV: TextView
    private lateinit var expirationTV: TextView
    private lateinit var prizeTV: TextView
    private lateinit var descriptionTV: TextView
    private lateinit var actionButton: QuanolioButton

    private fun assignViews(view: View) {
        imageEHIV = view.findViewById(R.id.competition_image)
        nameTV = view.findViewById(R.id.competition_name)
        expirationTV = view.findViewById(R.id.competition_expiration)
        prizeTV = view.findViewById(R.id.competition_prize)
        descriptionTV = view.findViewById(R.id.competition_description)
        actionButton = view.findViewById(R.id.action_button)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews(view)
        // Views are assigned first because the observers' handlers read the lateinit views, and
        // reading one before it is assigned throws.
        observeStates()
        actionButton.setOnClickListener {
            viewModel.onViewEvent(CompetitionDetailsContentEvent.ActionButtonClicked)
        }
    }

    override fun updateUI(dataObject: RowItem.Competition) {
        // The view model turns the competition into content state; nothing is drawn here directly.
        viewModel.onViewEvent(CompetitionDetailsContentEvent.DataLoaded(dataObject))
    }

    private fun handleContentState(state: CompetitionDetailsContentState) {
        imageEHIV.loadImage(state.thumbnail)
        nameTV.text = state.name
        expirationTV.setTextAndShowIfNotBlank(state.expirationDate)
        // prize is nullable in the state, and the same helper that handles the expiration date
        // takes it.
        prizeTV.setTextAndShowIfNotBlank(state.prize)
        setHtmlText(descriptionTV, state.description)

        // Each branch sets visibility explicitly. Enabled and Disabled call show(), so a button
        // hidden by gone() for an earlier state comes back when a later state has one.
        when (val actionButtonState = state.actionButtonState) {
            ActionButtonState.Hidden -> actionButton.gone()
            is ActionButtonState.Enabled -> {
                actionButton.setText(actionButtonState.text, BUTTON_STATE.ACTIVE)
                actionButton.configButton(BUTTON_STATE.ACTIVE)
                actionButton.show()
            }
            is ActionButtonState.Disabled -> {
                actionButton.setText(actionButtonState.text, BUTTON_STATE.INACTIVE)
                actionButton.configButton(BUTTON_STATE.INACTIVE)
                actionButton.show()
            }
        }
    }

    private fun handleDialogsState(state: CompetitionDetailsDialogsState) {
        // Both delegates receive their part of every dialogs state, so each works from the current
        // value on every emission.
        progressDialogDelegate.handleDialogsState(state.loadingDialog)
        alertDialogDelegate.handleDialogsState(state.alertDialog)
    }

    private fun observeStates() {
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, and a
        // recreated view does not add to an older set of observers.
        viewModel.contentLiveData.observe(viewLifecycleOwner) { handleContentState(it) }
        viewModel.dialogsLiveData.observe(viewLifecycleOwner) { handleDialogsState(it) }
    }

    private fun alertDialogButtonAction(dialogType: DialogType, buttonType: DialogButtonType) {
        // The dialog's type travels with the button type so the view model can tell which dialog
        // was answered.
        viewModel.onViewEvent(CompetitionDetailsContentEvent.DialogButtonClicked(dialogType, buttonType))
    }
}
