/*
 * Loads one conversation by id; the Single emits it or an error.
 */
package it.quanolio.shopping.domain.conversation

import io.reactivex.Single
import it.quanolio.shopping.api.model.conversation.Conversation

interface IGetConversationByIdUseCase {
    operator fun invoke(id: Int): Single<Conversation>
}
