package it.quanolio.shopping.factory.strategies

import android.app.Activity
import android.content.Intent

/**
 * Sends the guest from the splash screen to a profile upgrade when shouldUpgrade is true.
 */
interface UpgradeProfileStrategy {
    val shouldUpgrade: Boolean

    /**
     * The intent of the upgrade screen, or null when there is none to open.
     */
    fun upgradeScreen(activity: Activity): Intent?
}
