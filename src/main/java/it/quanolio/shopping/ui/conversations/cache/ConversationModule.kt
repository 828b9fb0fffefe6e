package it.quanolio.shopping.ui.conversations.cache

import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.domain.conversation.GetConversationByIdUseCase
import it.quanolio.shopping.domain.conversation.IGetConversationByIdUseCase
import org.koin.dsl.module

val conversationModule = module {
    // Koin `single` creates one lazily built instance, so every consumer shares the same
    // conversation cache state.
    single<ConversationCache> { ConversationCacheImpl() }
    single<IGetConversationByIdUseCase> {
        // IQuanolioApi must be registered in another loaded module, or resolution fails when this
        // use case is first requested.
        GetConversationByIdUseCase(get<IQuanolioApi>())
    }
    single<UnreadConversationsNumberCache> { UnreadConversationsNumberCacheImpl() }
}
