/*
 * Binds a fixed list of option entries into RecyclerView rows, each showing an icon and a label.
 * onCreateViewHolder inflates one row layout, and onBindViewHolder copies the entry's text, text
 * color, optionally tinted icon and click listener onto the reused row. The adapter holds no state
 * beyond the context and the list it is given.
 */
package it.quanolio.shopping.ui.more

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import it.quanolio.shopping.R

class OptionListItemsAdapter(
    private val context: Context,
    private val items: List<OptionListItem>
) : RecyclerView.Adapter<OptionListItemsAdapter.OptionHolder>() {

    override fun onBindViewHolder(holder: OptionHolder, position: Int) {
        val item = items[position]
        holder.mTextView.text = item.itemText
        val itemTextColor = ContextCompat.getColor(context, item.textColorRes)
        holder.mTextView.setTextColor(itemTextColor)
        // The icon is tinted only when the entry has a tint color resource; a null tint leaves the
        // drawable as it was supplied. mutate() is called before tinting so the tint does not
        // spread to other drawables loaded from the same resource.
        val itemIconDrawable: Drawable = item.iconDrawable.apply {
            item.iconTintColorRes?.let {
                val itemIconTintColor = ContextCompat.getColor(context, it)
                DrawableCompat.setTint(mutate(), itemIconTintColor)
            }
        }
        holder.mImageView.setImageDrawable(itemIconDrawable)
        holder.itemView.setOnClickListener(item.onClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.more_page_list_item, parent, false)
        return OptionHolder(view)
    }

    override fun getItemCount() = items.size

    /**
     * Each row's id is simply its position, so the row at position 3 gets id 3.
     */
    override fun getItemId(position: Int) = position.toLong()

    inner class OptionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mImageView: ImageView = view.findViewById(R.id.listItemIcon)
        val mTextView: TextView = view.findViewById(R.id.listItemText)
    }
}
