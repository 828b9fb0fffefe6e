package it.quanolio.shopping.sdk.util

import io.realm.RealmList
import io.realm.RealmObject

object RealmUtils {
    /**
     * Deletes obj and, through its getters, every object it links to (single links and lists),
     * recursively. Objects already deleted are skipped. Must run inside a transaction.
     */
    fun deleteCascade(obj: RealmObject) {
        if (!obj.isValid) return
        val linked = obj.javaClass.methods
            .filter { it.parameterCount == 0 && it.name.startsWith("get") }
            .filter { RealmObject::class.java.isAssignableFrom(it.returnType) || RealmList::class.java.isAssignableFrom(it.returnType) }
            .flatMap { getter ->
                when (val value = getter.invoke(obj)) {
                    is RealmObject -> listOf(value)
                    is RealmList<*> -> value.filterIsInstance<RealmObject>()
                    else -> emptyList()
                }
            }
        obj.deleteFromRealm()
        linked.forEach { deleteCascade(it) }
    }
}
