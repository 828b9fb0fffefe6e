/*
 * Attaches the current session as a bearer token to each request. The session is read fresh on
 * every call, so a later login or logout applies from the next request.
 */
package it.quanolio.shopping.api.interceptors

import it.quanolio.shopping.auth.AuthFacade
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val session = AuthFacade.getSession()
        val original: Request = chain.request()

        val request: Request
        // With a null or empty session the original request passes through unchanged.
        if (!session.isNullOrEmpty()) {
            val requestBuilder: Request.Builder = original.newBuilder()
                .headers(original.headers)
                .method(original.method, original.body)
            // header() replaces any Authorization value the caller already set.
            requestBuilder.header("Authorization", "Bearer $session")
            request = requestBuilder.build()
        } else {
            request = original
        }
        return chain.proceed(request)
    }
}
