package it.quanolio.shopping.ui.rows.common

import android.os.Parcelable
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * A see-all list screen; screen is the analytics screen its views are logged under.
 */
sealed class VerticalListScreen(val screen: AnalyticsEvent.ScreenEnum) : Parcelable
