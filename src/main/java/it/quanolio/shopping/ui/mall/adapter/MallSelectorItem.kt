package it.quanolio.shopping.ui.mall.adapter

/** One mall of the mall selector list. */
data class MallSelectorItem(val name: String, val id: Int)
