/*
 * Shows one reward's details and lets the user redeem it by swiping. The fragment makes no
 * decisions of its own: it turns user and lifecycle input into RewardDetailsContentEvent values
 * for RewardDetailsContentViewModel, then draws whatever the view model publishes on its content,
 * dialog, snack bar queue and navigation streams. Views must be bound in onViewCreated before the
 * observers are registered, because the render methods write to lateinit fields. Dialog and snack
 * bar delegates are built lazily and send button clicks and dismissals back to the view model as
 * events.
 */
package it.quanolio.shopping.ui.rewards.details.content

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.INumberInputDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ISnackBarDelegate
import it.quanolio.shopping.delegate.NumberInputDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.delegate.SnackBarDelegate
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.ui.redemption.RedemptionConfirmationActivity
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.SwipeButton
import it.quanolio.shopping.util.widgets.getColor
import it.quanolio.shopping.util.widgets.getDrawable
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements SwipeActionListener so the redeem slider can report a finished swipe through
 * onSwipeButtonSwipeAction.
 */
class RewardDetailsContentFragment :
    DetailsContentFragment<RowItem.Reward>(R.layout.reward_content_fragment),
    SwipeButton.SwipeActionListener {

    /**
     * These view fields are set only in assignViews, so reading any of them before onViewCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var imageEHIV: ErrorHandlingImageView
    private lateinit var nameTV: TextView
    private lateinit var exclusiveTV: TextView
    private lateinit var costTV: TextView
    private lateinit var limitWrapper: ViewGroup
    private lateinit var limitIV: ImageView
    private lateinit var limitTV: TextView
    private lateinit var descriptionTV: TextView
    private lateinit var warningTV: TextView
    private lateinit var detailTV: TextView
    private lateinit var redeemSlider: SwipeButton

    private val viewModel: RewardDetailsContentViewModel by viewModel()
    /**
     * Each delegate is created on first use and calls requireActivity or requireContext, so that
     * first use must happen while the fragment is attached; here it happens inside view-lifecycle
     * observers.
     */
    private val snackBarDelegate: ISnackBarDelegate by lazy {
        SnackBarDelegate(requireActivity(), ::snackBarDismissedAction)
    }
    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext())
    }
    private val alertDialogDelegate: IAlertDialogDelegate by lazy {
        AlertDialogDelegate(requireContext(), ::alertDialogButtonAction)
    }
    private val numberInputDialogDelegate: INumberInputDialogDelegate by lazy {
        NumberInputDialogDelegate(requireContext(), ::numberInputDialogButtonAction)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews(view)
        observeStates()
    }

    /**
     * Passes the reward to the view model instead of rendering it, so the screen changes only when
     * contentLiveData emits the state derived from it.
     */
    override fun updateUI(dataObject: RowItem.Reward) {
        viewModel.onViewEvent(RewardDetailsContentEvent.DataLoaded(dataObject))
    }

    private fun snackBarDismissedAction(model: SimpleSnackBarModel) {
        viewModel.onViewEvent(RewardDetailsContentEvent.SnackBarDismissed(model))
    }

    override fun onSwipeButtonSwipeAction() {
        viewModel.onViewEvent(RewardDetailsContentEvent.SwipeDone)
    }

    private fun alertDialogButtonAction(type: DialogType, buttonType: DialogButtonType) {
        viewModel.onViewEvent(RewardDetailsContentEvent.AlertDialogButtonClicked(type, buttonType))
    }

    private fun numberInputDialogButtonAction(type: DialogType, buttonType: DialogButtonType, inputValue: String) {
        viewModel.onViewEvent(RewardDetailsContentEvent.NumberInputDialogButtonClicked(type, buttonType, inputValue))
    }

    private fun assignViews(view: View) {
        imageEHIV = view.findViewById(R.id.reward_image)
        nameTV = view.findViewById(R.id.reward_name)
        exclusiveTV = view.findViewById(R.id.reward_exclusive_label)
        costTV = view.findViewById(R.id.reward_cost)
        limitWrapper = view.findViewById(R.id.reward_limit_wrapper)
        limitIV = view.findViewById(R.id.reward_limit_image)
        limitTV = view.findViewById(R.id.reward_limit_message)
        descriptionTV = view.findViewById(R.id.reward_description)
        warningTV = view.findViewById(R.id.reward_warning)
        detailTV = view.findViewById(R.id.reward_detail)
        // The fragment registers itself as the swipe listener here, which routes a completed swipe
        // to SwipeDone.
        redeemSlider = view.findViewById<SwipeButton>(R.id.reward_swipe_button).apply {
            setSwipeActionListener(this@RewardDetailsContentFragment)
            setTextColor(ContextCompat.getColor(requireContext(), R.color.medium))
        }
    }

    private fun observeStates() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed and delivers
        // the latest value again to a recreated view, so state is never written into views that
        // are gone.
        viewModel.contentLiveData.observe(viewLifecycleOwner) { state ->
            handleContentState(state)
        }
        viewModel.dialogsLiveData.observe(viewLifecycleOwner) { state ->
            handleDialogsState(state)
        }
        viewModel.snackBarsQueueLiveData.observe(viewLifecycleOwner) { snackBarsState ->
            snackBarDelegate.handleSnackBarQueue(snackBarsState)
        }
        observeNavigationEvents(viewModel) { screenDestination ->
            when (screenDestination) {
                is RedemptionConfirmation -> {
                    // Opens the confirmation screen with the redemption from the event and then
                    // finishes the host activity, which removes the details screen from the back
                    // stack.
                    context?.startActivity(RedemptionConfirmationActivity.newIntent(requireContext(), screenDestination.redemption))
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Applies the whole content state on every emission, so each view's text, color and visibility
     * always match the latest state.
     */
    private fun handleContentState(state: RewardDetailsContentState) {
        imageEHIV.loadImage(state.image)
        nameTV.text = state.nameText
        descriptionTV.text = state.descriptionText
        costTV.apply {
            setTextColor(getColor(state.costState.costTextColorRes))
            text = state.costState.text
            alpha = state.costState.costTextAlpha
        }

        if (state.showExclusiveLabel) {
            exclusiveTV.show()
        } else {
            exclusiveTV.gone()
        }

        // A null infoBarConfig hides the entire limit row; otherwise the icon and message are set
        // before the row is shown.
        state.infoBarConfig?.let { label ->
            limitIV.setImageDrawable(getDrawable(label.iconRes))
            limitTV.text = label.infoText
            limitWrapper.show()
        } ?: limitWrapper.gone()

        // Optional texts go through setTextAndShowIfNotBlank, so their visibility follows the
        // strings in the state.
        warningTV.setTextAndShowIfNotBlank(state.warningText)
        detailTV.setTextAndShowIfNotBlank(state.detailText)

        // The slider's enabled flag, label, background and expanded or collapsed form all come
        // from swipeButtonState and are set again on each emission.
        redeemSlider.apply {
            isEnabled = state.swipeButtonState.isEnabled
            text = state.swipeButtonState.text
            setBackgroundDrawableResource(getDrawable(state.swipeButtonState.backgroundRes))
            if (state.swipeButtonState.isExpanded) expand()
            else collapse()
        }
    }

    /**
     * Each delegate receives only its own part of the dialog state, so showing or hiding the
     * loading, alert and number input dialogs is left to that delegate.
     */
    private fun handleDialogsState(state: RewardDetailsDialogsState) {
        progressDialogDelegate.handleDialogsState(state.loadingDialog)
        alertDialogDelegate.handleDialogsState(state.alertDialog)
        numberInputDialogDelegate.handleDialogsState(state.numberInputDialog)
    }

}
