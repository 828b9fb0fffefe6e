// Stand-in for FlexibleAdapter (eu.davidea:flexible-adapter 5.1.0): the registry serves it as Java 21 bytecode, which the
// JDK 17 runtime cannot load. Only the members this app calls: expandable headers with their sub items, no sticky headers.
package eu.davidea.flexibleadapter.items;

import eu.davidea.viewholders.FlexibleViewHolder;

/** An item that belongs to the section of a header. */
public abstract class AbstractSectionableItem<VH extends FlexibleViewHolder, H> implements IFlexible<VH> {

    private final H header;

    public AbstractSectionableItem(H header) {
        this.header = header;
    }

    public H getHeader() {
        return header;
    }

    @Override
    public abstract boolean equals(Object o);
}
