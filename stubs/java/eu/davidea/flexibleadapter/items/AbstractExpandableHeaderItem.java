// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter 5.1.0): the registry serves it as Java 21 bytecode, which the
// JDK 17 runtime cannot load. Only the members this app calls: expandable headers with their sub items, no sticky headers.
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A header whose sub items the adapter shows below it while it is expanded. */
public abstract class AbstractExpandableHeaderItem<VH extends ExpandableViewHolder, S extends IFlexible>
        implements IFlexible<VH> {

    private boolean expanded;
    private List<S> subItems;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<S> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<S> subItems) {
        this.subItems = subItems == null ? null : new ArrayList<>(subItems);
    }

    @Override
    public abstract boolean equals(Object o);
}
