package it.quanolio.shopping.ui.conversations;

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor;

import io.reactivex.Observable;

import it.quanolio.shopping.api.model.conversation.Conversation;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.ui.conversations.cache.ConversationReadStatus;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Loads the guest's conversations and tells read ones from unread ones.
 */
public class GetConversationsListInteractor extends BaseRxInteractor {

    private static final String INCLUDE = "post.thumbnail,shop";

    private final Lazy<IQuanolioApi> quanolioApi = KoinJavaComponent.inject(IQuanolioApi.class);

    /** The read status the checks use; subclasses load it from the cache. */
    protected ConversationReadStatus savedUnreadConversation;

    /** A conversation is read once the guest has viewed it. */
    protected boolean isReadConversation(Conversation conversation) {
        return savedUnreadConversation != null
                && conversation.getId() != null
                && savedUnreadConversation.isViewed(conversation.getId());
    }

    protected Observable<List<Conversation>> getUserConversations() {
        return quanolioApi.getValue().conversationsGet(INCLUDE);
    }
}
