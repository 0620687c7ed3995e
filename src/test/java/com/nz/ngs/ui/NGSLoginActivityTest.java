package com.nz.ngs.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.nz.ngs.NgsSDK;
import com.nz.ngs.NgsSDKTest;
import com.nz.ngs.utils.NgsConstants;
import com.nz.ngs.utils.NgsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.NgsRoutes;
import stubserver.StubServer;
import testsupport.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The NGS login screen, opened by NgsSDK.loginViaUI and used as a player would. */
@RunWith(RobolectricTestRunner.class)
public class NGSLoginActivityTest {

    private Activity game;
    private final String[] told = new String[1];


    @Before
    public void setUp() throws Exception {
        NgsRoutes.register();
        NgsRoutes.addApp("101", "Carrom", "carrom-ngs-app-key");
        Host.setMetaData("ngs_live_url", StubServer.start() + "/ngs/");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-2");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        NgsSDK.init(game);
        NgsConstants.getInstance(game).clearAllSharedPreferences();
    }

    private NGSLoginActivity openLogin() {
        NgsSDK.NgsModule.loginViaUI("FA+9qCX9VSu", result -> told[0] = result);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(NGSLoginActivity.class, started).setup().get();
    }

    private static View view(Activity screen, String id) {
        return screen.findViewById(NgsUtils.getResId(screen, id, "id"));
    }

    @Test
    public void pickedNumberAndOtpReadFromSmsLogThePlayerIn() {
        final NGSLoginActivity screen = openLogin();
        // the hint picker answers with the phone's number
        screen.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, new Credential("+91 98123 45680")));
        assertEquals("9812345680", ((EditText) view(screen, "login_mob_no")).getText().toString());

        view(screen, "login_btn").performClick();
        assertTrue(Host.waitFor(() -> NgsRoutes.sms("919812345680") != null));
        // Play services hands the SMS to the app's receiver
        String sms = NgsRoutes.sms("919812345680");
        game.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms));
        assertTrue(Host.waitFor(() -> view(screen, "otp_main_lin").getVisibility() == View.VISIBLE));
        assertEquals(sms.substring(7, 8), ((EditText) view(screen, "otp_four_edit_text")).getText().toString());

        view(screen, "otp_next_btn").performClick();
        assertTrue(Host.waitFor(() -> told[0] != null));
        assertEquals("Success", told[0]);
        assertTrue(NgsSDK.NgsModule.isUserLoggedIn(game));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otpTypedAfterTheWaitLogsThePlayerIn() {
        final NGSLoginActivity screen = openLogin();
        ((EditText) view(screen, "login_mob_no")).setText("9812345681");
        view(screen, "login_btn").performClick();
        assertTrue(Host.waitFor(() -> NgsRoutes.sms("919812345681") != null));
        // no SMS: after 30 s the screen asks for the OTP
        assertTrue(Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return view(screen, "otp_main_lin").getVisibility() == View.VISIBLE;
        }));

        String otp = NgsRoutes.sms("919812345681").substring(4, 8);
        String[] fields = {"otp_one_edit_text", "otp_two_edit_text", "otp_three_edit_text", "otp_four_edit_text"};
        for (int i = 0; i < 4; i++) {
            ((EditText) view(screen, fields[i])).setText(otp.substring(i, i + 1));
        }
        view(screen, "otp_next_btn").performClick();
        assertTrue(Host.waitFor(() -> told[0] != null));
        assertEquals("Success", told[0]);
    }

    @Test
    public void anUnansweredOtpRequestFailsTheLogin() {
        Host.setMetaData("ngs_live_url", "http://127.0.0.1:1/ngs/");
        NgsSDK.init(game);
        NGSLoginActivity screen = openLogin();
        ((EditText) view(screen, "login_mob_no")).setText("9812345682");
        view(screen, "login_btn").performClick();
        assertTrue(Host.waitFor(() -> told[0] != null));
        assertEquals("Failure", told[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void blankOrShortNumberIsRefused() {
        NGSLoginActivity blank = openLogin();
        view(blank, "login_btn").performClick();
        assertEquals("Mobile number is blank", told[0]);
        assertTrue(blank.isFinishing());

        NGSLoginActivity shortNumber = openLogin();
        ((EditText) view(shortNumber, "login_mob_no")).setText("98123");
        view(shortNumber, "login_btn").performClick();
        assertEquals("Mobile number is not valid", told[0]);
        assertTrue(shortNumber.isFinishing());
    }
}
