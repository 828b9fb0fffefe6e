package it.quanolio.shopping.api

import it.quanolio.shopping.AppRun
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** The app's own Retrofit services (networkModule, with its interceptors) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {

    @Test
    fun createsAnAnonymousGuestAndReadsBackSignedUpOne() {
        AppRun.freshInstall()
        val api = AppRun.get<IQuanolioApi>()
        val anonymous = api.createAnonymousGuest().blockingGet()
        // The stand-in knows this guest: an unknown id gets 404.
        api.guestsIdRelationshipsSubscriptionsPutSingle(anonymous.id, emptyList()).blockingGet()
        // This id differs from the anonymous one and is expected to be unknown. runCatching keeps
        // the HttpException so its status code can be checked.
        val unknown = runCatching { api.guestsIdRelationshipsSubscriptionsPutSingle(anonymous.id + 100, emptyList()).blockingGet() }
        assertEquals(404, (unknown.exceptionOrNull() as HttpException).code())

        AppRun.signUpAndLogIn(email = "bo@example.com")
        val me = api.currentGuest.blockingGet()
        assertEquals("bo@example.com", me.email)
        // The logged-in guest is a separate account, not the anonymous guest created earlier on
        // the same api.
        assertNotEquals(anonymous.id, me.id)
    }
}
