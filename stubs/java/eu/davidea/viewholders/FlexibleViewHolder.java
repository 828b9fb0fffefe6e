// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter 5.1.0): the registry serves it as Java 21 bytecode, which the
// JDK 17 runtime cannot load. Only the members this app calls: expandable headers with their sub items, no sticky headers.
package eu.davidea.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

/** A view holder that knows its adapter. */
public abstract class FlexibleViewHolder extends RecyclerView.ViewHolder {

    protected final FlexibleAdapter<?> mAdapter;

    public FlexibleViewHolder(View view, FlexibleAdapter<?> adapter) {
        super(view);
        mAdapter = adapter;
    }

    public int getFlexibleAdapterPosition() {
        return getBindingAdapterPosition();
    }
}
