/*
 * Shows simple one-button dialogs for errors and turns SMS-sending failures into user messages
 * from the status code or from substrings in a 422 body. The two SMS overloads apply the same
 * mapping, one to a Retrofit Response and one to an HttpException.
 */
package it.quanolio.shopping.api.errors

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.auth.VerifyRequestResponse
import retrofit2.HttpException
import retrofit2.Response
import java.nio.charset.Charset

/**
 * An object containing custom dialogs
 */
object AlertDialogFacade {

    fun showAlert(context: Context, title: String, message: String) {
        // The default button action only dismisses the dialog.
        showAlert(context, title, message, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
    }

    fun showAlert(context: Context, title: String, message: String, listener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, listener)
                .show()
    }

    fun showInternetErrorAlert(context: Context) {
        val title = context.getString(R.string.error_occurred)
        val message = context.getString(R.string.error_connection_try_again)
        showAlert(context, title, message)
    }

    fun showSmsSendingErrorAlert(context: Activity, response: Response<VerifyRequestResponse>) {
        // This message stays when no rule matches, for example for a 404 or for a 422 body
        // containing none of the checked substrings.
        var message : String = context.getString(R.string.error_unknown_try_again)

        if (response.code() == 422 && response.errorBody() != null) {
            try {
                // An OkHttp response body can be read only once, so reading it here consumes it
                // for any later reader.
                val responseBody = String(response.errorBody()!!.bytes(), Charset.forName("UTF-8"))
                when {
                    // "already_in_use" is checked first, so a body that also contains "invalid"
                    // still shows the in-use message.
                    responseBody.contains("already_in_use") -> message = context.getString(R.string.error_phone_number_in_use)
                    responseBody.contains("invalid") ||
                            responseBody.contains("validation.phone") -> message = context.getString(R.string.error_phone_number_invalid)
                }
            } catch (e: Exception) {
                // If the body cannot be read, the stack trace is printed and the generic unknown
                // message is shown.
                e.printStackTrace()
            }
        } else when {
            response.code() == 429 -> message = context.getString(R.string.error_sms_too_many_requests)
            // Any status of 500 or above, such as 503, gets the server message.
            response.code() >= 500 -> message = context.getString(R.string.error_sms_server)
        }

        val title = context.getString(R.string.error_sending_sms)

        showAlert(context, title, message)
    }

    fun showSmsSendingErrorAlert(context: Activity, httpException: HttpException) {
        var message = context.getString(R.string.error_unknown_try_again)
        // A null response() makes this condition false, so the status-code branch below is used
        // instead.
        if (httpException.code() == 422 && httpException.response()?.errorBody() != null) {
            try {
                val responseBody = String(httpException.response()?.errorBody()!!
                    .bytes(), Charset.forName("UTF-8"))
                when {
                    responseBody.contains("already_in_use") -> message = context.getString(R.string.error_phone_number_in_use)
                    responseBody.contains("invalid") ||
                            responseBody.contains("validation.phone") -> message = context.getString(R.string.error_phone_number_invalid)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else when {
            httpException.code() == 429 -> message = context.getString(R.string.error_sms_too_many_requests)
            httpException.code() >= 500 -> message = context.getString(R.string.error_sms_server)
        }

        val title = context.getString(R.string.error_sending_sms)

        showAlert(context, title, message)
    }
}
