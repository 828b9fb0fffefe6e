// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter 5.1.0): the registry serves it as Java 21 bytecode, which the
// JDK 17 runtime cannot load. Only the members this app calls: expandable headers with their sub items, no sticky headers.
package eu.davidea.flexibleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows its items in order; an expanded AbstractExpandableHeaderItem is followed by its sub items.
 * The view type of a row is its item's layout.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items;

    public FlexibleAdapter(@Nullable List<T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public void updateDataSet(@Nullable List<? extends T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** The rows as shown: the items with the sub items of expanded headers. */
    private List<IFlexible> rows() {
        List<IFlexible> rows = new ArrayList<>();
        for (T item : items) {
            rows.add(item);
            if (item instanceof AbstractExpandableHeaderItem && ((AbstractExpandableHeaderItem) item).isExpanded()) {
                List sub = ((AbstractExpandableHeaderItem) item).getSubItems();
                if (sub != null) rows.addAll(sub);
            }
        }
        return rows;
    }

    @Nullable
    public IFlexible getItem(int position) {
        List<IFlexible> rows = rows();
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    /** The headers that are expanded. */
    public List<T> getExpandedItems() {
        List<T> expanded = new ArrayList<>();
        for (T item : items) {
            if (item instanceof AbstractExpandableHeaderItem && ((AbstractExpandableHeaderItem) item).isExpanded()) {
                expanded.add(item);
            }
        }
        return Collections.unmodifiableList(expanded);
    }

    public void expandAll() {
        setAllExpanded(true);
    }

    public void collapseAll() {
        setAllExpanded(false);
    }

    private void setAllExpanded(boolean expanded) {
        for (T item : items) {
            if (item instanceof AbstractExpandableHeaderItem) ((AbstractExpandableHeaderItem) item).setExpanded(expanded);
        }
        notifyDataSetChanged();
    }

    /** Headers never stick here; the call is accepted and ignored. */
    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        return this;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position).getLayoutRes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        for (IFlexible row : rows()) {
            if (row.getLayoutRes() == viewType) return row.createViewHolder(view, (FlexibleAdapter) this);
        }
        throw new IllegalStateException("No item has the layout " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        rows().get(position).bindViewHolder((FlexibleAdapter) this, holder, position, new ArrayList<>());
    }
}
