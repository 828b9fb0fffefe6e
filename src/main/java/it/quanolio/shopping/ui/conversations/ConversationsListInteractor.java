/*
 * Extends the inherited conversation fetch with read status and caching backed by a
 * ConversationCache taken lazily from Koin.
 */
package it.quanolio.shopping.ui.conversations;

import io.reactivex.Observable;

import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.ui.conversations.cache.ConversationCache;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

public class ConversationsListInteractor extends GetConversationsListInteractor
        implements ConversationsListContract.Interactor {

    private final Lazy<ConversationCache> conversationListCache =
            KoinJavaComponent.inject(ConversationCache.class);

    /**
     * Reloads the inherited savedUnreadConversation from the cache before every check, so
     * isReadConversation always reads the current saved status.
     */
    @Override public boolean isRead(Conversation c) {
        savedUnreadConversation = conversationListCache.getValue().getConversationReadStatus();
        return isReadConversation(c);
    }

    @Override public void setUserCacheData(List<Conversation> listConv) {
        // Copies the list into a new ArrayList, so later changes to the caller's list are not
        // reflected in the cache.
        ArrayList<Conversation> arrayList = new ArrayList<>(listConv);
        this.conversationListCache.getValue().setData(arrayList);
    }

    @Override public Observable<List<Conversation>> getUserConversationsList() {
        // Delegates straight to the inherited getUserConversations.
        return getUserConversations();
    }
}
