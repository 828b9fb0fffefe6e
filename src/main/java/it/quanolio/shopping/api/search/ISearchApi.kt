package it.quanolio.shopping.api.search

import io.reactivex.Single
import it.quanolio.shopping.api.search.model.SearchResult
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ISearchApi {

    /**
     * The group of the type searched first, e.g. "posts".
     */
    @GET("search/{primary_type}")
    fun getPrimaryResult(
        @Path("primary_type") primaryType: String,
        @Query("query") query: String
    ): Single<SearchResult>

    /**
     * The groups of every other type, for the same query.
     */
    @GET("search/{primary_type}/related")
    fun getRelatedResult(
        @Path("primary_type") primaryType: String,
        @Query("query") query: String
    ): Single<List<SearchResult>>
}
