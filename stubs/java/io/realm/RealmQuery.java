// Stand-in for Realm (io.realm:realm-android-library), which can't run here: an in-memory store with only the calls this app makes.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Conditions on the stored objects of one class. A field name may be a path through links ("shopcategories.id"); a
 * condition on a to-many path holds when any linked object matches.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<E>> conditions = new ArrayList<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> matching(String fieldName, Object[] values) {
        Realm.checkPath(clazz, fieldName);
        conditions.add(item -> {
            for (Object found : realm.valuesAt(item, fieldName)) {
                for (Object value : values) {
                    if (Realm.sameValue(found, value)) return true;
                }
            }
            return false;
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return matching(fieldName, new Object[]{value});
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return matching(fieldName, new Object[]{value});
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return matching(fieldName, new Object[]{value});
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return matching(fieldName, new Object[]{value});
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return matching(fieldName, values);
    }

    public RealmQuery<E> sort(String fieldName) {
        Realm.checkPath(clazz, fieldName);
        sortField = fieldName;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E item : realm.stored(clazz)) {
            boolean all = true;
            for (Predicate<E> condition : conditions) {
                all = all && condition.test(item);
            }
            if (all) found.add(item);
        }
        if (sortField != null) found.sort(Realm.ascending(sortField));
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
