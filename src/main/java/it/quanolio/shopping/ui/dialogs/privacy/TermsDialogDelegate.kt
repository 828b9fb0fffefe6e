/*
 * Shows the privacy consent dialog and records the user's choices when they accept. The
 * ConsentDialog is built once per delegate from a title string, the organization's formatted
 * consent text and the app-wide consent strategy. show() then attaches three actions and displays
 * the dialog. Accepting writes the data-sharing and newsletter flags to storage before calling the
 * caller's onAccept. The other two actions log an analytics click and open WebActivity on a policy
 * or terms URL, and dismiss() only forwards to the dialog.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.Constants
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import it.quanolio.shopping.util.getFormattedConsentDialogString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TermsDialogDelegate(
    val context: Context
) : ITermsDialogDelegate, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventLogger: IEventsLogger by inject()
    private val storageManager: IStorageManager by inject()
    /**
     * This is built during construction, so getConsentTerms() runs here and reads
     * organizationRepository; that injected property must stay declared above this one.
     */
    private val consentDialog: ConsentDialog = ConsentDialog(
        context = context,
        config = Config(
            title = context.getString(R.string.privacy_title),
            description = getConsentTerms(),
            strategy = AppStrategiesFactory.getInstance().consentDialogStrategy,
        )
    )

    /**
     * Logs the click first, then starts WebActivity with the title as a string resource id and the
     * URL as extras under these keys.
     */
    private fun onClickOpenUrl(context: Context, type: AnalyticsEvent.TypeEnum, url: String, titleRes: Int) {
        eventLogger.logClickEvent(type)
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("more_page_option_web_title", titleRes)
        intent.putExtra("more_page_option_web_url", url)

        context.startActivity(intent)
    }

    override fun show(onAccept: () -> Unit) {
        consentDialog.add(
            *arrayOf(
                Action(
                    text = context.getString(R.string.privacy_accept),
                    onClick = {
                        /* Save consent values */
                        if (consentDialog.config.strategy?.dataSharing is ConsentDialogStrategy.DataSharing.OptIn) {
                            // Only an opt-in strategy stores the dialog's data-sharing choice;
                            // with any other strategy, or none at all, opt-in is saved as true.
                            // For example, OptIn with sharing unchecked saves false, while a null
                            // strategy saves true regardless.
                            storageManager.saveBoolean(
                                "OPT_IN_PREF",
                                consentDialog.dataSharing
                            )
                        } else storageManager.saveBoolean("OPT_IN_PREF", true)
                        storageManager.saveBoolean("NEWSLETTER_CONSENT", consentDialog.newsLetter)

                        onAccept()
                    }
                ),
                Action(
                    text = context.getString(R.string.privacy_policy),
                    onClick = {
                        val organization = organizationRepository.getOrganization()

                        onClickOpenUrl(context,
                            type = AnalyticsEvent.TypeEnum.CLICKED_READ_PRIVACY_LEGAL,
                            url = organization?.consentUrl ?: "",
                            titleRes = R.string.privacy_policy
                        )
                    },
                ),
                Action(
                    text = context.getString(R.string.terms_of_service),
                    onClick = {
                        onClickOpenUrl(context,
                            type = AnalyticsEvent.TypeEnum.CLICKED_TOS,
                            url = Constants.termsOfServiceUrl(context.getString(R.string.short_key)),
                            titleRes = R.string.terms_of_service
                        )
                    },
                )
            )
        )
        consentDialog.show()
    }

    override fun dismiss() {
        consentDialog.dismiss()
    }

    /**
     * Yields an empty description when the repository returns no organization.
     */
    private fun getConsentTerms(): String {
        val organization = organizationRepository.getOrganization()

        return organization?.getFormattedConsentDialogString() ?: ""
    }
}
