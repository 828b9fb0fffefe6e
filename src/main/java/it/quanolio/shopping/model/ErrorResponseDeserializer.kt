/*
 * Turns an HTTP error body into an ErrorResponse by reading the code from the error object and the
 * per-key message arrays from error.message. A body without a readable error code yields null and
 * writes a non-fatal log entry holding the raw JSON.
 */
package it.quanolio.shopping.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.domain.common.usecase.error.ILogNonFataUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.lang.reflect.Type

class ErrorResponseDeserializer : JsonDeserializer<ErrorResponse>, KoinComponent {

    private val logNonFatal: ILogNonFataUseCase by inject()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ErrorResponse? {
        return try {
            val jo = json.asJsonObject
            val error = jo.getAsJsonObject("error")
            val code = error["code"].asString
            // Messages are parsed in their own try, so a body whose message is not an object of
            // string arrays still keeps its code, with null messages.
            try {
                val messages = error.getAsJsonObject("message").entrySet().map {
                    ErrorField(
                        key = it.key,
                        messages = it.value.asJsonArray.map { it.asString }
                    )
                }
                ErrorResponse(code, messages)
            } catch (ex: Throwable) {
                ErrorResponse(code, null)
            }
        } catch (ex: Throwable) {
            logNonFatal("FAILED TO PARSE HTTP ERROR TO API : $json")
            null
        }
    }

}
