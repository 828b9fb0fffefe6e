/*
 * Fetches check-in regions, each with its beacons, and clears the cached copy.
 */
package it.quanolio.shopping.repository

import io.reactivex.Single
import it.quanolio.shopping.monitoring.Region

interface IRegionRepository {
    fun getRegions(): Single<List<Region>>
    fun clearCache()
}
