/*
 * Shows the local guest's points history as one list, newest first, with the balance after each
 * entry. onCreate merges the guest's redemptions and actions into combinedList, sorts it by
 * createdAt, and then derives a running balance from the guest's current balance. The adapter
 * receives the sorted list and the balances together, so the two lists stay aligned by index.
 * Analytics view tracking starts and stops with the activity's visible lifetime.
 */
package it.quanolio.shopping.ui.rewards.history

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.api.model.guest.PointsTransaction
import it.quanolio.shopping.api.model.guest.Redemption
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.topbar.TopBar
import org.koin.android.ext.android.inject

class PointHistoryActivity : AppCompatActivity() {

    private val guestRepository: IGuestRepository by inject()
    /**
     * Filled and sorted once in onCreate; calculateTransactionBalance depends on this newest-first
     * order.
     */
    private var combinedList: MutableList<PointsTransaction> = mutableListOf()

    // Balance after each transaction, walking back from the current balance through the newest-first list
    private fun calculateTransactionBalance(): List<Int> {
        // A missing guest or balance starts the walk at 0.
        var current = guestRepository.getLocalGuest()?.balance?: 0
        var prevTransactionValue = 0
        val balanceList = mutableListOf<Int>()

        combinedList.forEach {
            // Actions add points and redemptions remove them; any other transaction type counts as
            // 0.
            val currentTransactionValue:Int = when (it) {
                is Action -> it.value
                is Redemption -> -it.cost
                else -> 0
            }

            // The previous (newer) entry's effect is undone to get the balance after this entry.
            // Example: balance 100 with [Action 20, Redemption cost 50] gives 100-0=100, then
            // 100-20=80, so the result is [100, 80].
            current -= prevTransactionValue

            // One balance per entry, so the result has the same size and order as combinedList.
            balanceList.add(current)
            prevTransactionValue = currentTransactionValue
        }

        return balanceList

    }

    private fun configToolbar(){
        configTopBar(
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(getString(R.string.your_points, Plural.points(PluralType.NonCounted()).capitalizeFor("en")))
                .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_history)
        val guest = guestRepository.getLocalGuest()
        configToolbar()

        // combine lists in one
        guest?.redemptions?.let { combinedList.addAll(it) }
        // The order of adding does not matter because the sort below fixes the final order; a null
        // guest leaves the list empty.
        guest?.actions?.let { combinedList.addAll(it) }

        // sort the merged list, from most recent (top) to oldest (bottom)
        combinedList.sortWith { t1, t2 -> t2.createdAt.compareTo(t1.createdAt) }

        // set the adapter after combined the 2 lists
        val rv = findViewById<RecyclerView>(R.id.rv_point_history)
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The balances are computed only after sorting, because the walk assumes the newest entry
        // comes first.
        rv.adapter = PointHistoryAdapter(combinedList, this,calculateTransactionBalance())

    }

    override fun onStart() {
        super.onStart()
        // Paired with stopView in onStop, so each visible period is logged as one view.
        Events.startView(AnalyticsEvent.ScreenEnum.TRANSACTIONS)
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(AnalyticsEvent.ScreenEnum.TRANSACTIONS)
    }

}
