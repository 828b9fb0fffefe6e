/*
 * Lists plain text choices in a RecyclerView, one row per string, and hands the text of the tapped
 * row to the listener.
 */
package it.quanolio.shopping.ui.demographics.fields

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R

internal class ChoicesAdapter(
    private val choices: List<String>,
    private var choiceClickListener: OnChoiceItemClickListener
) : RecyclerView.Adapter<ChoicesAdapter.ChoiceViewHolder>() {

    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val choiceTextView = itemView.findViewById<TextView>(R.id.choice_text)

        init {
            itemView.setOnClickListener {
                // Passes the row's displayed text rather than its position, and ChoiceField maps
                // that text back to an index.
                choiceClickListener.onChoiceItemClicked(choiceTextView.text.toString())
            }
        }

        fun bind(choice: String) = choiceTextView.setText(choice)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return ChoiceViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.simple_choices_dialog_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = choices.size

    override fun onBindViewHolder(holder: ChoiceViewHolder, position: Int) {
        holder.bind(choices[position])
    }
}
