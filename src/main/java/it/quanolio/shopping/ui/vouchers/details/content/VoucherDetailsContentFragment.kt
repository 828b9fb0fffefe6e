/*
 * Shows one voucher's details and lets the user redeem it by swiping. The fragment draws nothing
 * from loaded data itself: data, swipes and dialog button presses are all sent to the view model
 * as events. The screen is redrawn only from the view model's three LiveData streams: content,
 * alert dialogs and progress dialogs. The view model must have a navigator for the current
 * activity before the observers start.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import it.quanolio.shopping.R
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.IAlertDialogDelegate
import it.quanolio.shopping.delegate.IProgressDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.VoucherDetails
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.SwipeButton
import it.quanolio.shopping.util.widgets.voucher.VoucherView

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class VoucherDetailsContentFragment
    : DetailsContentFragment<VoucherDetails>(R.layout.fragment_voucher_details),
    SwipeButton.SwipeActionListener {

    // The navigator holds the hosting activity; a view model kept across a re-creation gets the new one in
    // onViewCreated. The view model must first be read while the fragment is attached, or requireActivity throws.
    private val viewModel : VoucherDetailsContentViewModel by viewModel {
        parametersOf(VoucherDetailsNavigator(requireActivity()))
    }

    // Each view is looked up with requireView on first access, so none of them may be touched
    // before the fragment's view exists.
    private val voucherImage: ErrorHandlingImageView by lazy {
        requireView().findViewById(R.id.iv_voucher_image) }
    private val voucherView: VoucherView by lazy {
        requireView().findViewById(R.id.voucher_view) }
    private val voucherDescription: TextView by lazy {
        requireView().findViewById(R.id.voucher_description) }
    private val swipeButton: SwipeButton by lazy {
        requireView().findViewById(R.id.swipe_btn) }

    private val progressDialogDelegate: IProgressDialogDelegate by lazy {
        ProgressDialogDelegate(requireContext()) }
    private val alertDialogDelegate: IAlertDialogDelegate by lazy {
        // The callback turns every dialog button press into a DialogButtonClicked event, so the
        // view model, not the fragment, decides what each button does.
        AlertDialogDelegate(requireContext(), ::alertDialogButtonAction) }

    private fun alertDialogButtonAction(dialogType: DialogType, dialogButtonType: DialogButtonType) {
        viewModel.onViewEvent(
            VoucherDetailsContentEvent.DialogButtonClicked(dialogType, dialogButtonType))
    }

    // Overrides DetailsContentFragment, which supplies the data. The data is not drawn here but
    // passed on as DataLoaded, and the screen changes only when a content state comes back.
    override fun updateUI(dataObject: VoucherDetails) {
        viewModel.onViewEvent(VoucherDetailsContentEvent.DataLoaded(dataObject))
    }

    private fun handleContentState(state: VoucherDetailsContentState) {
        voucherView.configVoucher(
            VoucherView.Config.RightOnly(
                VoucherView.RightConfig(
                    state.typeText,
                    state.nameText,
                    state.expiresText,
                    state.locationText))
        )
        voucherImage.loadImage(state.imageUrl)
        voucherDescription.text = state.descriptionText
        // The flag can only collapse the button. If it is false, the button is left as it is and
        // is not expanded.
        if (state.swipeButtonCollapsed) {
            swipeButton.collapse()
        }
    }

    private fun observeStates() {
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed. The next onViewCreated adds them again without leaving duplicates.
        viewModel.contentLiveData.observe(viewLifecycleOwner) {
            handleContentState(it)
        }
        viewModel.alertDialogLiveData.observe(viewLifecycleOwner) {
            alertDialogDelegate.handleDialogsState(it)
        }
        viewModel.progressDialogLiveData.observe(viewLifecycleOwner) {
            progressDialogDelegate.handleDialogsState(it)
        }
    }

    private fun setSwipeButton() {
        swipeButton.setBackgroundDrawableResource(
            ResourcesCompat.getDrawable(resources, R.drawable.shape_button_primary, null))
        swipeButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.medium))
        swipeButton.text = getString(R.string.redeem)
        swipeButton.expandedText = ""
        // The fragment is its own swipe listener. A finished swipe arrives in
        // onSwipeButtonSwipeAction.
        swipeButton.setSwipeActionListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.navigator = VoucherDetailsNavigator(requireActivity())
        setSwipeButton()
        observeStates()
    }

    // Only reports the swipe. Any later change to the button comes back through
    // swipeButtonCollapsed in the content state.
    override fun onSwipeButtonSwipeAction() {
        viewModel.onViewEvent(VoucherDetailsContentEvent.SwipeDone)
    }
}
