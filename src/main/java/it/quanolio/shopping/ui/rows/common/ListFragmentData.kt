package it.quanolio.shopping.ui.rows.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The URLs a see-all list loads: its items, and (posts only) the posts of the shops the guest follows.
 */
@Parcelize
data class SeeAllDataUrls(val dataUrl: String, val extraDataUrl: String?) : Parcelable

/**
 * What a see-all list screen shows: which list, from where, under which title.
 */
@Parcelize
data class ListFragmentData(
    val listType: VerticalListScreen,
    val dataUrls: SeeAllDataUrls,
    val title: String
) : Parcelable
