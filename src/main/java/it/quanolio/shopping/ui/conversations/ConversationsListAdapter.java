/*
 * Backs a RecyclerView of conversation rows. It inflates conversations_list_item, fills the title,
 * the last message and the unread marker from each ConversationViewModel, and reports row taps
 * through an OnItemClick listener set after construction. The adapter keeps the caller's list by
 * reference, so the counts and bindings follow that list's current contents.
 */
package it.quanolio.shopping.ui.conversations;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.quanolio.shopping.R;

import java.util.List;

/**
 * Rows of the conversations list; unread ones are bold and marked.
 */
public class ConversationsListAdapter extends RecyclerView.Adapter<ConversationsListAdapter.Holder> {

    /**
     * Receives the adapter position of a tapped row, read at tap time.
     */
    public interface OnItemClick {
        void onClick(int position);
    }

    private final Context context;
    private final List<ConversationViewModel> items;
    /**
     * This listener is optional. While it is null, row taps do nothing.
     */
    private OnItemClick onClick;

    public ConversationsListAdapter(Context context, List<ConversationViewModel> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnClick(OnItemClick onClick) {
        this.onClick = onClick;
    }

    @NonNull @Override public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.conversations_list_item, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationViewModel item = items.get(position);
        // When the backend gives no title, the row shows the conversation_title format with the
        // id, the same text ConversationDetailsActivity shows before it loads.
        holder.title.setText(item.getTitle() != null
                ? item.getTitle() : context.getString(R.string.conversation_title, item.getConversationId()));
        holder.lastMessage.setText(item.getLastMessage());
        // The typeface and the marker are both set on every bind, because recycled holders keep
        // whatever the last row set.
        holder.title.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.unread.setVisibility(item.isRead() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onClick != null) {
                // The position is read at click time rather than captured at bind time, so a row
                // that has moved reports its current index. It can be RecyclerView.NO_POSITION
                // (-1), which the presenter's range check ignores.
                onClick.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * The holder looks up its three views once, so rebinding doesn't search the view tree again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView lastMessage;
        final View unread;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.conversation_title);
            lastMessage = itemView.findViewById(R.id.conversation_last_message);
            unread = itemView.findViewById(R.id.conversation_unread);
        }
    }
}
