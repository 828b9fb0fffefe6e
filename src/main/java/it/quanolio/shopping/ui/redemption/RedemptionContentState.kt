/*
 * Immutable UI state for a redemption screen. Code, code image and ratio are optional, and the
 * image-code dialog stays hidden unless showImageCodeDialog is true.
 */
package it.quanolio.shopping.ui.redemption

data class RedemptionContentState(
    val id: Int,
    val isActive: Boolean,
    val showActionButton: Boolean,
    val showTimer: Boolean,
    val title: String,
    val imageUrl: String,
    val imageRatio: Float,
    val code: String? = null,
    val codeImageUrl: String? = null,
    val codeImageRatio: Float? = null,
    val switchPaySuccessMessage: String? = null,
    val showImageCodeDialog: Boolean = false,
)
