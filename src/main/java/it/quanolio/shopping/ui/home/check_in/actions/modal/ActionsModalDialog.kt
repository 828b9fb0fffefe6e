/*
 * Shows the actions modal as a bottom sheet whose view is only a container. On first creation it
 * reads the analytics screen from its arguments and places ActionsModalFragment in that container.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.modal.viper.ActionsModalFragment
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * The "get points" bottom sheet: it hosts ActionsModalFragment, which dismisses this sheet as its
 * parent fragment.
 */
class ActionsModalDialog : BottomSheetDialogFragment() {

    companion object {
        private const val SCREEN_KEY = "actions_modal_dialog_screen_key"

        /**
         * The only shown way to set SCREEN_KEY, which onViewCreated requires.
         */
        fun newInstance(screenEnum: AnalyticsEvent.ScreenEnum): ActionsModalDialog =
            ActionsModalDialog().apply { arguments = bundleOf(SCREEN_KEY to screenEnum) }
    }

    /**
     * The container needs this fixed id because the child transaction targets it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.actions_modal_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the fragment itself; replacing it
        // again would discard it for a new one.
        if (savedInstanceState == null) {
            // requireArguments throws when no arguments are set, and the non-null cast throws if
            // the key is missing.
            val screen = requireArguments().getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum
            // commitNow adds the fragment synchronously, before onViewCreated returns.
            childFragmentManager.beginTransaction()
                .replace(R.id.actions_modal_container, ActionsModalFragment.newInstance(screen))
                .commitNow()
        }
    }
}
