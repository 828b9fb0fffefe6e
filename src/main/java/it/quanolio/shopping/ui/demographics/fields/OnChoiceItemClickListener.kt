/*
 * Callback through which a choice item reports the choice string that was clicked.
 */
package it.quanolio.shopping.ui.demographics.fields

interface OnChoiceItemClickListener {
    fun onChoiceItemClicked(choice: String)
}
