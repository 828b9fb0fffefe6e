/*
 * Shows one activity's details by passing work between this fragment and its view model. The base
 * class hands each loaded item to updateUI, which sends it to the view model as a DataLoaded
 * event. The view model then publishes a content state and a dialogs state through two LiveData
 * streams, and this fragment draws them. Presses on the action button and on alert-dialog buttons
 * also go back as events, so all decisions stay in the view model.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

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
import it.quanolio.shopping.util.widgets.QuanolioButton
import it.quanolio.shopping.util.widgets.QuanolioButton.BUTTON_STATE
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ActivityDetailsContentFragment :
        DetailsContentFragment<RowItem.Activity>(R.layout.fragment_event_details) {

    /**
     * Koin resolves the view model and passes it a navigator built from this fragment's context as
     * a constructor parameter.
     */
    private val viewModel: ActivityDetailsContentViewModel by viewModel {
        parametersOf(ActivityDetailsNavigator(requireContext()))
    }

    /**
     * Lazy, so requireContext runs only on first use, once dialog state arrives after the view
     * exists.
     */
    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(
                requireContext()
        )
    }
    /**
     * The alert delegate reports each button press through alertDialogButtonAction, which sends it
     * to the view model.
     */
    private val alertDialogDelegate: IAlertDialogDelegate by lazy {
        AlertDialogDelegate(
                requireContext(),
                ::alertDialogButtonAction
        )
    }

    /**
     * Set in assignViews; reading any of these before onViewCreated throws an
     * uninitialized-property exception.
     */
    private lateinit var imageEHIV: ErrorHandlingImageView
    private lateinit var nameTV: TextView
    private lateinit var infoTV: TextView
    private lateinit var costTV: TextView
    private lateinit var descriptionTV: TextView
    private lateinit var actionButton: QuanolioButton

    private fun assignViews(view: View) {
        imageEHIV = view.findViewById(R.id.activity_image)
        nameTV = view.findViewById(R.id.activity_name)
        infoTV = view.findViewById(R.id.activity_info)
        costTV = view.findViewById(R.id.activity_cost)
        descriptionTV = view.findViewById(R.id.activity_description)
        actionButton = view.findViewById(R.id.action_button)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views must be bound before observeStates, because both observers write to them.
        assignViews(view)

        observeStates()

        actionButton.setOnClickListener {
            viewModel.onViewEvent(
                    ActivityDetailsContentEvent.ActionButtonClicked
            )
        }
    }


    /**
     * Nothing is drawn here; the item reaches the screen only when the view model emits a new
     * state on contentLiveData.
     */
    override fun updateUI(dataObject: RowItem.Activity) {
        viewModel.onViewEvent(ActivityDetailsContentEvent.DataLoaded(dataObject))
    }


    private fun handleContentState(state: ActivityDetailsContentState) {
        imageEHIV.loadImage(state.image)
        nameTV.text = state.titleText
        infoTV.text = state.timeText
        costTV.setTextAndShowIfNotBlank(state.costText)
        setHtmlText(descriptionTV, state.descriptionText)

        // A Hidden state leaves the button gone, so the Enabled and Disabled branches call show()
        // again to bring it back.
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

    /**
     * Each delegate handles its own part of the state, so a loading dialog and an alert dialog are
     * updated separately.
     */
    private fun handleDialogsState(state: ActivityDetailsDialogsState) {
        progressDialogDelegate.handleDialogsState(state.loadingDialog)
        alertDialogDelegate.handleDialogsState(state.alertDialog)
    }


    private fun observeStates() {
        // These observers are tied to the view's lifecycle, not the fragment's, so they stop when
        // the view is destroyed and are not added twice when it is recreated.
        viewModel.contentLiveData.observe(viewLifecycleOwner) {
            handleContentState(it)
        }
        viewModel.dialogsLiveData.observe(viewLifecycleOwner) {
            handleDialogsState(it)
        }
    }


    /**
     * Passed as a method reference to AlertDialogDelegate; it turns the dialog and button type
     * into a DialogButtonClicked event.
     */
    private fun alertDialogButtonAction(
            dialogType: DialogType,
            buttonType: DialogButtonType
    ) {
        viewModel.onViewEvent(
                ActivityDetailsContentEvent.DialogButtonClicked(
                        dialogType,
                        buttonType
                )
        )
    }


}
