/*
 * Keeps the set of redeemed ids in the storage manager under one key taken from an enum constant.
 */
package it.quanolio.shopping.repository

import it.quanolio.shopping.manager.storage.IStorageManager

class StorageRepository(
    private val storageManager: IStorageManager
) : IStorageRepository {

    override fun saveRedeemedId(id: Int) {
        val storageKey = StorageKey.REDEEMED_IDS
        // Read-modify-write: loads the stored set, copies it to a mutable set and adds the id;
        // adding an id already present leaves the set unchanged.
        storageManager.saveIntSet(
            storageKey.value,
            storageManager.getIntSet(storageKey.value).toMutableSet().apply { add(id) }
        )
    }

    override fun getRedeemedIds(): Set<Int> {
        return storageManager.getIntSet(StorageKey.REDEEMED_IDS.value)
    }

    /**
     * Renaming a constant changes its key, and so the stored data it reads, unless an explicit
     * value is passed.
     */
    private enum class StorageKey(value: String? = null) {
        REDEEMED_IDS,
        ;

        // Falls back to the constant's name when no explicit key is given
        val value: String

        init {
            this.value = value ?: this.name
        }
    }
}
