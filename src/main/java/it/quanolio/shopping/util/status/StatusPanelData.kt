package it.quanolio.shopping.util.status

/**
 * Content of the status panel; a blank title or description is hidden, and without animation data
 * the animation view is hidden.
 */
data class StatusPanelData(
    val title: String? = null,
    val description: String? = null,
    val lottieAnimationData: LottieAnimationData? = null,
)
