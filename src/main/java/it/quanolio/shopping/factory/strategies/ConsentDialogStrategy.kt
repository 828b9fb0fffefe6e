/*
 * Describes three optional controls of a consent dialog: an explicit-accept checkbox, third-party
 * data sharing and a newsletter toggle. Each is a sealed choice between an enabled variant that
 * carries a string resource and a disabled singleton. The companion's get builds an anonymous
 * implementation whose properties are vars, so callers can switch a choice after creation.
 */
package it.quanolio.shopping.factory.strategies

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import it.quanolio.shopping.R
import org.koin.core.component.KoinComponent

interface ConsentDialogStrategy {
    sealed class ExplicitAccept {

        @Stable
        data class Enabled(
            @StringRes val textRes: Int = R.string.privacy_accept_checkbox
        ) : ExplicitAccept()

        @Stable
        object Disabled : ExplicitAccept()
    }

    sealed class DataSharing {

        @Stable
        data class OptIn(
            @StringRes val textRes: Int = R.string.allow_third_party_button
        ) : DataSharing()

        @Stable
        object OptOut : DataSharing()
    }

    sealed class Newsletter {

        /**
         * Unlike the other enabled variants, this one has no default text, so callers must supply
         * both the text and the initial checked state.
         */
        @Stable
        data class Enabled(
            @StringRes val textRes: Int,
            val isChecked: Boolean
        ) : Newsletter()

        @Stable
        object Disabled : Newsletter()
    }

    var explicitAccept: ExplicitAccept

    var dataSharing: DataSharing

    var newsLetter: Newsletter

    companion object : KoinComponent {
        /**
         * Called with no arguments, it hides the accept checkbox, opts out of sharing and disables
         * the newsletter.
         */
        fun get(
            explicitAccept: ExplicitAccept = ConsentDialogStrategy.ExplicitAccept.Disabled,
            dataSharing: DataSharing = DataSharing.OptOut,
            newsLetter: Newsletter = Newsletter.Disabled
        ): ConsentDialogStrategy =
            object : ConsentDialogStrategy {
                override var explicitAccept: ExplicitAccept = explicitAccept

                override var dataSharing: DataSharing = dataSharing

                override var newsLetter: Newsletter = newsLetter
            }

    }
}
