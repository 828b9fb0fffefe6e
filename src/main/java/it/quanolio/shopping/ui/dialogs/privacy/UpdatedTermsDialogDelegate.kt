/*
 * Shows a dialog asking the user to accept updated terms, with accept, read and decline actions
 * wired in show(). Accepting closes the dialog and sends the consent to the server in the
 * background. Reading logs an analytics click and opens the organization's consent URL in
 * WebActivity. Declining calls logOutAndRestart on the auth adapter. Unlike TermsDialogDelegate,
 * nothing is saved to local storage, no accept callback is taken and no strategy is passed in the
 * dialog config.
 */
package it.quanolio.shopping.ui.dialogs.privacy

import android.content.Context
import android.content.Intent
import it.quanolio.shopping.R
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.ui.more.WebActivity
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.schedulers.Schedulers

class UpdatedTermsDialogDelegate(
    val context: Context
) : IUpdatedTermsDialogDelegate, KoinComponent {
    private val organizationRepository: IOrganizationRepository by inject()
    private val eventLogger: IEventsLogger by inject()
    private val consumerApi: ConsumerApi by inject()
    private val authFacadeAdapter: IAuthFacadeAdapter by inject()
    private val consentDialog: IConsentDialog = ConsentDialog(
        context = context,
        config = Config(
            title = context.getString(R.string.eula_dialog_title),
            description = context.getString(R.string.eula_dialog_message)
        )
    )

    /**
     * Logs the event before starting WebActivity, passing the title as a string resource id and
     * the URL as extras.
     */
    private fun onClickOpenUrl(context: Context, type: AnalyticsEvent.TypeEnum, url: String, titleRes: Int) {
        eventLogger.logClickEvent(type)

        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("more_page_option_web_title", titleRes)
        intent.putExtra("more_page_option_web_url", url)

        context.startActivity(intent)
    }

    /**
     * The accept handler dismisses first, so the dialog closes without waiting on the network; the
     * consent request runs on the io scheduler, and retry(1) allows at most two attempts before
     * subscribeSafe receives the outcome. The read action falls back to an empty URL when no
     * organization is available.
     */
    override fun show() {
        consentDialog.add(
            *arrayOf(
                Action(
                    text = context.getString(R.string.eula_dialog_accept),
                    onClick = {
                        dismiss()
                        consumerApi.sendConsent()
                            .subscribeOn(Schedulers.io())
                            .retry(1)
                            .subscribeSafe()
                    }
                ),
                Action(
                    text = context.getString(R.string.eula_dialog_read),
                    onClick = {
                        onClickOpenUrl(context,
                            type = AnalyticsEvent.TypeEnum.CLICKED_READ_PRIVACY_LEGAL,
                            url = organizationRepository.getOrganization()?.consentUrl ?: "",
                            titleRes = R.string.privacy_policy
                        )
                    },
                ),
                Action(
                    text = context.getString(R.string.eula_dialog_decline),
                    onClick = {
                        authFacadeAdapter.logOutAndRestart()
                    }
                )
            )
        )
        consentDialog.show()
    }

    override fun dismiss() {
        consentDialog.dismiss()
    }
}
