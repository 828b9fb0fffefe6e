/*
 * Checks how MapThrowableToApiErrorUseCase turns a throwable into an ApiError of a type and a
 * message. The fake getString answers "#<id>", so the error helper can build the expected ApiError
 * from a type and a string resource. The http and body helpers wrap a status code and a JSON error
 * envelope in the retrofit HttpException the mapper receives. Each test runs inside a fresh Koin
 * context whose ILogNonFataUseCase records every message in logged, and the last test counts what
 * the mapper logged there.
 */
package it.quanolio.shopping.domain.common.usecase.error

import it.quanolio.shopping.R
import it.quanolio.shopping.api.createGson
import it.quanolio.shopping.domain.common.model.ApiError
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.util.exceptions.ApiErrorType
import it.quanolio.shopping.util.exceptions.AuthError
import it.quanolio.shopping.util.exceptions.NotAvailableError
import it.quanolio.shopping.util.exceptions.ParkingClient
import it.quanolio.shopping.util.exceptions.ParkingServer
import it.quanolio.shopping.util.exceptions.PlaygroundBusy
import it.quanolio.shopping.util.exceptions.PlaygroundServer
import it.quanolio.shopping.util.exceptions.PlaygroundWrongCode
import it.quanolio.shopping.util.exceptions.ServerError
import it.quanolio.shopping.util.exceptions.SwitchPay
import it.quanolio.shopping.util.exceptions.Unknown
import it.quanolio.shopping.util.exceptions.UnknownHost
import it.quanolio.shopping.util.exceptions.ValidationError
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.net.UnknownHostException

class MapThrowableToApiErrorUseCaseTest {

    /**
     * JUnit creates a new test instance for each test method, so this list only holds messages
     * logged during the current test.
     */
    private val logged = mutableListOf<String>()

    /** Messages come back as "#<string id>", so each expectation names the resource it wants. */
    private val getString = object : IGetStringUseCase {
        override fun invoke(stringRes: Int) = "#$stringRes"
        // The format arguments are dropped, so an expectation never depends on the values the
        // mapper fills in.
        override fun invoke(stringRes: Int, vararg formatArgs: Any) = "#$stringRes"
        override fun invoke(word: PluralWord, pluralType: PluralType) = word.toString()
    }

    /**
     * The mapper gets the app's own Gson from createGson, so the error bodies here are parsed as
     * they are in the app.
     */
    private val mapThrowable = MapThrowableToApiErrorUseCase(getString, createGson())

    @Before
    fun setUp() {
        // The logger is the only binding in this context. tearDown's stopKoin is needed because
        // startKoin fails when a context is already running, which would break the second test.
        startKoin { modules(module { single<ILogNonFataUseCase> { object : ILogNonFataUseCase { override fun invoke(message: String) { logged += message } } } }) }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Response.error accepts only codes of 400 and above, which covers every status used here.
     */
    private fun http(code: Int, body: String) =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    /**
     * For example, body("X") yields {"error":{"code":"X","message":{}}}. The message object maps
     * field names to lists of texts and is empty unless given.
     */
    private fun body(code: String, messages: String = "{}") = """{"error":{"code":"$code","message":$messages}}"""

    private fun error(type: ApiErrorType, message: Int) = ApiError(type, "#$message")

    @Test
    fun noConnectionAndNonHttpFailuresGetTheirOwnTypes() {
        // UnknownHostException extends IOException, yet the two map to different types, so a
        // missing host is told apart from other IO failures.
        assertEquals(error(UnknownHost, R.string.error_connection_try_again), mapThrowable(UnknownHostException("api")))
        assertEquals(error(Unknown, R.string.error_unknown_try_again), mapThrowable(IOException("reset")))
    }

    @Test
    fun validationErrorShowsTheServersFirstActionTypeMessage() {
        val withActionType = body("VALIDATION", """{"email":["taken"],"action_type":["Already checked in today","second"]}""")
        // Only the first action_type text is shown. The "email" list and the second entry are
        // ignored.
        assertEquals(ApiError(ValidationError, "Already checked in today"), mapThrowable(http(422, withActionType)))
        val otherFieldOnly = body("VALIDATION", """{"email":["taken"]}""")
        // Without an action_type entry the validation error keeps its type but falls back to the
        // generic unknown-error text.
        assertEquals(error(ValidationError, R.string.error_unknown_try_again), mapThrowable(http(422, otherFieldOnly)))
    }

    @Test
    fun playgroundCodesPickTheirTypeByStatus() {
        val playground = body("REDEEM-PLAYGROUND-DISPLAY-ERROR")
        // One playground code gives three types depending on the status: 422 is a wrong code, 429
        // a busy queue and 502 a server fault.
        assertEquals(error(PlaygroundWrongCode, R.string.switchpay_wrong_code), mapThrowable(http(422, playground)))
        assertEquals(error(PlaygroundBusy, R.string.please_wait_for_the_queue), mapThrowable(http(429, playground)))
        assertEquals(error(PlaygroundServer, R.string.error_switch_pay_try_again), mapThrowable(http(502, playground)))
        // A playground code with another status falls through to the plain HTTP mapping.
        assertEquals(error(ServerError, R.string.error_server_try_again), mapThrowable(http(500, playground)))
    }

    @Test
    fun switchPayAndParkingCodesGetServiceErrors() {
        assertEquals(error(SwitchPay, R.string.error_switch_pay_try_again), mapThrowable(http(502, body("SWITCH-PAY-DOWN"))))
        assertEquals(error(ParkingServer, R.string.error_parking_try_again), mapThrowable(http(502, body("PARKING-SERVER"))))
        // PARKING-TOKEN is a client error for both 401 and 403.
        assertEquals(error(ParkingClient, R.string.error_parking_try_again), mapThrowable(http(401, body("PARKING-TOKEN"))))
        assertEquals(error(ParkingClient, R.string.error_parking_try_again), mapThrowable(http(403, body("PARKING-TOKEN"))))
    }

    @Test
    fun otherHttpErrorsMapByStatusEvenWithoutAReadableBody() {
        // A 401 whose code isn't a parking code becomes AuthError with the generic text.
        assertEquals(error(AuthError, R.string.error_unknown_try_again), mapThrowable(http(401, body("SESSION-EXPIRED"))))
        // A 502 with an empty body can't be parsed, yet it still maps by status alone, to
        // NotAvailableError.
        assertEquals(error(NotAvailableError, R.string.error_server_try_again), mapThrowable(http(502, "")))
        // A 503 body without the "error" envelope maps like any other 5xx status.
        assertEquals(error(ServerError, R.string.error_server_try_again), mapThrowable(http(503, """{"message":"Service Unavailable"}""")))
        // Exactly one of the three failures above reaches the logger, since logged starts empty
        // for this test.
        assertEquals(1, logged.size)
    }
}
