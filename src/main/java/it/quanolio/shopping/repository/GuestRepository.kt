/*
 * Keeps the current guest in a BehaviorSubject that mirrors a cached copy, so observers get the
 * latest guest and a stored guest is still found after the subject starts empty. The network
 * refresh, the server-side update and local action recording all end in setLocalGuest, which emits
 * to the subject and then writes the cache. Reads prefer the subject's value and fall back to the
 * cache, accepting expired entries. Guest creation calls pass straight through without storing
 * their result.
 */
package it.quanolio.shopping.repository

import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.model.auth.SignUpCredentials
import it.quanolio.shopping.api.model.guest.Action
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.manager.cache.CacheData
import it.quanolio.shopping.manager.cache.ExpirationTime
import it.quanolio.shopping.manager.cache.ICacheManager
import it.quanolio.shopping.manager.cache.KeyTag
import java.util.concurrent.TimeUnit

class GuestRepository(
    private val api: IQuanolioApi,
    private val cacheManager: ICacheManager,
) : IGuestRepository {

    /**
     * Holds the latest guest; as a BehaviorSubject it replays the last emitted value to each new
     * subscriber.
     */
    private val currentGuest = BehaviorSubject.create<Guest>()

    override fun observeGuest(): Observable<Guest> {
        return currentGuest
            .doOnSubscribe {
                // Seed the subject with the cached guest if nothing has been emitted yet
                getLocalGuest()?.let { guest ->
                    if (currentGuest.hasValue()) {
                        return@let
                    }
                    emitGuestUpdate(guest)
                }
            }
    }

    override fun refreshGuest(): Single<Guest> {
        // Only a successful response is emitted and cached; an error leaves the local guest
        // unchanged.
        return api.getCurrentGuest().doOnSuccess {
            setLocalGuest(it)
        }
    }

    /**
     * Reading from the cache here does not emit into the subject, so observers are not notified by
     * this call.
     */
    override fun getLocalGuest(): Guest? {
        return when {
            currentGuest.value != null -> currentGuest.value
            else -> when (
                val cachedData = cacheManager.getCachedData<Guest>(
                    keyTag = KeyTag.NO_TAG,
                    key = GUEST_CACHE_KEY,
                    typeToken = object : TypeToken<Guest>() {}.type,
                    expirationTime = ExpirationTime(
                        time = 9999L,
                        unit = TimeUnit.DAYS
                    )
                )
            ) {
                is CacheData.Fresh -> cachedData.data
                is CacheData.Expired -> cachedData.data
                is CacheData.NoData -> null
            }
        }
    }

    /**
     * Emits before caching, so observers receive the guest before the cache copy that
     * getLocalGuest falls back to is written.
     */
    override fun setLocalGuest(guest: Guest) {
        emitGuestUpdate(guest)
        cacheManager.cacheData(keyTag = KeyTag.NO_TAG, key = GUEST_CACHE_KEY, value = guest)
    }

    override fun updateGuest(updatedProperties: Map<String, Any>): Single<Guest> {
        // Stores the guest the server returns rather than merging updatedProperties locally.
        return api.updateGuestProperties(updatedProperties).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSuccess {
                setLocalGuest(it)
            }
    }

    private fun emitGuestUpdate(guest: Guest) {
        currentGuest.onNext(guest)
    }

    override fun addActionToLocalGuest(newAction: Action) {
        addNewActionAndUpdateLocalGuest(newAction)
    }

    /**
     * Neither creation call stores the new guest; it becomes current only if passed to
     * setLocalGuest.
     */
    override fun createAnonymousGuest(): Single<Guest> {
        return api.createAnonymousGuest()
    }

    override fun createGuest(credentials: SignUpCredentials): Single<Guest> {
        return api.createGuest(credentials)
    }

    /**
     * Example: balance 100, tier progress 40 and an action of value 10 give balance 110 and
     * progress 50, with the action appended; a null tier stays null, and null actions become a
     * one-item list. With no local guest nothing happens.
     */
    private fun addNewActionAndUpdateLocalGuest(action: Action) {
        getLocalGuest()?.let { guest ->
            guest
                .copy(
                    balance = (guest.balance + action.value),
                    tier = guest.tier?.copy(progress = guest.tier.progress + action.value),
                    actions = (guest.actions ?: listOf()) + action
                )
                .let { updatedGuest ->
                    setLocalGuest(updatedGuest)
                }
        }
    }

    companion object {
        private const val GUEST_CACHE_KEY = "guest_cache_key"
    }
}
