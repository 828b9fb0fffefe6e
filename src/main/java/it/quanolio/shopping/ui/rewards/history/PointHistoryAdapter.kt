/*
 * Binds each points transaction to a row. The label depends on whether the transaction is a
 * redemption, the date uses the default locale's medium format, and the amount is shown with a
 * sign.
 */
package it.quanolio.shopping.ui.rewards.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.api.model.guest.PointsTransaction
import it.quanolio.shopping.api.model.guest.Redemption
import java.text.DateFormat

/**
 * One row per transaction: what it was, when, the points it moved and the balance right after it
 * (balances[i] belongs to transactions[i]).
 */
class PointHistoryAdapter(
    private val transactions: List<PointsTransaction>,
    private val context: Context,
    private val balances: List<Int>
) : RecyclerView.Adapter<PointHistoryAdapter.TransactionHolder>() {

    /**
     * Created once per adapter and reused for every row.
     */
    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)

    /**
     * Inflated against the parent but not attached; RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionHolder =
        TransactionHolder(LayoutInflater.from(context).inflate(R.layout.point_history_item, parent, false))

    override fun onBindViewHolder(holder: TransactionHolder, position: Int) {
        val transaction = transactions[position]
        // Any transaction that is not a Redemption gets the action label, not only Action.
        holder.title.text = context.getString(
            if (transaction is Redemption) R.string.point_history_redemption else R.string.point_history_action
        )
        holder.date.text = dateFormat.format(transaction.createdAt)
        // An Action worth 50 shows "+50" and a Redemption costing 30 shows "-30". Any other type
        // shows no amount.
        holder.value.text = when (transaction) {
            is Action -> "+${transaction.value}"
            is Redemption -> "-${transaction.cost}"
            else -> ""
        }
        // balances must be at least as long as transactions, or binding such a row throws
        // IndexOutOfBoundsException.
        holder.balance.text = context.getString(R.string.point_history_balance, balances[position])
    }

    /**
     * The row count follows transactions alone; extra balances are never shown.
     */
    override fun getItemCount() = transactions.size

    class TransactionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.point_history_title)
        val date: TextView = view.findViewById(R.id.point_history_date)
        val value: TextView = view.findViewById(R.id.point_history_value)
        val balance: TextView = view.findViewById(R.id.point_history_balance)
    }
}
