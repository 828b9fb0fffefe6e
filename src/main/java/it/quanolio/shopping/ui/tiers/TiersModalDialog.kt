/*
 * A bottom sheet that embeds a tier overview fragment and offers two actions: opening the point
 * history screen, or switching to the actions sheet for getting points. The analytics screen given
 * to newInstance travels through the fragment arguments. It is read lazily and passed both to the
 * embedded overview and to the next sheet.
 */
package it.quanolio.shopping.ui.tiers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.rewards.history.PointHistoryActivity
import it.quanolio.shopping.ui.tiers.overview.TierOverviewFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.QuanolioButton
import java.util.Locale

class TiersModalDialog : BottomSheetDialogFragment() {

    /**
     * The cast is to a non-null type, so the dialog must be built through newInstance; without
     * that argument, the first read throws.
     */
    private val screen: AnalyticsEvent.ScreenEnum by lazy {
        arguments?.getSerializable(SCREEN) as AnalyticsEvent.ScreenEnum
    }

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tiers_modal_fragment, container, false)
    }

    private fun goToPointsInfo() {
        context?.startActivity(Intent(context, PointHistoryActivity::class.java))
    }

    private fun goToGetPoints() {
        // This sheet is dismissed first, with state loss allowed, and the actions sheet is then
        // shown on the parent manager, so the new sheet does not depend on this one.
        dismissAllowingStateLoss()
        val actionsModalDialog = ActionsModalDialog.newInstance(screen)
        actionsModalDialog.show(parentFragmentManager, actionsModalDialog.tag)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Reading screen here needs the arguments set by newInstance to be present already when
        // the dialog attaches.
        with(childFragmentManager.beginTransaction()) {
            replace(R.id.tierOverviewFragment, TierOverviewFragment.newInstance(TierOverviewFragment.DisplayMode.WITH_NO_BUTTON, screen))
            commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.infoButton).setOnClickListener { goToPointsInfo() }
        requireView().findViewById<QuanolioButton>(R.id.getPointsButton).apply {
            setOnClickListener { goToGetPoints() }
            // The label is the localized get-points string, filled with the uncounted plural of
            // points and lowercased in the device locale.
            setText(
                context.getString(
                    R.string.get_points,
                    Plural.points(PluralType.NonCounted()).lowercase(Locale.getDefault())
                )
            )
        }
    }

    companion object {
        private const val SCREEN = "check_in_modal_screen"

        fun newInstance(screen: AnalyticsEvent.ScreenEnum): TiersModalDialog {
            return TiersModalDialog().apply {
                arguments = bundleOf(SCREEN to screen)
            }
        }
    }
}
