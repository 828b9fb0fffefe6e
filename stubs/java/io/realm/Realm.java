// Stand-in for Realm (io.realm:realm-android-library), which can't run here: an in-memory store with only the calls this app makes.
package io.realm;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one store: model objects kept per class in memory for the life of the process. Fields are read and
 * written by name through reflection; RealmObject and RealmList fields are links, other fields are values.
 * Writes need executeTransaction, which undoes all its changes if its block throws.
 */
public final class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Realm DEFAULT = new Realm();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private boolean inTransaction;

    private Realm() {
    }

    /**
     * Needs no Realm.init or configuration and hands every caller on every thread this one
     * instance, with no close and no thread check; Realm itself throws if Realm.init was not
     * called, and it gives each thread its own instance that must be closed and may not be used
     * from other threads.
     */
    public static Realm getDefaultInstance() {
        return DEFAULT;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction.");
        Map<Class<?>, List<RealmObject>> tablesBefore = new LinkedHashMap<>();
        Map<RealmObject, Object[]> valuesBefore = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            tablesBefore.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject item : table.getValue()) valuesBefore.put(item, valuesOf(item));
        }
        inTransaction = true;
        boolean done = false;
        try {
            transaction.execute(this);
            done = true;
        } finally {
            inTransaction = false;
            if (!done) {
                for (List<RealmObject> table : tables.values()) {
                    for (RealmObject item : table) item.removed = true;
                }
                tables.clear();
                tables.putAll(tablesBefore);
                for (Map.Entry<RealmObject, Object[]> saved : valuesBefore.entrySet()) {
                    restore(saved.getKey(), saved.getValue());
                    saved.getKey().removed = false;
                }
            }
        }
    }

    /**
     * Stores a copy of object and of every object it links to, and returns the stored copy. An object whose
     * primary key is already stored updates that stored object instead; the class of object needs a primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        // A null object fails here with a NullPointerException from getClass, where Realm throws
        // an IllegalArgumentException for a null object.
        if (primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return copyIn(object, new IdentityHashMap<>());
    }

    /** A detached deep copy of a stored object. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copyOut(object, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        Map<RealmObject, RealmObject> copies = new IdentityHashMap<>();
        List<E> result = new ArrayList<>();
        for (E object : objects) result.add(copyOut(object, copies));
        return result;
    }

    /** Deletes every stored object of clazz (not the objects they link to). */
    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        for (RealmObject item : new ArrayList<>(table(clazz))) remove(item);
    }

    void remove(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).remove(object);
        object.removed = true;
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject item : table) {
                for (Field field : fields(item.getClass())) {
                    Object value = get(field, item);
                    if (value == object) set(field, item, null);
                    if (value instanceof RealmList) ((RealmList<?>) value).removeIf(linked -> linked == object);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> stored(Class<E> clazz) {
        // The list is a copy, so findAll returns a snapshot that later writes do not change,
        // unlike Realm's RealmResults, which are live and reflect later changes.
        return new ArrayList<>((List<E>) table(clazz));
    }

    /** The values found at a field path from object, following links (and backlinks) to all linked objects. */
    List<Object> valuesAt(Object object, String path) {
        List<Object> current = new ArrayList<>();
        current.add(object);
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length; i++) {
            List<Object> next = new ArrayList<>();
            for (Object item : current) {
                Field field = field(item.getClass(), names[i]);
                LinkingObjects backlink = field.getAnnotation(LinkingObjects.class);
                if (backlink != null) {
                    for (RealmObject origin : table(elementType(field))) {
                        Object link = get(field(origin.getClass(), backlink.value()), origin);
                        if (link == item || (link instanceof Collection && ((Collection<?>) link).stream().anyMatch(l -> l == item))) {
                            next.add(origin);
                        }
                    }
                } else {
                    Object value = get(field, item);
                    if (value instanceof Collection && i < names.length - 1) next.addAll((Collection<?>) value);
                    else if (value != null || i == names.length - 1) next.add(value);
                }
            }
            current = next;
        }
        return current;
    }

    /** Fails, as Realm does, on a field path that names no field. */
    static void checkPath(Class<?> clazz, String path) {
        Class<?> current = clazz;
        for (String name : path.split("\\.")) {
            Field field = field(current, name);
            current = Collection.class.isAssignableFrom(field.getType()) ? elementType(field) : field.getType();
        }
    }

    static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Float || a instanceof Double || b instanceof Float || b instanceof Double) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E extends RealmObject> Comparator<E> ascending(String fieldName) {
        return (a, b) -> {
            Comparable x = (Comparable) get(field(a.getClass(), fieldName), a);
            Comparable y = (Comparable) get(field(b.getClass(), fieldName), b);
            if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
            return x.compareTo(y);
        };
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyIn(E object, Map<RealmObject, RealmObject> copies) {
        if (object.realm == this && !object.removed) return object;
        if (copies.containsKey(object)) return (E) copies.get(object);
        Field key = primaryKey(object.getClass());
        E target = null;
        if (key != null) {
            for (RealmObject item : table(object.getClass())) {
                if (sameValue(get(key, item), get(key, object))) target = (E) item;
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance((Class<E>) object.getClass());
            target.realm = this;
        }
        copies.put(object, target);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = copyIn((RealmObject) value, copies);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? copyIn((RealmObject) element, copies) : element);
                }
                value = list;
            }
            set(field, target, value);
        }
        if (isNew) table(object.getClass()).add(target);
        return target;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copyOut(E object, Map<RealmObject, RealmObject> copies) {
        if (object.realm != this || object.removed) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        if (copies.containsKey(object)) return (E) copies.get(object);
        E copy = newInstance((Class<E>) object.getClass());
        copies.put(object, copy);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = copyOut((RealmObject) value, copies);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmObject ? copyOut((RealmObject) element, copies) : element);
                }
                value = list;
            }
            set(field, copy, value);
        }
        return copy;
    }

    private Object[] valuesOf(RealmObject item) {
        List<Field> fields = fields(item.getClass());
        Object[] values = new Object[fields.size() * 2];
        for (int i = 0; i < fields.size(); i++) {
            values[2 * i] = get(fields.get(i), item);
            if (values[2 * i] instanceof RealmList) values[2 * i + 1] = new ArrayList<>((RealmList<?>) values[2 * i]);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    private void restore(RealmObject item, Object[] values) {
        List<Field> fields = fields(item.getClass());
        for (int i = 0; i < fields.size(); i++) {
            set(fields.get(i), item, values[2 * i]);
            if (values[2 * i] instanceof RealmList) {
                RealmList<Object> list = (RealmList<Object>) values[2 * i];
                list.clear();
                list.addAll((List<Object>) values[2 * i + 1]);
            }
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    /** The stored fields of a model class: all instance fields but transient ones and backlinks. */
    private static synchronized List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> result = new ArrayList<>();
            for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isAnnotationPresent(LinkingObjects.class)) continue;
                    field.setAccessible(true);
                    result.add(field);
                }
            }
            return result;
        });
    }

    private static Field field(Class<?> clazz, String name) {
        for (Class<?> k = clazz; k != null && k != RealmObject.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        }
        return null;
    }

    private static Class<?> elementType(Field field) {
        return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model class needs a constructor without arguments: " + clazz, e);
        }
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
