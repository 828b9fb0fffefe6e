// Stand-in for Realm (io.realm:realm-android-library), which can't run here: an in-memory store with only the calls this app makes.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A backlink: the stored objects (of the field's RealmResults element type) whose field named by value() links to
 * this object. Not stored and not copied; queries follow it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value();
}
