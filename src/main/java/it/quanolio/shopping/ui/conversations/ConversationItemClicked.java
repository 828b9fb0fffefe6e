package it.quanolio.shopping.ui.conversations;

/**
 * A tap on the row at position of the list the fragment shows.
 */
public class ConversationItemClicked {

    private final ConversationsListFragment fragment;
    private final int position;

    public ConversationItemClicked(ConversationsListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public ConversationsListFragment getFragment() {
        return fragment;
    }

    public int getPosition() {
        return position;
    }
}
