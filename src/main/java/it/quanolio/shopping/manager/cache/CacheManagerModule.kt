package it.quanolio.shopping.manager.cache

import org.koin.dsl.module

/**
 * Registers CacheManager as the single ICacheManager, with the storage manager injected.
 */
val cacheManagerModule = module {
    single<ICacheManager> { CacheManager(storageManager = get()) }
}
