/*
 * Stores redeemed ids; getRedeemedIds returns them as a Set, which holds no duplicates.
 */
package it.quanolio.shopping.repository

interface IStorageRepository {
    fun saveRedeemedId(id: Int)
    fun getRedeemedIds(): Set<Int>
}
