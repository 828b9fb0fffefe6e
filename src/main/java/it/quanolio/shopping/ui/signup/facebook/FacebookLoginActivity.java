/*
 * Runs a Facebook login that asks for the email permission and turns its outcome into navigation.
 * onStart creates the CallbackManager, registers this activity as the callback and starts the
 * login. onActivityResult hands the result to that manager, which then calls onSuccess, onCancel
 * or onError. onSuccess checks the token with the verify endpoint and opens SignInSignUpActivity,
 * sharing the token through the injected manager. Every failure path goes back to MainActivity
 * with coming_from set to "phoneNumber".
 */
package it.quanolio.shopping.ui.signup.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import it.quanolio.shopping.R;
import it.quanolio.shopping.api.quanolio.IQuanolioApi;
import it.quanolio.shopping.api.errors.AlertDialogFacade;
import it.quanolio.shopping.api.model.auth.VerifyRequestInput;
import it.quanolio.shopping.api.model.auth.VerifyRequestResponse;
import it.quanolio.shopping.delegate.ISupportProgressDialogDelegate;
import it.quanolio.shopping.delegate.ProgressDialogDelegate;
import it.quanolio.shopping.main.MainActivity;
import it.quanolio.shopping.ui.signup.ISignInSignUpManager;
import it.quanolio.shopping.ui.signup.holder.SignInSignUpActivity;
import it.quanolio.shopping.util.SharedPrefs;
import it.quanolio.shopping.util.exceptions.ExceptionsKt;
import it.quanolio.shopping.util.exceptions.ResponseStatus;

import java.util.Arrays;
import java.util.Set;

import org.koin.java.KoinJavaComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookLoginActivity extends AppCompatActivity implements FacebookCallback<LoginResult>
{
    /**
     * Created in onStart, so onActivityResult relies on onStart having run first; otherwise this
     * is still null.
     */
    private CallbackManager callbackManager;
    /**
     * Resolved from Koin when the activity is built; it carries the Facebook token and phone
     * digits over to SignInSignUpActivity.
     */
    private final ISignInSignUpManager manager = KoinJavaComponent.get(ISignInSignUpManager.class);

    /**
     * Per-instance guard: a recreated activity starts at false and begins a new login.
     */
    private boolean hasAttemptedLoginOnStartup = false;

    private void saveFacebookUserID(LoginResult loginResult)
    {
        // Save the information associated to the Facebook token in preferences
        String userId = loginResult.getAccessToken().getUserId();
        // Stored before the verify call, so this id remains even if verification later fails;
        // EmailIntent reads it to report the login type.
        SharedPrefs.put(SharedPrefs.Key.FacebookUserId_TAG, userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, none of the FacebookCallback methods below would be called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Navigation also happens here because onError and the verify error dialogs route through
        // this path.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("coming_from", "phoneNumber");
        startActivity(i);
        finish();
    }

    @Override
    public void onCancel()
    {
        Toast.makeText(this, R.string.facebook_login_canceled, Toast.LENGTH_LONG).show();

        Intent i = new Intent(FacebookLoginActivity.this, MainActivity.class);
        i.putExtra("coming_from", "phoneNumber");
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);

        FacebookSdk.setAutoInitEnabled(true);

        // Only finishes this screen, unlike back, which also starts MainActivity.
        findViewById(R.id.return_button).setOnClickListener(view -> finish());

    }

    @Override
    public void onError(FacebookException exception)
    {
        Toast.makeText(this,
                getString(R.string.facebook_login_failed) + exception.getLocalizedMessage(),
                Toast.LENGTH_LONG)
                .show();

        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("coming_from", "phoneNumber");
        startActivity(i);
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // We need this flag to guarantee this code will be executed
        // only one time in FacebookLoginActivity's lifecycle
        if (hasAttemptedLoginOnStartup)
        {
            return;
        }

        hasAttemptedLoginOnStartup = true;

        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, this);
        // Runs once per instance because of the guard above; the retry dialog in onSuccess calls
        // this again directly.
        loginManager.logInWithReadPermissions(this, Arrays.asList("email"));
    }

    @Override
    public void onSuccess(LoginResult loginResult)
    {
        // Check in which permissions have been granted.
        Set<String> declinedPermissions = loginResult.getAccessToken().getPermissions();

        saveFacebookUserID(loginResult);

        if (!declinedPermissions.isEmpty() && declinedPermissions.contains("email"))
        {
            ISupportProgressDialogDelegate progressDialogDelegate = new ProgressDialogDelegate(FacebookLoginActivity.this);
            // Each outcome of the call below dismisses this dialog: directly on the two handled
            // statuses, and in the alert button handlers otherwise.
            progressDialogDelegate.show();

            // Only the Facebook token is sent; the server identifies the user from it.
            VerifyRequestInput body = new VerifyRequestInput(
                    null,
                    null,
                    null,
                    loginResult.getAccessToken().getToken());

            Call<VerifyRequestResponse> call = KoinJavaComponent.<IQuanolioApi>get(IQuanolioApi.class).verifyPost(body);

            call.enqueue(new Callback<VerifyRequestResponse>()
            {
                @Override
                public void onResponse(Call<VerifyRequestResponse> call, Response<VerifyRequestResponse> response)
                {
                    // The response is mapped to a status: VALIDATION_ERROR means the account has
                    // no phone number, SUCCESS means a code was sent to a number.
                    ResponseStatus status = ExceptionsKt.toResponseStatus(response);

                    if (status == ResponseStatus.VALIDATION_ERROR)
                    {
                        // Go to SignInSignUp activity, setting PhoneNumber is not existent
                        Intent i = new Intent(getApplicationContext(), SignInSignUpActivity.class);
                        manager.setFbToken(loginResult.getAccessToken().getToken());
                        i.putExtra("coming_from", "Facebook");
                        // has_number false tells the next screen to ask for a phone number.
                        i.putExtra("has_number", false);

                        progressDialogDelegate.dismiss();

                        startActivity(i);
                        finish();
                    }
                    else if (status == ResponseStatus.SUCCESS)
                    {
                        Intent i = new Intent(getApplicationContext(), SignInSignUpActivity.class);
                        manager.setFbToken(loginResult.getAccessToken().getToken());
                        i.putExtra("coming_from", "Facebook");

                        // getSentTo holds the digits of the number the code was sent to; they are
                        // given both to the manager and as the "lastDigits" extra.
                        String sentTo = response.body().getSentTo();
                        i.putExtra("has_number", true);
                        manager.setLastDigitsOfThePhoneNumber(sentTo);
                        i.putExtra("lastDigits", sentTo);

                        progressDialogDelegate.dismiss();

                        startActivity(i);
                        finish();
                    }
                    else
                    {
                        // Any other status shows a generic error; the button dismisses both
                        // dialogs and calls onBackPressed, which returns to MainActivity.
                        AlertDialogFacade.INSTANCE
                                .showAlert(FacebookLoginActivity.this, getString(R.string.error_occurred), getString(R.string.error_unknown_try_again),
                                        (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                            progressDialogDelegate.dismiss();
                                            onBackPressed();
                                        });
                    }
                }

                @Override
                public void onFailure(Call<VerifyRequestResponse> call, Throwable t)
                {
                    // On a network or conversion failure, the message resource is chosen from the
                    // Throwable; the button leads back the same way as above.
                    AlertDialogFacade.INSTANCE
                            .showAlert(FacebookLoginActivity.this, getString(R.string.error_occurred),
                                    getString(ExceptionsKt.getUIErrorMessageRes(t)),
                                    (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                        progressDialogDelegate.dismiss();
                                        onBackPressed();
                                    });
                }
            });
        }
        else
        {
            // Facebook email permission declined
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error_occurred)
                    .setMessage(R.string.facebook_error_message)
                    .setPositiveButton(R.string.try_again, (dialogInterface, i) -> LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"))).show();
        }
    }
}
