package it.quanolio.shopping.ui.conversations;

/**
 * One row of the conversations list.
 */
public class ConversationViewModel {

    private final int conversationId;
    private final boolean read;

    public ConversationViewModel(int conversationId, boolean read) {
        this.conversationId = conversationId;
        this.read = read;
    }

    public int getConversationId() {
        return conversationId;
    }

    public boolean isRead() {
        return read;
    }
}
