/*
 * Leaves the profile screen by popping the fragment back stack. Nothing happens when the related
 * context is not a FragmentActivity.
 */
package it.quanolio.shopping.ui.more.settings.update.profile

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class ProfileSettingsRouting : BaseRxRouting<Activity>(), ProfileSettingsContract.Routing {

    override fun goBack() {
        (relatedContext as? FragmentActivity)?.supportFragmentManager?.popBackStack()
    }
}
