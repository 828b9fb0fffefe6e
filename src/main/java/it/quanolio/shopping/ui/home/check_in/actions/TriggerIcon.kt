/*
 * Maps each action trigger kind to its drawable, and a trigger whose type Gson left null gets the
 * OTHER icon.
 */
package it.quanolio.shopping.ui.home.check_in.actions

import androidx.annotation.DrawableRes
import it.quanolio.shopping.R

/** The icon shown for each kind of action trigger. */
enum class TriggerIcon(@DrawableRes val iconRes: Int) {
    SCAN_QR(R.drawable.icon_trigger_scan_qr),
    COMPLETE_PROFILE(R.drawable.icon_trigger_complete_profile),
    CHECK_IN(R.drawable.icon_trigger_check_in),
    FOLLOW_X_SHOPS(R.drawable.icon_trigger_follow_shops),
    OTHER(R.drawable.icon_trigger_other);

    companion object {
        /**
         * The when covers every TriggerType and null, so a new TriggerType value does not compile
         * until it is mapped here.
         */
        fun of(type: TriggerType?): TriggerIcon = when (type) {
            TriggerType.SCAN_QR -> SCAN_QR
            TriggerType.COMPLETE_PROFILE -> COMPLETE_PROFILE
            TriggerType.CHECK_IN -> CHECK_IN
            TriggerType.FOLLOW_X_SHOPS -> FOLLOW_X_SHOPS
            null -> OTHER
        }
    }
}
