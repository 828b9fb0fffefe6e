// Stand-in for Realm (io.realm:realm-android-library), which can't run here: an in-memory store with only the calls this app makes.
package io.realm;

/** Base of the model classes. An object is managed once copied into the Realm; deleting it makes it invalid. */
public abstract class RealmObject {

    transient Realm realm;
    transient boolean removed;

    public final boolean isManaged() {
        return realm != null;
    }

    public final boolean isValid() {
        return realm == null || !removed;
    }

    /** Deletes this managed object; links to it from other objects are cleared. Needs a transaction. */
    public final void deleteFromRealm() {
        if (realm == null || removed) {
            throw new IllegalStateException("Only valid managed objects can be deleted.");
        }
        realm.remove(this);
    }
}
