/*
 * Keeps the current guest. A local copy is read and set directly, and a stream reports guest
 * changes. Single calls refresh, update or create the guest: an update takes a map of property
 * names to values, and creation is either anonymous or from sign-up credentials.
 */
package it.quanolio.shopping.repository;

import androidx.annotation.Nullable;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;
import it.quanolio.shopping.api.model.auth.SignUpCredentials;
import it.quanolio.shopping.api.model.guest.Action;
import it.quanolio.shopping.api.model.guest.Guest;

/**
 * Declared in Java so Kotlin callers can use both getLocalGuest()/setLocalGuest() and the
 * localGuest property form.
 */
public interface IGuestRepository {

    Observable<Guest> observeGuest();

    Single<Guest> refreshGuest();

    /**
     * Null when no guest is stored locally; MainActivity then skips the review prompt.
     */
    @Nullable
    Guest getLocalGuest();

    void setLocalGuest(Guest guest);

    Single<Guest> updateGuest(Map<String, Object> updatedProperties);

    void addActionToLocalGuest(Action newAction);

    Single<Guest> createAnonymousGuest();

    Single<Guest> createGuest(SignUpCredentials credentials);
}
