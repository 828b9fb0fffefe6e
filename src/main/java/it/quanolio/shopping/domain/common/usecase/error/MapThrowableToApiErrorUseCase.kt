/*
 * Turns a Throwable into an ApiError holding a type and a localized message. Unknown-host failures
 * become a connection error, and anything that is not a Retrofit HttpException becomes Unknown.
 * For HTTP failures the error body is parsed with Gson into an ErrorResponse. A few pairs of error
 * code and HTTP error kind get dedicated playground, switch-pay or parking types, and everything
 * else goes through handleOtherHttpError.
 */
package it.quanolio.shopping.domain.common.usecase.error

import com.google.gson.Gson
import com.google.gson.JsonParseException

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.ApiError
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.model.ErrorResponse
import it.quanolio.shopping.model.isParkingError
import it.quanolio.shopping.util.exceptions.AuthError
import it.quanolio.shopping.util.exceptions.ForbiddenError
import it.quanolio.shopping.util.exceptions.NotAvailableError
import it.quanolio.shopping.util.exceptions.ParkingClient
import it.quanolio.shopping.util.exceptions.ParkingServer
import it.quanolio.shopping.util.exceptions.PlaygroundBusy
import it.quanolio.shopping.util.exceptions.PlaygroundServer
import it.quanolio.shopping.util.exceptions.PlaygroundWrongCode
import it.quanolio.shopping.util.exceptions.ServerError
import it.quanolio.shopping.util.exceptions.SwitchPay
import it.quanolio.shopping.util.exceptions.TooManyRequestsError
import it.quanolio.shopping.util.exceptions.Unknown
import it.quanolio.shopping.util.exceptions.UnknownHost
import it.quanolio.shopping.util.exceptions.ValidationError
import it.quanolio.shopping.util.exceptions.getErrorMessageOnce
import it.quanolio.shopping.util.exceptions.isOfType
import it.quanolio.shopping.util.exceptions.toHttpErrorType

import java.net.UnknownHostException

import retrofit2.HttpException

class MapThrowableToApiErrorUseCase(
    private val getString: IGetStringUseCase,
    private val gson: Gson
) : IMapThrowableToApiErrorUseCase {

    override operator fun invoke(throwable: Throwable) = when (throwable) {
        is UnknownHostException -> ApiError(
            type = UnknownHost,
            message = getString(R.string.error_connection_try_again)
        )
        is HttpException ->  {
            // A malformed body yields null instead of throwing, so every HTTP failure still
            // produces an ApiError.
            val response = try {
                gson.fromJson(throwable.getErrorMessageOnce(), ErrorResponse::class.java)
            } catch (e: JsonParseException) {
                null
            }
            when {
                // An unparsable body gets a placeholder ErrorResponse, so the generic path still
                // derives type and message.
                response == null -> handleOtherHttpError(throwable, ErrorResponse("COULDN'T PARSE ERROR", null))
                // Branches are checked top-down and the first match wins. For example, a code
                // containing PLAYGROUND-DISPLAY with a ValidationError becomes
                // PlaygroundWrongCode.
                response.isPlaygroundError() && throwable.isOfType(ValidationError) -> ApiError(
                    type = PlaygroundWrongCode,
                    message = getString(R.string.switchpay_wrong_code)
                )
                response.isPlaygroundError() && throwable.isOfType(TooManyRequestsError) -> ApiError(
                    type = PlaygroundBusy,
                    message = getString(R.string.please_wait_for_the_queue)
                )
                response.isPlaygroundError() && throwable.isOfType(NotAvailableError) -> ApiError(
                    type = PlaygroundServer,
                    message = getString(R.string.error_switch_pay_try_again)
                )
                // Switch-pay unavailability shares the playground-server message string but gets
                // its own SwitchPay type.
                response.isSwitchPayError() && throwable.isOfType(NotAvailableError) -> ApiError(
                    type = SwitchPay,
                    message = getString(R.string.error_switch_pay_try_again)
                )
                response.isParkingError() && throwable.isOfType(NotAvailableError) -> ApiError(
                    type = ParkingServer,
                    message = getString(R.string.error_parking_try_again)
                )
                // Auth and forbidden errors on a parking code become ParkingClient and share the
                // parking server message.
                response.isParkingError() && throwable.isOfType(AuthError, ForbiddenError) -> ApiError(
                    type = ParkingClient,
                    message = getString(R.string.error_parking_try_again)
                )
                else -> handleOtherHttpError(throwable, response)
            }
        }
        else -> ApiError(
            type = Unknown,
            message = getString(R.string.error_unknown_try_again)
        )
    }

    /**
     * The type always comes from toHttpErrorType; only the message varies. It starts as the
     * unknown-error string. A validation error then takes the first non-empty action_type message,
     * and a server or not-available check runs last, overriding any earlier choice.
     */
    private fun handleOtherHttpError(e: HttpException, response: ErrorResponse): ApiError {
        var message = getString(R.string.error_unknown_try_again)
        if (e.isOfType(ValidationError)) {
            val actionTypeError = response.errorMessages
                ?.firstOrNull { it.key == "action_type" }
                ?.messages
                ?.firstOrNull()

            if (!actionTypeError.isNullOrEmpty()) {
                message = actionTypeError
            }
        }
        if (e.isOfType(ServerError, NotAvailableError)) {
            message = getString(R.string.error_server_try_again)
        }

        return ApiError(type = e.toHttpErrorType(), message = message)
    }

    /**
     * Both checks are substring matches, so the marker may appear anywhere in errorCode.
     */
    private fun ErrorResponse.isPlaygroundError() = errorCode.contains("PLAYGROUND-DISPLAY")
    private fun ErrorResponse.isSwitchPayError() = errorCode.contains("SWITCH-PAY")
}
