package it.quanolio.shopping.util.status

/**
 * minimumShowTimeInMillis counts from the end of the slide-in animation; an autoClose status hides
 * itself then even when no other status waits.
 */
data class ProcessStatusModel(
    val panelData: StatusPanelData,
    val buttonData: StatusButtonData? = null,
    val shakeAndVibrateOnShow: Boolean = false,
    val minimumShowTimeInMillis: Long = 500,
    val playSound: Boolean = false,
    val autoClose: Boolean = false
)
