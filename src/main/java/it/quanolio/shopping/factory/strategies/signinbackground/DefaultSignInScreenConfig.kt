/*
 * Supplies the sign-in screen's resources: a gradient background, white text colours, light status
 * icons and a white email button. Each property is a getter, so every read resolves its resources
 * again. For the title, every read also queries the injected organization repository. The class is
 * open, so subclasses can override single values.
 */
package it.quanolio.shopping.factory.strategies.signinbackground

import android.graphics.drawable.ColorDrawable

import androidx.core.content.ContextCompat

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader.QuanolioButtonConfig
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

/**
 * Default sign-in screen config. The title is the welcome_title string
 * formatted with the current organization name, or with the app name
 * when there is no organization.
 */
open class DefaultSignInScreenConfig : SignInScreenConfig, KoinComponent {

    /**
     * Koin resolves this lazily on first access, so a binding for IOrganizationRepository must
     * exist before title is read.
     */
    private val organizationRepository by inject<IOrganizationRepository>()

    /**
     * getDrawable can return null, which is why background is nullable.
     */
    override val background get() =
        ContextCompat.getDrawable(QuanolioApplication.appContext, R.drawable.ab_gradient)

    override val title: String
        get() {
            val context = QuanolioApplication.appContext
            var name: String = context.getString(R.string.app_name)
            // With no organization, app_name stays as the name; otherwise organization.name
            // replaces it.
            val organization = organizationRepository.getOrganization()
            if (organization != null) {
                name = organization.name
            }
            return String.format(context.getString(R.string.welcome_title), name)
        }

    /**
     * The points word comes from Plural in its non-counted form and is inserted into welcome_text.
     */
    override val subtitle get() =
        String.format(QuanolioApplication.appContext.getString(R.string.welcome_text), Plural.points(PluralType.NonCounted()))

    /**
     * A new config is built on each read: a white ColorDrawable plus the action colour passed as a
     * resource id.
     */
    override val emailButtonConfig :QuanolioButtonConfig
        get() = QuanolioButtonConfig(
            ColorDrawable(ContextCompat.getColor(QuanolioApplication.appContext, R.color.white)),
            R.color.action
        )

    override val statusBarIconColor: StatusbarConfig.StatusIconsColor
        get() = StatusbarConfig.StatusIconsColor.LIGHT
    override val plainTextColor: Int
        get() = ContextCompat.getColor(QuanolioApplication.appContext, R.color.white)
    override val actionTextColor: Int
        get() = ContextCompat.getColor(QuanolioApplication.appContext, R.color.white)
}
