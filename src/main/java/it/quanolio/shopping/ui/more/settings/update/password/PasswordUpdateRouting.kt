/*
 * Leaves the password screen by popping the fragment back stack. Nothing happens when the related
 * context is not a FragmentActivity.
 */
package it.quanolio.shopping.ui.more.settings.update.password

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class PasswordUpdateRouting : BaseRxRouting<Activity>(), PasswordUpdateContract.Routing {

    override fun goBack() {
        (relatedContext as? FragmentActivity)?.supportFragmentManager?.popBackStack()
    }
}
