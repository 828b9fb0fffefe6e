/*
 * Watches responses for a 401 while a session exists. Unless the error body marks it as a parking
 * error, it logs the user out and restarts through the injected auth adapter. The response is
 * handed back to the caller whether or not sign-out happens. Koin supplies the adapter, logger and
 * Gson lazily on first use.
 */
package it.quanolio.shopping.api.interceptors

import com.google.gson.Gson
import com.google.gson.JsonParseException
import it.quanolio.shopping.auth.AuthFacade
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import it.quanolio.shopping.model.ErrorResponse
import it.quanolio.shopping.model.isParkingError
import it.quanolio.shopping.util.FBUtills
import it.quanolio.shopping.util.events.IEventsLogger
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException
import java.net.HttpURLConnection

internal class SignOutInterceptor : Interceptor, KoinComponent {

    private val authFacadeAdapter by inject<IAuthFacadeAdapter>()
    private val eventLogger by inject<IEventsLogger>()
    private val gson by inject<Gson>()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val session = AuthFacade.getSession()
        // The session is read after the call returns, so a 401 that arrives while no session is
        // stored does not trigger sign-out.
        if (!session.isNullOrEmpty() && response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            // peekBody copies the body without consuming it, so downstream code can still read the
            // response.
            val output = response.peekBody(Long.MAX_VALUE).string()
            // An empty or non-JSON body gives null, which counts as not a parking error and signs out.
            val errorResponse = try {
                gson.fromJson(output, ErrorResponse::class.java)
            } catch (e: JsonParseException) {
                null
            }
            // A parking error does not end the session
            if (errorResponse?.isParkingError() != true) {
                timber.log.Timber.d("Signout after requesting: %s", response.request.url)
                // The lambda hands the invalid-session event logging and the Facebook profile
                // image reset to the adapter as part of logout.
                authFacadeAdapter.logOutAndRestart {
                    eventLogger.logInvalidSessionSignOut()
                    FBUtills.resetFacebookProfileImage()
                }
            }
        }
        return response
    }
}
