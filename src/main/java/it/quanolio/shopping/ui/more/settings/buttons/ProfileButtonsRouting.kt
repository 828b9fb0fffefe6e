/*
 * Turns presenter navigation requests into screen changes. Password and data-sharing screens are
 * pushed onto MainActivity's back stack, and the archive request opens an email intent.
 */
package it.quanolio.shopping.ui.more.settings.buttons

import android.app.Activity

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import org.koin.core.component.KoinComponent

import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.more.settings.update.data.DataSharingFragment
import it.quanolio.shopping.ui.more.settings.update.password.PasswordUpdateFragment
import it.quanolio.shopping.util.EmailIntent

class ProfileButtonsRouting : BaseRxRouting<Activity>(), ProfileButtonsContract.Routing, KoinComponent {

    /**
     * The safe cast makes this a no-op when the related context is null or not a MainActivity.
     */
    override fun goToChangePassword() {
        (relatedContext as? MainActivity)?.addFragmentToBackStack(PasswordUpdateFragment())

    }

    override fun goToDataSharing() {
        (relatedContext as? MainActivity)?.addFragmentToBackStack(DataSharingFragment())
    }

    override fun goToRequestArchive(orgName: String) {
        // Nothing is dispatched when there is no related context.
        relatedContext?.also {
            // orgName fills the format placeholder of the subject resource, and the body resource
            // goes in as the third argument.
            val body = String.format(it.getString(R.string.request_archive_mail_subject), orgName)
            EmailIntent.dispatchMailIntent(it, body, it.getString(R.string.request_archive_mail_body))
        }
    }
}
