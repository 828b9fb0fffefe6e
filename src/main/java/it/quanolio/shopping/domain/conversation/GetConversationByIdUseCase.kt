/*
 * Loads one conversation by id, with its post, shop and message data expanded in the same request.
 */
package it.quanolio.shopping.domain.conversation

import io.reactivex.Single
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.conversation.Conversation

class GetConversationByIdUseCase(
    private val quanolioApi: IQuanolioApi,
) : IGetConversationByIdUseCase {
    /**
     * firstOrError takes the first emitted conversation and fails if the stream completes empty.
     */
    override fun invoke(id: Int): Single<Conversation> =
        quanolioApi.conversationGet(
            id.toString(),
            "post.thumbnail,shop,messages.post,messages.media,messages.post.thumbnail",
        ).firstOrError()
}
