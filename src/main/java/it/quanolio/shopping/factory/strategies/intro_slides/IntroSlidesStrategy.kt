package it.quanolio.shopping.factory.strategies.intro_slides

import android.app.Activity
import android.content.Intent

/**
 * Intro slides shown on the first start, before registration.
 */
interface IntroSlidesStrategy {
    /**
     * The intent that opens the slides, or null to open nothing.
     */
    fun setupModule(activity: Activity): Intent?
}
