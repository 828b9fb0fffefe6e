/*
 * Parses error bodies with ErrorResponseDeserializer registered in a Gson. A logger that records
 * its messages is registered in Koin so the test can count what gets logged. One test checks the
 * code and the per-field messages. The other checks a message that is not an object, and a missing
 * code, which parses to null.
 */
package it.quanolio.shopping.model

import com.google.gson.GsonBuilder
import it.quanolio.shopping.domain.common.usecase.error.ILogNonFataUseCase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class ErrorResponseDeserializerTest {

    /**
     * Every message passed to the logger is recorded here, so the count can be asserted after
     * parsing.
     */
    private val logged = mutableListOf<String>()
    private val gson = GsonBuilder().registerTypeAdapter(ErrorResponse::class.java, ErrorResponseDeserializer()).create()

    @Before
    fun setUp() {
        startKoin { modules(module { single<ILogNonFataUseCase> { object : ILogNonFataUseCase { override fun invoke(message: String) { logged += message } } } }) }
    }

    @After
    fun tearDown() = stopKoin()

    private fun parse(json: String) = gson.fromJson(json, ErrorResponse::class.java)

    @Test
    fun errorBodyKeepsCodeAndMessagesPerField() {
        val error = parse("""{"error":{"code":"VALIDATION","message":{"email":["taken","invalid"],"phone":["short"]}}}""")
        assertEquals("VALIDATION", error.errorCode)
        // Each field of the message object becomes an ErrorField with its list, in the body's
        // order.
        assertEquals(listOf(ErrorField("email", listOf("taken", "invalid")), ErrorField("phone", listOf("short"))), error.errorMessages)
    }

    @Test
    fun oddMessagesKeepTheCodeAndMissingCodeGivesNullAndIsLogged() {
        val error = parse("""{"error":{"code":"PARKING_CLIENT","message":"not an object"}}""")
        assertEquals("PARKING_CLIENT", error.errorCode)
        // A string message gives null messages but keeps the code.
        assertNull(error.errorMessages)
        assertEquals(true, error.isParkingError())
        assertNull(parse("""{"error":{"message":{}}}"""))
        // One log in total across both parses means the string message logged nothing and the
        // missing code logged once.
        assertEquals(1, logged.size)
    }
}
