// Stand-in for Realm (io.realm:realm-android-library), which can't run here: an in-memory store with only the calls this app makes.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** Objects a query found (a snapshot taken when it ran), read-only. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** The same objects in ascending order of fieldName (nulls first). */
    public RealmResults<E> sort(String fieldName) {
        List<E> sorted = new ArrayList<>(items);
        sorted.sort(Realm.ascending(fieldName));
        return new RealmResults<>(sorted);
    }
}
