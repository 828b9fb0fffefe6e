/*
 * Reports to Sentry each response whose status is outside a fixed list, then returns the response
 * unchanged so callers handle it as usual.
 */
package it.quanolio.shopping.api.interceptors

import io.sentry.Sentry
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class HttpErrorInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val response: Response = chain.proceed(request)

        //Log every failure but the ones we consider as normal http events
        if (response.code !in arrayOf(200,  422,   401,   403,  404, 500, 501, 502, 503, 504)) {
            Sentry.captureMessage("Failed request: ${response.code} ${response.message} on ${request.method} ${request.url}")
        }

        return response
    }
}
