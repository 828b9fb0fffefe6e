/*
 * Binds a fixed list of tier models to horizontal list rows showing a name and icon, and reports
 * row clicks to the listener with the tier's id.
 */
package it.quanolio.shopping.ui.tiers.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.TierIconCircle
import it.quanolio.shopping.ui.tiers.model.TiersListModel

internal class TierListAdapter(private val items: List<TiersListModel>,
                               private val clickListener: TierListClickListener) : RecyclerView.Adapter<TierListAdapter.TierVH>() {

    override fun onBindViewHolder(holder: TierVH, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The listener gets item.id, not the adapter position.
        holder.itemView.setOnClickListener { clickListener.onTierItemCLicked(item.id) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TierVH {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.tier_horizontal_list_item, parent, false)
        return TierVH(itemView)
    }

    override fun getItemCount() = items.size

    /**
     * Item ids equal positions, so they identify slots rather than tiers.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * Child views are looked up once per holder and reused on every bind.
     */
    inner class TierVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tierIcon: TierIconCircle = itemView.findViewById(R.id.tierIconCircle)
        val tierName: TextView = itemView.findViewById(R.id.tierName)

        fun bind(data: TiersListModel) {
            tierName.text = data.name
            tierIcon.setTierIcon(data.icon)
        }
    }

}
