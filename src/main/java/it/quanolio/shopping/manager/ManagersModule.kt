/*
 * Combines the storage and cache Koin modules into one module.
 */
package it.quanolio.shopping.manager

import it.quanolio.shopping.manager.cache.cacheManagerModule
import it.quanolio.shopping.manager.storage.storageManagerModule

val managerModule = storageManagerModule + cacheManagerModule
