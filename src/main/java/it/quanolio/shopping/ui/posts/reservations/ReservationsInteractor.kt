/*
 * Provides the data side of the reservation flow and keeps no state of its own beyond its injected
 * collaborators. submitRequest builds a request body and sends it through the injected API with a
 * time limit. The other methods each make a single call: recording a read time in the conversation
 * cache, reading or writing the contact consent flag in SharedPrefs, checking AuthFacade, logging
 * a consent-rejection event or looking up a string.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.content.Context
import androidx.annotation.StringRes
import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Observable
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.model.conversation.Conversation
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.sdk.models.ReservePostRequestBody
import it.quanolio.shopping.ui.conversations.cache.ConversationCache
import it.quanolio.shopping.util.SharedPrefs
import it.quanolio.shopping.util.events.model.Events
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ReservationsInteractor : BaseRxInteractor(), ReservationsContract.Interactor, KoinComponent {
    /**
     * Resolved lazily through Koin on first access, so it is not looked up at construction time.
     */
    private val api: ConsumerApi by inject()
    private val conversationsListCache: ConversationCache by inject()

    override fun submitRequest(postId: Int, parameters: HashMap<String, String>?, message: String, context: Context): Observable<Conversation> {
        val requestBody = ReservePostRequestBody().apply {
            this.message = message
            this.postId = postId
            // Only a non-empty map is copied in, so an empty map leaves the body's parameters
            // unset.
            if (parameters != null && parameters.size > 0) {
                this.parameters = parameters
            }
        }

        // If no Conversation arrives within 10 seconds, the stream fails with a TimeoutException
        // and the subscriber's error path runs.
        return api.reserveItemPost(requestBody)
            .timeout(10, TimeUnit.SECONDS)
    }

    override fun attach() {
        super<BaseRxInteractor>.attach()
    }

    override fun getString(@StringRes resId: Int): String = QuanolioApplication.appContext.getString(resId)
    override fun logConsentRejection(context: Context, postDataObject: RowItem.Post) =
            Events.rejectReservationConsent(postDataObject)

    override fun markedAsReadMsg(postId: Int) {
        // Stores the current epoch milliseconds for the given id; when the cache has no read
        // status, nothing is recorded.
        conversationsListCache.conversationReadStatus?.setViewedConversationItem(postId, System.currentTimeMillis())
    }

    override fun saveUserContantConsent() {
        // Writes true; nothing in this flow ever sets it back to false.
        SharedPrefs.put(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT, true)
    }

    /**
     * Defaults to false when the key was never written, so the first reservation goes through the
     * consent dialog.
     */
    override fun userAgreedToShareContact(): Boolean = SharedPrefs.getBoolean(SharedPrefs.Key.GUEST_APPROVED_TO_SHARE_CONTACT, false)
    override fun userLoggedIn(): Boolean = AuthFacade.isLoggedIn()
}
