package it.quanolio.shopping.repository;

import androidx.annotation.Nullable;

import io.reactivex.Single;
import it.quanolio.shopping.sdk.models.Organization;

/**
 * Declared in Java so Kotlin callers can use both getOrganization() and the organization property
 * form.
 */
public interface IOrganizationRepository {

    Single<Organization> fetchOrganization();

    @Nullable
    Organization getOrganization();

    void setLocalOrganization(Organization organization);
}
