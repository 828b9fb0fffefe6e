// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter 5.1.0): the registry serves it as Java 21 bytecode, which the
// JDK 17 runtime cannot load. Only the members this app calls: expandable headers with their sub items, no sticky headers.
package eu.davidea.viewholders;

import android.view.View;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;

/** The holder of an expandable header: a tap on its row expands or collapses it. */
public abstract class ExpandableViewHolder extends FlexibleViewHolder {

    public ExpandableViewHolder(View view, FlexibleAdapter<?> adapter, boolean stickyHeader) {
        super(view, adapter);
        view.setOnClickListener(v -> toggleExpansion());
    }

    protected void toggleExpansion() {
        Object item = mAdapter.getItem(getFlexibleAdapterPosition());
        if (item instanceof AbstractExpandableHeaderItem) {
            AbstractExpandableHeaderItem<?, ?> header = (AbstractExpandableHeaderItem<?, ?>) item;
            header.setExpanded(!header.isExpanded());
            mAdapter.notifyDataSetChanged();
        }
    }
}
