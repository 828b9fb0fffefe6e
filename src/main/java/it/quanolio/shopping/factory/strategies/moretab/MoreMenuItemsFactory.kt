/*
 * Builds the rows of the "more" tab. Each row comes from an OptionListItem.ItemBuilder that pairs
 * a text and an icon with an optional visibility check and a click action. moreTabItems builds
 * every row in a fixed order. Visibility depends on the login state in AuthFacade and, for QR
 * scanning, on the organization from the injected repository. Most click actions log an analytics
 * event, then open a screen, switch a tab, launch the scanner or show a dialog. Sign-out goes
 * through performLogOut, which can start itself again after a failure.
 */
package it.quanolio.shopping.factory.strategies.moretab

import android.content.DialogInterface
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.services.content.NetworkCallbackListener
import it.quanolio.shopping.ui.UpdateReservationBadgeListener
import it.quanolio.shopping.ui.home.check_in.info_list.PointsRewardsInfoActivity
import it.quanolio.shopping.ui.more.OptionListItem
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.ui.more.settings.update.profile.ProfileSettingsFragment
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.EmailIntent
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.widgets.capitalizeFor

/**
 * parentActivity is the context for every builder, intent and dialog. badgeListener is only used
 * to clear the badge after sign-out. The caller registers scannerActivityLauncher, so the caller
 * also receives the scanner result.
 */
class MoreMenuItemsFactory(
    val parentActivity: AppCompatActivity,
    val badgeListener: UpdateReservationBadgeListener,
    private val scannerActivityLauncher: ActivityResultLauncher<Intent>
) : KoinComponent {

    /**
     * Resolved lazily through Koin and only read through the org getter.
     */
    private val organizationRepository by inject<IOrganizationRepository>()

    /**
     * This is a getter, so each read runs every builder function again and returns a new list.
     * logIn and logOut use opposite login conditions.
     */
    val moreTabItems get() = listOf(
        logIn().build(),
        scanQRCode().build(),
        profileSettings().build(),
        whatArePoints().build(),
        termsAndConditions().build(),
        privacyPolicy().build(),
        problemsWithApp().build(),
        logOut().build()
    )

    /**
     * Clicking does nothing unless the host is MainActivity. In that case it selects the rewards
     * tab in the bottom navigation.
     */
    fun logIn() = OptionListItem.ItemBuilder(parentActivity)
        .showIfTrue { !AuthFacade.isLoggedIn() }
        .setText(R.string.sign_in)
        .setIcon(R.drawable.ic_icon_log_in)
        .doOnClick {
            // The smart cast is what gives access to bottomNavigationView, so the analytics event
            // is also logged only for MainActivity.
            if (parentActivity is MainActivity) {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_LOG_IN)
                parentActivity.bottomNavigationView.selectedItemId = R.id.tab_rewards
            }
        }

    fun logOut() = OptionListItem.ItemBuilder(parentActivity)
        .showIfTrue { AuthFacade.isLoggedIn() }
        .setText(R.string.sign_out)
        .setIcon(R.drawable.icon_logout)
        .doOnClick {
            performLogOut(parentActivity)
        }

    /**
     * The page title is passed as a string resource id (an Int), not as text. The URL comes from
     * privacyUrl, which falls back when there is no organization or its consentUrl is null.
     */
    fun privacyPolicy() = OptionListItem.ItemBuilder(parentActivity)
        .setText(R.string.privacy_policy)
        .setIcon(R.drawable.icon_privacy)
        .doOnClick {
            Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_PRIVACY)
            val intent = Intent(parentActivity, WebActivity::class.java)
            intent.putExtra("more_page_option_web_title", R.string.privacy_policy)
            intent.putExtra("more_page_option_web_url", privacyUrl)
            parentActivity.startActivity(intent)
        }

    fun problemsWithApp() = OptionListItem.ItemBuilder(parentActivity)
        .setText(R.string.support_dialog_title)
        .setIcon(R.drawable.icon_help)
        .doOnClick {
            // Fills the support message's format placeholder with the uncounted plural form of
            // points.
            val message = String.format(
                parentActivity.getString(R.string.support_dialog_message),
                Plural.points(PluralType.NonCounted())
            )
            Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SUPPORT_DIALOG)
            showDialog(
                parentActivity.getString(R.string.support_dialog_title),
                message,
                R.string.send_mail
            ) { di, _ ->
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_SEND_MAIL)
                // The dialog is dismissed before the mail intent is dispatched. The subject is
                // formatted with the app name and the body with the points plural.
                di.dismiss()
                EmailIntent.dispatchMailIntent(
                    parentActivity,
                    String.format(
                        parentActivity.getString(R.string.support_mail_subject),
                        parentActivity.getString(R.string.app_name)
                    ),
                    String.format(
                        parentActivity.getString(R.string.support_mail_text),
                        Plural.points(PluralType.NonCounted())
                    )
                )
            }
        }

    /**
     * Like logIn, this only acts when the host is MainActivity, where it pushes a new
     * ProfileSettingsFragment onto the back stack.
     */
    fun profileSettings() = OptionListItem.ItemBuilder(parentActivity)
        .showIfTrue { AuthFacade.isLoggedIn() }
        .setText(R.string.profile_settings)
        .setIcon(R.drawable.icon_settings)
        .doOnClick {
            if (parentActivity is MainActivity) {
                Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_PROFILE_SETTINGS)
                parentActivity.addFragmentToBackStack(ProfileSettingsFragment())
            }
        }

    /**
     * Shown only to a signed-in user whose organization has hasQrCodes set to true. A null
     * organization or a null flag hides the row.
     */
    fun scanQRCode() = OptionListItem.ItemBuilder(parentActivity)
        .showIfTrue { AuthFacade.isLoggedIn() && (org?.hasQrCodes == true) }
        .setText(R.string.scan_qr_code)
        .setIcon(R.drawable.scan_qr)
        .doOnClick {
            Events.simpleEvent(
                AnalyticsEvent.TypeEnum.CLICKED_SCAN_CODE,
                AnalyticsEvent.ScreenEnum.MORE
            )

            scannerActivityLauncher.launch(Intent(parentActivity, QRActivity::class.java))
        }


    /**
     * The dialog has only a positive button, and the caller's listener is responsible for
     * dismissing it.
     */
    fun showDialog(
        title: String,
        message: String,
        @StringRes positiveButtonRes: Int,
        clickListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(parentActivity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonRes, clickListener)
            .show()
    }

    fun termsAndConditions() = OptionListItem.ItemBuilder(parentActivity)
        .setText(R.string.terms_of_service)
        .setIcon(R.drawable.icon_terms_conditions)
        .doOnClick {
            Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_TOS)
            // The terms URL is derived from the short_key string resource rather than from the
            // organization.
            val tosUrl = Constants.termsOfServiceUrl(parentActivity.getString(R.string.short_key))
            val intent = Intent(parentActivity, WebActivity::class.java)
            intent.putExtra("more_page_option_web_title", R.string.terms_of_service)
            intent.putExtra("more_page_option_web_url", tosUrl)
            parentActivity.startActivity(intent)
        }

    /**
     * The label is resolved once, when the builder is created, through the application context. It
     * uses the uncounted points plural, capitalized for English.
     */
    fun whatArePoints() = OptionListItem.ItemBuilder(parentActivity)
        .showIfTrue { AuthFacade.isLoggedIn() }
        .setText(
            QuanolioApplication.appContext.getString(
                R.string.what_are_points_prizes,
                Plural.points(PluralType.NonCounted()).capitalizeFor("en")
            )
        )
        .setIcon(R.drawable.icon_point_history)
        .doOnClick {
            Events.simpleEvent(AnalyticsEvent.TypeEnum.CLICKED_MORE_POINTS_AND_PRIZES)
            val intent = Intent(parentActivity, PointsRewardsInfoActivity::class.java)
            parentActivity.startActivity(intent)
        }

    /**
     * Asks the repository on every access; nothing is cached here.
     */
    private val org get() = organizationRepository.getOrganization()

    private val privacyUrl get() = org?.consentUrl ?: ""

    /**
     * Shows a progress dialog, starts a subscription sync and then requests sign-out
     * asynchronously. Both callbacks dismiss the progress dialog before doing anything else.
     */
    internal fun performLogOut(activity: AppCompatActivity) {
        val delegate = ProgressDialogDelegate(activity)
        delegate.show()
        // The sync is started before the sign-out request and is not awaited here.
        get<IShopSubscriptionsManager>().syncSubscriptions(true)
        AuthFacade.logOut(object : NetworkCallbackListener {
            override fun requestComplete() {
                delegate.dismiss()
                FBUtills.resetFacebookProfileImage()
                if (activity is MainActivity) {
                    // Only a MainActivity host is moved back to the rewards screen.
                    activity.moveToRewardsFragment()
                }
                // Resets the reservation badge count to zero after a successful sign-out.
                badgeListener.setNotificationBadge(0)
            }

            override fun requestFailed(errorCode: Int) {
                delegate.dismiss()
                // Offer to retry the whole sign-out
                showDialog(
                    activity.getString(R.string.error_occurred),
                    activity.getString(R.string.signing_out_error),
                    R.string.try_again
                ) { di, _ ->
                    di.dismiss()
                    // A retry runs the whole sequence again, including a new progress dialog and
                    // another sync. There is no limit on attempts, so every failure offers another
                    // retry.
                    performLogOut(activity)
                }
            }
        })
    }
}
