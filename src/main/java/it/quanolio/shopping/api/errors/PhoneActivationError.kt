/*
 * Wraps an activation failure as its cause and picks a user-facing string resource from the HTTP
 * status, or from a failed host lookup.
 */
package it.quanolio.shopping.api.errors

import androidx.annotation.StringRes
import it.quanolio.shopping.R
import retrofit2.HttpException
import java.net.UnknownHostException

class PhoneActivationError : Throwable {

    @StringRes
    val errorMessageRes : Int

    constructor(throwable: Throwable) : super(throwable) {
        // For example, 422 maps to the missing-code message, 401 to the wrong-code message, 503 to
        // the server message, and 404 keeps this default.
        var errorMessageRes = R.string.error_unknown_try_again
        if (throwable is HttpException) {
            val statusCode = throwable.code()
            when {
                statusCode == 422 -> {
                    errorMessageRes = R.string.error_missing_sms_code
                }

                statusCode == 401 -> {
                    errorMessageRes = R.string.error_wrong_sms_code
                }

                statusCode in 500..599 -> {
                    errorMessageRes = R.string.error_server_sms_code
                }
            }
        } else if(throwable is UnknownHostException) {
            // An UnknownHostException, which is raised when the host name cannot be resolved, is
            // shown as a connection problem.
            errorMessageRes = R.string.error_connection_try_again
        }
        this.errorMessageRes = errorMessageRes
    }

}
