/*
 * Shows a fixed list of vouchers in a RecyclerView, one inflated voucher_list_item per entry.
 * onBindViewHolder turns each Voucher into a full VoucherView configuration and gives the holder a
 * closure that passes that voucher's id to the click callback supplied at construction.
 */
package it.quanolio.shopping.ui.vouchers.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.util.widgets.voucher.VoucherView

class VoucherListAdapter(
    private val dataSet: List<Voucher>,
    private val clickListener: (String) -> Unit,
) : RecyclerView.Adapter<VoucherListAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * A new click listener is set on every bind, so a recycled row drops the closure of the
         * voucher it showed before.
         */
        fun bind(config: VoucherView.Config, voucherClickListener: () -> Unit) {
            itemView.findViewById<VoucherView>(R.id.voucher_item)
                .configVoucher(config = config)
            itemView.setOnClickListener { voucherClickListener() }
        }
    }

    /**
     * Create new views (invoked by the layout manager).
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.voucher_list_item, viewGroup, false)

        return ViewHolder(view)
    }

    /**
     * Replace the contents of a view (invoked by the layout manager).
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // The layout manager only asks for positions below getItemCount, which is dataSet.size, so
        // this index stays in range.
        val voucher = dataSet[position]
        viewHolder.bind(
            config = VoucherView.Config.Full(
                voucher.iconDrawable,
                VoucherView.RightConfig(
                    type = voucher.type,
                    name = voucher.name,
                    expires = voucher.expires,
                    location = voucher.location
                )
            ),
            voucherClickListener = { clickListener(voucher.id) }
        )
    }

    /**
     * Return the size of your dataset (invoked by the layout manager).
     */
    override fun getItemCount() = dataSet.size
}
