/*
 * Assembles the OkHttp client for the API by stacking the app's interceptors, then certificate
 * pinning for the base URL when requested, then any caller-supplied interceptors, with a longer
 * connect timeout. Application interceptors see requests in the order they are added and see
 * responses in the reverse order, so reordering the chain changes what each one observes.
 */
package it.quanolio.shopping.api

import android.content.Context
import io.sentry.android.okhttp.SentryOkHttpInterceptor
import it.quanolio.shopping.api.interceptors.AppInfoInterceptor
import it.quanolio.shopping.api.interceptors.AuthInterceptor
import it.quanolio.shopping.api.interceptors.HttpErrorInterceptor
import it.quanolio.shopping.api.interceptors.SignOutInterceptor
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import com.readystatesoftware.chuck.ChuckInterceptor
import java.util.concurrent.TimeUnit

internal fun createOkHttpClient(context: Context,
                                baseUrl: String,
                                certificatePinning: Boolean,
                                interceptors: List<Interceptor>? = null): OkHttpClient {
    // AuthInterceptor is added first, so it handles each outgoing request before the others and
    // each response after them.
    val builder = OkHttpClient.Builder()
        .addInterceptor(AuthInterceptor())
        .addChuckInterceptor(context)
        .addInterceptor(AppInfoInterceptor(context))
        .addHttpLoggingInterceptor()
        .addInterceptor(SignOutInterceptor())
        .addSentryHttpErrorInterceptor()
        .pinCertificates(
            baseUrl = baseUrl,
            certificatePinning = certificatePinning
        )

    // Extra interceptors are added after the built-in ones, so they run closest to the network,
    // and a null list adds nothing.
    interceptors?.forEach {
        builder.addInterceptor(it)
    }

    // Only the connect timeout is raised to 60 seconds, while read and write timeouts keep
    // OkHttp's defaults.
    return builder
        .connectTimeout(60, TimeUnit.SECONDS)
        .build()
}

private fun OkHttpClient.Builder.addChuckInterceptor(context: Context): OkHttpClient.Builder {
    val chuck = ChuckInterceptor(context)
        .showNotification(false)
    this.addInterceptor(chuck)
    return this
}

private fun OkHttpClient.Builder.addHttpLoggingInterceptor() : OkHttpClient.Builder {
    return this
}

private fun OkHttpClient.Builder.pinCertificates(
    baseUrl: String,
    certificatePinning: Boolean
): OkHttpClient.Builder {
    // Without the flag the builder passes through unchanged, leaving only the platform's normal
    // certificate checks.
    if (certificatePinning) {
        Certificates.pinCertificates(baseUrl, this)
    }
    return this
}

private fun OkHttpClient.Builder.addSentryHttpErrorInterceptor() : OkHttpClient.Builder {
    // HttpErrorInterceptor is added before the Sentry interceptor, so it wraps it and sees each
    // response after Sentry has handled it.
    this.addInterceptor(HttpErrorInterceptor())
    this.addInterceptor(SentryOkHttpInterceptor())
    return this
}
