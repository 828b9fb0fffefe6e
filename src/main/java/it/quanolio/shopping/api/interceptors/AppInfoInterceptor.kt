/*
 * Adds client-identification headers to every outgoing OkHttp request, then passes it down the
 * chain. The values come from a string resource, the Android build properties, a strategy
 * singleton and the default locale list. Each header() call replaces any header of the same name
 * that the caller already set.
 */
package it.quanolio.shopping.api.interceptors

import android.content.Context
import android.os.Build
import android.os.LocaleList
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

internal class AppInfoInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original: Request = chain.request()

        // The method and body are copied from the original, so only the headers differ.
        val requestBuilder: Request.Builder = original.newBuilder()
            .header(
                "User-Agent",
                context.getString(R.string.QUANOLIO_USER_AGENT) + " " + Build.VERSION.RELEASE
            )
             .header(
                "Accept",
                 "application/json"
             )
            .header("X-App-Version-Code", "2022.40")
            .header("X-Api-Key", AppStrategiesFactory.getInstance().mallGroupStrategy.xApiKey?:"")
            .header("X-Device-Name", Build.MANUFACTURER + " " + Build.MODEL)
            .header("Accept-Language", language)
            .header("X-Platform", "ANDROID")
            .method(original.method, original.body)

        val request = requestBuilder.build()
        return chain.proceed(request)
    }

    private val language: String
        get() {
            val loc: String
            // Lists every locale in the user's preference order as comma-separated BCP 47 tags,
            // for example "it-IT,en-US", not just the first one.
            loc = LocaleList.getDefault().toLanguageTags()
            return loc
        }
}
