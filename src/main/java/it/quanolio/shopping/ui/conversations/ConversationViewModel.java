package it.quanolio.shopping.ui.conversations;

/**
 * One row of the conversations list.
 */
public class ConversationViewModel {

    private final int conversationId;
    private final String title;
    private final String lastMessage;
    private final boolean read;

    public ConversationViewModel(int conversationId, String title, String lastMessage, boolean read) {
        this.conversationId = conversationId;
        this.title = title;
        this.lastMessage = lastMessage;
        this.read = read;
    }

    public int getConversationId() {
        return conversationId;
    }

    /** The reserved post's name; null when the backend gives none. */
    public String getTitle() {
        return title;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public boolean isRead() {
        return read;
    }
}
