/*
 * Reports the adapter position of the tier row that was tapped.
 */
package it.quanolio.shopping.ui.tiers.list

interface TierListClickListener {
    fun onTierItemCLicked(position: Int)
}
