/*
 * Binds every repository interface to one app-wide instance. Most of them are built on an API
 * client plus the cache manager, both from other modules. Koin builds each single on its first
 * get() and reuses it afterwards, so every use case that takes guestRepository, for example
 * balance, tier, mall switch and check-in, works on the same in-memory guest.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.repository.ActionTriggersRepository
import it.quanolio.shopping.repository.CacheCleaner
import it.quanolio.shopping.repository.DemographicsRepository
import it.quanolio.shopping.repository.GuestRepository
import it.quanolio.shopping.repository.IActionTriggersRepository
import it.quanolio.shopping.repository.ICacheCleaner
import it.quanolio.shopping.repository.IDemographicsRepository
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.repository.IRegionRepository
import it.quanolio.shopping.repository.IRowsRepository
import it.quanolio.shopping.repository.IStorageRepository
import it.quanolio.shopping.repository.ITierRepository
import it.quanolio.shopping.repository.OrganizationRepository
import it.quanolio.shopping.repository.RegionRepository
import it.quanolio.shopping.repository.RowsRepository
import it.quanolio.shopping.repository.StorageRepository
import it.quanolio.shopping.repository.TierRepository
import org.koin.dsl.module

/**
 * Singles: GuestRepository keeps the current guest in memory, so every caller must share one.
 */
val repositoryModule = module {
    single<IGuestRepository> {
        GuestRepository(
            api = get(),
            cacheManager = get()
        )
    }
    // Organization data comes from quanolioApi, as region data does, while rows, tiers and action
    // triggers use consumerApi.
    single<IOrganizationRepository> {
        OrganizationRepository(
            quanolioApi = get()
        )
    }
    single<IRegionRepository> {
        RegionRepository(
            quanolioApi = get(),
            cacheManager = get()
        )
    }
    single<IRowsRepository> {
        RowsRepository(
            consumerApi = get(),
            cacheManager = get()
        )
    }
    single<ITierRepository> {
        TierRepository(
            consumerApi = get(),
            cacheManager = get()
        )
    }
    // The only repository here built on the storage manager instead of an API client.
    single<IStorageRepository> {
        StorageRepository(
            storageManager = get()
        )
    }
    single<IDemographicsRepository> {
        DemographicsRepository(
            api = get(),
            cacheManager = get()
        )
    }
    single<IActionTriggersRepository> {
        ActionTriggersRepository(
            cacheManager = get(),
            consumerApi = get()
        )
    }
    // This one cleaner is shared by the auth adapter, region check-in and mall switch bindings,
    // which all take cacheCleaner.
    single<ICacheCleaner> {
        CacheCleaner(
            cacheManager = get()
        )
    }
}
