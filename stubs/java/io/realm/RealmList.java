// Stand-in for Realm (io.realm:realm-android-library), which can't run here: an in-memory store with only the calls this app makes.
package io.realm;

import java.util.ArrayList;

/** A to-many link (or list of values) of a model object. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
