/*
 * Shows the More tab as a vertical list of option rows, with a search action in the toolbar. On
 * view creation it builds the items from MoreMenuItemsFactory, keeps only those whose
 * showCondition holds at that moment, and passes them to OptionListItemsAdapter. A result launcher
 * created with the fragment receives the scanner's result. When both a progress value and an
 * action name come back, it opens a QR progress modal. onResume sets up the host activity's top
 * bar each time the tab becomes visible.
 */
package it.quanolio.shopping.ui.more

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.factory.strategies.moretab.MoreMenuItemsFactory
import it.quanolio.shopping.ui.TrackingFragment
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.QRProgressModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.ui.search.SearchActivity
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.sillebroen.R
import org.koin.android.ext.android.inject

class MoreFragment : TrackingFragment() {
    private val eventLogger: IEventsLogger by inject()

    /**
     * Returns an empty list while updateReservationBadgeListener is still null, so the host must
     * assign it before onCreateView runs or the tab shows no rows. showCondition is checked once
     * here, and items are not filtered again later.
     */
    private fun getMorePageItems(): List<OptionListItem> {
        val listener: UpdateReservationBadgeListener =
            (updateReservationBadgeListener ?: return emptyList())

        return MoreMenuItemsFactory(
                parentActivity = requireActivity() as AppCompatActivity,
                badgeListener = listener,
                scannerActivityLauncher = scannerActivityLauncher
        ).moreTabItems
                .filter { it.showCondition.invoke() }
    }

    private fun setupAdapter(view: View, optionListItems: List<OptionListItem>) {
        // set layout manager and adapter
        view.findViewById<RecyclerView>(R.id.options_rv).apply {
            this.layoutManager = LinearLayoutManager(this@MoreFragment.context)
            // Without a context the adapter stays null and the list shows nothing.
            this.adapter = this@MoreFragment.context?.let {
                OptionListItemsAdapter(
                        context = it,
                        items = optionListItems
                )
            }
        }
    }

    private fun startSearch() {
        startActivity(
                Intent(context, SearchActivity::class.java).apply {
                    // This extra asks SearchActivity to open on the posts result type.
                    putExtra("primary_search_type", SearchResultType.posts.name)
                }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(it.quanolio.shopping.R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        val view: View = inflater.inflate(it.quanolio.shopping.R.layout.options_list_fragment, container, false)
        setupAdapter(view, getMorePageItems())

        setHasOptionsMenu(true)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == it.quanolio.shopping.R.id.search) {
            eventLogger.logSearchClicked(screen = ScreenEnum.MORE)
            startSearch()
        }
        // Returns true for every menu item, which marks any selection as handled, not just search.
        return true
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The launcher is passed to the factory for scanner items. A result
     * missing either extra is dropped without feedback.
     */
    private val scannerActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // Handle the Intent
        val qrScanProgress = result.data?.getParcelableExtra<Progress>("updated_progress_key") as Progress?
        val actionName = result.data?.getStringExtra("action_name_key")

        if (qrScanProgress != null && actionName != null) {
            showProgressModalDialog(actionName, qrScanProgress)
        }
    }
    private fun showProgressModalDialog(
        actionName: String,
        qrScanProgress: Progress
    ) {

        val modalDialog =
            QRProgressModalDialog.newInstance(
                title = actionName,
                progress = qrScanProgress,
                screen = ScreenEnum.MORE
            )
        modalDialog.show(childFragmentManager, "QRProgressModalDialog")
    }

    /**
     * Casts the host to CenteredTopBarOwner, so a host activity that does not implement it throws
     * ClassCastException here.
     */
    override fun onResume() {
        super.onResume()
        (activity as CenteredTopBarOwner).configTopbar(
                statusbarConfig = StatusbarConfig.noOverrides,
                toolbarConfig = ToolbarConfig.Builder()
                    .setTitle(getString(it.quanolio.shopping.R.string.more_title))
                    .setBackButtonType(BackButtonType.NoBackButton)
                    .build()
        )
    }

    override val screen: ScreenEnum
        get() = ScreenEnum.MORE

    /**
     * Assigned from outside; read only when the item list is built in onCreateView.
     */
    var updateReservationBadgeListener: UpdateReservationBadgeListener? = null
}
