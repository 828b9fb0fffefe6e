/*
 * Builds the Koin module for the app's network stack. Each service API is created by Retrofit over
 * an OkHttpClient, and both are built for a base URL passed in as a Koin parameter. That URL comes
 * from the shared IUrlProvider and is joined with a version segment for most services, the
 * consumer version for ConsumerApi, and nothing for parking. Gson and the URL provider are
 * singletons shared by every Retrofit instance. Qualified factories build fresh clients that also
 * carry interceptors supplied by the caller.
 */
package it.quanolio.shopping.api

import com.google.gson.Gson
import it.quanolio.shopping.api.quanolio.ConsumerApi
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.api.parking.IParkingApi
import it.quanolio.shopping.api.search.ISearchApi
import it.quanolio.shopping.util.events.api.IEventsApi
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

val networkModule = module {
    // A factory, so each lookup builds a new client for whatever base URL the caller passes
    // instead of reusing one.
    factory<OkHttpClient> { (baseUrl: String) ->
        createOkHttpClient(
                androidContext(),
                baseUrl,
                true
        )
    }

    factory<Retrofit> { (baseUrl: String) ->
        val httpClient = get<OkHttpClient> { parametersOf(baseUrl) }
        createRetrofit(httpClient, get(), baseUrl)
    }

    single<Gson> { createGson() }

    single<IUrlProvider> { UrlProvider(androidContext()) }

    /*below are the apis for our services*/

    single<IQuanolioApi> {
        createApi<IQuanolioApi>(
                get {
                    // The version segment is appended directly to the base URL; the resulting
                    // Retrofit is built once, since the API is a single.
                    parametersOf(get<IUrlProvider>().baseUrl + get<IUrlProvider>().version)
                }
        )
    }

    single<ConsumerApi> {
        createApi<ConsumerApi>(
                get {
                    parametersOf(get<IUrlProvider>().baseUrl + get<IUrlProvider>().consumerVersion)
                }
        )
    }

    // Unlike the single above, this builds a new client and Retrofit on every lookup so the
    // caller's interceptor list is included; callers must pass that list as the parameter.
    factory<IQuanolioApi>(qualifier = named("withExtraInterceptors")) { (extraInterceptors: List<Interceptor>) ->
        createRetrofit(
                createOkHttpClient(
                        androidContext(),
                        get<IUrlProvider>().baseUrl + get<IUrlProvider>().version,
                        true,
                        extraInterceptors
                ),
                get(),
                get<IUrlProvider>().baseUrl + get<IUrlProvider>().version
        ).create(IQuanolioApi::class.java)
    }

    factory<ConsumerApi>(named("withExtraInterceptors")) { (extraMockInterceptor: List<Interceptor>) ->
        createRetrofit(
                createOkHttpClient(
                        androidContext(),
                        get<IUrlProvider>().baseUrl + get<IUrlProvider>().consumerVersion,
                        true,
                        extraMockInterceptor
                ),
                get(),
                get<IUrlProvider>().baseUrl + get<IUrlProvider>().consumerVersion
        ).create(ConsumerApi::class.java)
    }

    single<IParkingApi> {
        createApi<IParkingApi>(
                get {
                    // Parking uses the bare base URL with no version segment appended.
                    parametersOf(get<IUrlProvider>().baseUrl)
                }
        )
    }

    single<ISearchApi> {
        createApi<ISearchApi>(
                get {
                    parametersOf(get<IUrlProvider>().baseUrl + get<IUrlProvider>().version)
                }
        )
    }

    single<IEventsApi> {
        createApi<IEventsApi>(
                get {
                    parametersOf(get<IUrlProvider>().baseUrl + get<IUrlProvider>().version)
                }
        )
    }

}

/**
 * The reified T lets callers name only the interface type, and Retrofit generates its
 * implementation from that class.
 */
private inline fun <reified T> createApi(retrofit: Retrofit): T =
        retrofit.create(T::class.java)
