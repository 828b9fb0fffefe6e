/*
 * Binds each model's title, date and isSelected flag to a row. setDateModels swaps in a new list,
 * and a tap moves the selection before calling back.
 */
package it.quanolio.shopping.ui.home.movies.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R

/**
 * The strip of day buttons above the films list. A tapped day becomes the only selected one and
 * is handed to onDayClicked.
 */
class MovieDatesAdapter(
    private val onDayClicked: (DateButtonModel) -> Unit
) : RecyclerView.Adapter<MovieDatesAdapter.DayHolder>() {

    private val dateModels: MutableList<DateButtonModel> = mutableListOf()

    /**
     * Copies the references into the adapter's own list, so the caller's list can change freely,
     * but the model objects are shared and selection changes made here show on them.
     */
    fun setDateModels(models: List<DateButtonModel>) {
        dateModels.clear()
        dateModels.addAll(models)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dateModels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayHolder =
        DayHolder(LayoutInflater.from(parent.context).inflate(R.layout.movie_date_button, parent, false))

    override fun onBindViewHolder(holder: DayHolder, position: Int) {
        val model = dateModels[position]
        holder.title.text = model.title
        holder.date.text = model.date
        holder.itemView.isSelected = model.isSelected
        holder.itemView.setOnClickListener {
            // Uses the data class's field-by-field equals, so the tapped model becomes selected
            // and every other one that is not equal to it is cleared. The redraw runs before
            // onDayClicked.
            dateModels.forEach { it.isSelected = it == model }
            notifyDataSetChanged()
            onDayClicked(model)
        }
    }

    class DayHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.movie_date_title)
        val date: TextView = view.findViewById(R.id.movie_date_date)
    }
}
