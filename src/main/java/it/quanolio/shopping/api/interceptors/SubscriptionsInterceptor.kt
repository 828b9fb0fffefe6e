/*
 * Sends the ids of the shops the user is subscribed to in an X-Subscriptions header on each
 * request. The list is read from the injected manager at call time, so it reflects the latest
 * subscriptions.
 */
package it.quanolio.shopping.api.interceptors

import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException

internal class SubscriptionsInterceptor : Interceptor, KoinComponent {

    private val subscriptionsManager by inject<IShopSubscriptionsManager>()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val requestBuilder = original.newBuilder()
                .headers(original.headers)
                .method(original.method, original.body)
        // Ids are joined with commas, so shops 3 and 7 give "3,7". With no subscriptions the
        // header is still sent but empty, and any value the caller set is replaced.
        requestBuilder.header("X-Subscriptions", subscriptionsManager.getSubscribedShops().map {it.id}.joinToString(","))
        return chain.proceed(requestBuilder.build())
    }
}
