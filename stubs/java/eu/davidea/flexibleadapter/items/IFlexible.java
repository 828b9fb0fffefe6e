// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter 5.1.0): the registry serves it as Java 21 bytecode, which the
// JDK 17 runtime cannot load. Only the members this app calls: expandable headers with their sub items, no sticky headers.
package eu.davidea.flexibleadapter.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/** An item of a FlexibleAdapter: it names its layout, makes its view holder and binds it. */
public interface IFlexible<VH extends RecyclerView.ViewHolder> {

    int getLayoutRes();

    VH createViewHolder(View view, FlexibleAdapter<IFlexible> adapter);

    void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position, List<Object> payloads);
}
