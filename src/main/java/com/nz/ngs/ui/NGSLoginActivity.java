/*
 * Full-screen phone-number login screen that asks the server for an OTP, verifies it and reports
 * the outcome as a plain string to a static NgsLoginUIObserver. onCreate builds a Google
 * credentials client and opens the phone-number hint picker, whose choice comes back through
 * onActivityResult into the mobile field; it also wires the login button. A click normalizes the
 * number to 12 digits and calls NgsSDK.NgsModule.otpLoginUser. initiateOtpFlow then shows the OTP
 * screen, either when an SMS OTP arrives or 30 seconds after a 200 reply. The Next button checks
 * the four digits and calls verifyOTPLogin, and each outcome ends by calling the listener and
 * finishing the activity.
 */
package com.nz.ngs.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nz.ngs.NgsSDK;
import com.nz.ngs.model.NgsRegisterUserModel;
import com.nz.ngs.observers.NgsGenerateOtpResponseObserver;
import com.nz.ngs.observers.NgsLoginUIObserver;
import com.nz.ngs.observers.NgsRegisterResponseObserver;
import com.nz.ngs.observers.NgsSendSMSResponseObserver;
import com.nz.ngs.utils.NgsConstants;
import com.nz.ngs.utils.NgsUtils;
import com.nz.ngs.utils.ProgressBarHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class NGSLoginActivity extends AppCompatActivity {

    /**
     * Request code that ties the picker started in requestHint to the RESOLVE_HINT branch of
     * onActivityResult.
     */
    private static final int RESOLVE_HINT = 1001;
    /**
     * Credentials client built in onCreate; requestHint uses it, so it has to be built before that
     * call.
     */
    private GoogleApiClient apiClient;
    private LinearLayout loginLayout, otpLayout;
    /**
     * Static, so a listener bound through bindContestListener is seen by whichever instance the
     * system starts. Every exit path, including back press, calls it directly, so it must be bound
     * before the screen is shown.
     */
    private static NgsLoginUIObserver mLoginListener;
    private static NGSLoginActivity sInstance;
    /**
     * Spinner shown from the login click until the OTP screen appears; initiateOtpFlow sets it to
     * null, which also marks that the OTP screen is already up.
     */
    private ProgressBarHandler mProgress;
    private EditText edtMobNo;
    private String serverOtp;
    private String serverOtpId;
    /**
     * Number after the click handler has added the 91 prefix; it is later sent together with the
     * OTP to verifyOTPLogin.
     */
    private String enteredMobileNumber;

    /**
     * Returns a cached instance and creates it on the first call; bindContestListener writes a
     * static field, so the listener it sets is shared with the running activity.
     */
    public static NGSLoginActivity getInstance() {
        if (sInstance == null) {
            sInstance = new NGSLoginActivity();
        }
        return sInstance;
    }

    public void bindContestListener(NgsLoginUIObserver mListener) {
        mLoginListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Color 0 is fully transparent ARGB, so the window background is transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The layout is looked up by the name ngs_log_in_activity and the type layout through
        // NgsUtils.getResId; the view ids below are resolved the same way.
        setContentView(NgsUtils.getResId(NGSLoginActivity.this, "ngs_log_in_activity", "layout"));
        mProgress = new ProgressBarHandler(this);

        // enableAutoManage ties the client's connection to this activity's lifecycle; connection
        // failures are only logged, so the user can still type a number by hand.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Auth.CREDENTIALS_API)
                .enableAutoManage(this /* FragmentActivity */,
                        new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                                NgsUtils.printLog("e", "Client connection failed: " + connectionResult.getErrorMessage());
                            }
                        })
                .build();

        /** ========= SMS handling ========= */
        NgsConstants.SMS_HASH_SECRET_VALUE = getIntent().getStringExtra("SmsHashKey");
        // The two containers found here are toggled between the number-entry screen and the OTP
        // screen.
        otpLayout = (LinearLayout) findViewById(NgsUtils.getResId(NGSLoginActivity.this,
                "otp_main_lin", "id"));
        loginLayout = (LinearLayout) findViewById(NgsUtils.getResId(NGSLoginActivity.this,
                "login_main_lin", "id"));

        // Opens the hint picker at once; its result arrives later in onActivityResult and fills
        // edtMobNo, which is looked up further down in this method.
        requestHint();
        // The screen starts on number entry with the OTP screen hidden, whatever visibility the
        // layout file sets.
        if (otpLayout.getVisibility() == View.VISIBLE) {
            otpLayout.setVisibility(View.GONE);
        }
        if (loginLayout.getVisibility() == View.GONE) {
            loginLayout.setVisibility(View.VISIBLE);
        }
        /* Mobile number handling */
        edtMobNo = (EditText) findViewById(NgsUtils.getResId(NGSLoginActivity.this,
                "login_mob_no", "id"));
        Button loginBtn = (Button) findViewById(NgsUtils.getResId(NGSLoginActivity.this,
                "login_btn", "id"));

        // Each branch either sends the OTP request or reports an error string to the listener and
        // closes the screen; the spinner is shown first and hidden on each error path.
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "";
                mProgress.show();
                enteredMobileNumber = edtMobNo.getText().toString();
                // Empty input falls to the blank-number branch at the end.
                if (enteredMobileNumber.length() > 0) {
                    // Any length other than 12 gets the 91 prefix: a 10-digit entry becomes 12
                    // digits and passes, while an 11-digit entry becomes 13 and fails the length
                    // test below.
                    if (enteredMobileNumber.length() != 12) {
                        enteredMobileNumber = "91" + enteredMobileNumber;
                    }
                    // Both NgsUtils.isValidMobileNo and an exact length of 12 must hold before the
                    // OTP request is sent.
                    if (NgsUtils.isValidMobileNo(enteredMobileNumber) &&
                            (enteredMobileNumber.length() == 12)) {
                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "---- mobile number :: " + enteredMobileNumber);

                        HashMap<String, String> mHashMap = new HashMap<>();
                        mHashMap.put("mobile", enteredMobileNumber);
                        // appHash carries the SmsHashKey extra that onCreate copied into
                        // NgsConstants.SMS_HASH_SECRET_VALUE; if the launching intent lacks that
                        // extra, the value is null.
                        mHashMap.put("appHash", NgsConstants.SMS_HASH_SECRET_VALUE);
                        // Two callbacks: the first gets the server's answer to the OTP request,
                        // the second gets an OTP read from SMS and calls initiateOtpFlow directly.
                        NgsSDK.NgsModule.otpLoginUser(mHashMap,
                                new NgsGenerateOtpResponseObserver() {
                                    @Override
                                    public void onResponse(int status, String message, ArrayList<NgsRegisterUserModel> registerUserModel) {
                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "statusCode:" + status + " Message:" + message);
                                        // On 200 the spinner stays up and the OTP screen is
                                        // delayed by 30 seconds, so an SMS OTP that arrives within
                                        // that window opens the screen already pre-filled.
                                        if (status == 200) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // mProgress is null once initiateOtpFlow has run, so
                                                    // if the SMS callback already opened the OTP screen
                                                    // this timer does nothing. Otherwise the screen
                                                    // opens with an empty OTP, which sends Next down the
                                                    // typed-OTP branch.
                                                    if (mProgress != null) {
                                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "---- Call OTP Flow :: Hide mProgressBar ---- ");
                                                        initiateOtpFlow(""); // Still not received OTP from SMS
                                                    } else {
                                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "---- mProgressBar is null ---- ");
                                                    }
                                                }
                                            }, 30000L);
                                        } else {
                                            if (mProgress != null) {
                                                mProgress.hide();
                                            }
                                            // Any status other than 200 is reported as Failure and
                                            // the screen closes.
                                            mLoginListener.onResponse("Failure");
                                            finish();
                                        }
                                    }
                                }, new NgsSendSMSResponseObserver() {
                                    @Override
                                    public void onResponse(String otpFromSMS) {
                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "NgsSendSMSResponseObserver :: Otp received");
                                        // Passes the SMS OTP on; initiateOtpFlow pre-fills the
                                        // fields only when it is exactly four characters long.
                                        initiateOtpFlow(otpFromSMS);
                                    }
                                });
                    } else {
                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "---- Not a valid mobile number ---- ");
                        if (mProgress != null) {
                            mProgress.hide();
                        }
                        message = "Mobile number is not valid";
                        mLoginListener.onResponse(message);
                        finish();
                    }
                } else {
                    NgsUtils.printLog("e", "NGSLoginActivity :: " + "---- Mobile number cannot be blank ---- ");
                    if (mProgress != null) {
                        mProgress.hide();
                    }
                    message = "Mobile number is blank";
                    mLoginListener.onResponse(message);
                    finish();
                }
            }
        });
    }

    private void initiateOtpFlow(String otpFromSMS) {
        // Nulling the spinner is the condition the pending 30-second fallback checks, so once this
        // has run the timer no longer calls this method.
        if (mProgress != null) {
            mProgress.hide();
            mProgress = null;
        }
        if (loginLayout.getVisibility() == View.VISIBLE) {
            loginLayout.setVisibility(View.GONE);
        }
        if (otpLayout.getVisibility() == View.GONE) {
            otpLayout.setVisibility(View.VISIBLE);
        }
        // The four single-character fields are looked up after the OTP layout is made visible, and
        // the Next listener captures them.
        final EditText mOtpOneField = (EditText) findViewById(NgsUtils.getResId(NGSLoginActivity.this, "otp_one_edit_text", "id"));
        final EditText mOtpTwoField = (EditText) findViewById(NgsUtils.getResId(NGSLoginActivity.this, "otp_two_edit_text", "id"));
        final EditText mOtpThreeField = (EditText) findViewById(NgsUtils.getResId(NGSLoginActivity.this, "otp_three_edit_text", "id"));
        final EditText mOtpFourField = (EditText) findViewById(NgsUtils.getResId(NGSLoginActivity.this, "otp_four_edit_text", "id"));
        // Captured copy of the SMS OTP; it is empty when the timer made the call, and that choice
        // decides the branch taken in the Next handler.
        final String otpText = otpFromSMS;

        // Only a four-character OTP is split into one character per field; an empty value or one
        // of another length leaves the fields for manual entry.
        if (!TextUtils.isEmpty(otpFromSMS) &&
                otpFromSMS.length() == 4) {
            mOtpOneField.setText(String.valueOf(otpFromSMS.charAt(0)));
            mOtpTwoField.setText(String.valueOf(otpFromSMS.charAt(1)));
            mOtpThreeField.setText(String.valueOf(otpFromSMS.charAt(2)));
            mOtpFourField.setText(String.valueOf(otpFromSMS.charAt(3)));
        } else {
            NgsUtils.printLog("e", "NGSLoginActivity :: " + "OTP is blank...Still not received from SMS");
        }
        Button otpNextBtn = (Button) findViewById(NgsUtils.getResId(NGSLoginActivity.this, "otp_next_btn", "id"));
        // Setting the listener again on a later call replaces the earlier one, so only the most
        // recent otpText is used.
        otpNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fullOtp = "";
                NgsUtils.printLog("e", "NGSLoginActivity :: " + "Next Button clicked");
                // Joins the fields in order: fields holding 1, 2, 3 and 4 give 1234, and an empty
                // field simply shortens the result.
                fullOtp = mOtpOneField.getText().toString() +
                        mOtpTwoField.getText().toString() +
                        mOtpThreeField.getText().toString() +
                        mOtpFourField.getText().toString();
                NgsUtils.printLog("e", "NGSLoginActivity :: " + "OTP from SMS and OTP Entered");

                // No SMS OTP, so the typed value is sent to the server as it is and the returned
                // status decides the outcome.
                if (otpText.length() == 0) {
                    /******************* Call the Login API directly as the OTP is still not found from SMS *********************/
                    NgsUtils.printLog("e", "NGSLoginActivity :: " + "****************** OTP auto Reading issue *****************");
                    NgsSDK.NgsModule.verifyOTPLogin(fullOtp,
                            enteredMobileNumber,
                            new NgsRegisterResponseObserver() {
                                @Override
                                public void onResponse(int status, String message, ArrayList<NgsRegisterUserModel> registerUserModel) {
                                    // 200 is reported as Success and anything else as Failure; the
                                    // screen closes either way.
                                    if (status == 200) {
                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "Player Login Success - 1");
                                        mLoginListener.onResponse("Success");
                                        finish();
                                    } else {
                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "Player Login Failure - 1, OTP issue");
                                        mLoginListener.onResponse("Failure");
                                        finish();
                                    }
                                }
                            });
                } else if (fullOtp.equalsIgnoreCase(otpText)) {
                    /* ************** OTP from SMS and entered OTP are equal ***************** */
                    NgsUtils.printLog("e", "NGSLoginActivity :: " + "****************** Both the OTP(SMS & SERVER) are Equal *****************");
                    // Call the Login API
                    NgsSDK.NgsModule.verifyOTPLogin(otpText,
                            enteredMobileNumber,
                            new NgsRegisterResponseObserver() {
                                @Override
                                public void onResponse(int status, String message, ArrayList<NgsRegisterUserModel> registerUserModel) {
                                    // Reached only when the typed OTP matches the SMS OTP ignoring
                                    // case, and the SMS value is the one sent; a status other than
                                    // 200 is reported as Login Failure, not Failure.
                                    if (status == 200) {
                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "Player Login Success - 2");
                                        mLoginListener.onResponse("Success");
                                        finish();
                                    } else {
                                        NgsUtils.printLog("e", "NGSLoginActivity :: " + "Player Login Failure - 2, OTP issue");
                                        mLoginListener.onResponse("Login Failure");
                                        finish();
                                    }
                                }
                            });
                } else {
                    // The typed OTP differs from the SMS OTP, so it is reported as OTP invalid and
                    // the screen closes without contacting the server.
                    NgsUtils.printLog("e", "NGSLoginActivity :: " + "****************** Both the OTP(SMS & SERVER) are NOT Equal *****************");
                    mLoginListener.onResponse("OTP invalid");
                    finish();
                }
            }
        });
    }

    /**
     * Initiates the hint picker, populating a dialog in which the user can
     * select a phone number to pass to onActivityResult.
     */
    private void requestHint() {
        // setPhoneNumberIdentifierSupported(true) makes the picker offer phone numbers as
        // identifiers.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
        try {
            // The result comes back to onActivityResult under RESOLVE_HINT; if the intent cannot
            // be sent this is only logged, and the user types the number instead.
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            NgsUtils.printLog("e", "NGSLoginActivity :: " + "Could not start hint picker Intent");
        }
    }

    /**
     * Gets the user's selected phone number.
     *
     * @param requestCode The request code.
     * @param resultCode  The result code.
     * @param data        The Intent that carries the result data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESOLVE_HINT:
                // A dismissed picker can return no data; in that case the field is left as it is.
                if (data == null) {
                    return;
                }
                Credential cred = data.getParcelableExtra(Credential.EXTRA_KEY);
                if (cred != null) {

                    String mobNo = cred.getId();
                    // The id is cleaned through NgsUtils.getOnlyNumerics, and a null result is
                    // treated as empty below.
                    mobNo = NgsUtils.getOnlyNumerics(mobNo);

                    if (mobNo == null) {
                        mobNo = "";
                    }
                    // Drops a leading 91 so the field holds the rest of the number and the click
                    // handler can add 91 back; for example, a 12-digit value starting with 91
                    // becomes 10 digits.
                    if (mobNo.startsWith("91")) {
                        mobNo = mobNo.substring(2);
                    }
                    NgsUtils.printLog("e", "NGSLoginActivity :: " + "Inside onActivityResult ------ Mobile number :: " + mobNo);

                    edtMobNo.setText(mobNo);
                } else {
                    NgsUtils.printLog("e", "NGSLoginActivity :: " + "onActivityResult: cred is null");
                }
                break;
            default:
                // Any other request code is only logged.
                NgsUtils.printLog("e", "NGSLoginActivity :: " + "-------- onActivityResult: 000000000000000-------");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NgsUtils.printLog("e", "----- NGSLoginActivity :: " + "Inside onPause -----");
    }

    @Override
    protected void onResume() {
        super.onResume();
        NgsUtils.printLog("e", "----- NGSLoginActivity :: " + "Inside onResume -----");
    }

    @Override
    protected void onStop() {
        NgsUtils.printLog("e", "----- NGSLoginActivity :: " + "Inside onStop -----");
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back press counts as a failed login: the listener is told Failure before the default
        // handler closes the activity.
        mLoginListener.onResponse("Failure");
        super.onBackPressed();
    }
}
