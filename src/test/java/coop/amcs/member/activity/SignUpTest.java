/*
 * Drives sign-up against the UnionServer started by AppTestSupport. A member launches the app,
 * types a member code and mobile, gets the code as an SMS broadcast, and reaches the main screen
 * with the union URL, DCS code and mobile saved. Other tests cover field checks and the server's
 * error messages, resending a code, the OTP countdown stopping with its screen, the splash's
 * server check for a saved member with its offline fallback, and choosing a language. Each OTP
 * screen built by register is kept so the @After hook can take it through its lifecycle end.
 */
package coop.amcs.member.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import coop.amcs.member.AppTestSupport;
import coop.amcs.member.MainActivity;
import coop.amcs.member.R;
import coop.amcs.member.util.ConstantUtil;
import coop.amcs.member.util.SharedPrefUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch, register, the SMS code and the language, against the union server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestSupport {

    /**
     * Launches the app like the phone's launcher and gives it the splash delay. Whatever the
     * splash started is left for the caller to read.
     */
    private static SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /**
     * Filled by register and walked by destroyOtpScreens; JUnit makes a new test instance per test
     * method, so the list holds only this test's screens.
     */
    private final List<ActivityController<OtpActivity>> otpScreens = new ArrayList<>();

    /**
     * Fills both fields and taps Register. The app's request runs on a background thread, so the
     * test polls until an activity start is recorded. It then checks that start is the OTP screen
     * and builds that screen from the very intent the app sent, keeping its extras.
     */
    private OtpActivity register(RegisterActivity register, String memberCode, String mobile) throws Exception {
        ((EditText) register.findViewById(R.id.register_et_membercode)).setText(memberCode);
        ((EditText) register.findViewById(R.id.register_et_mobile_number)).setText(mobile);
        register.findViewById(R.id.register_btn_register).performClick();
        waitFor("the OTP screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(OtpActivity.class.getName(), next.getComponent().getClassName());
        // The controller, not only the activity, is stored so the screen can be paused, stopped
        // and destroyed after the test.
        ActivityController<OtpActivity> otp = Robolectric.buildActivity(OtpActivity.class, next).setup();
        otpScreens.add(otp);
        return otp.get();
    }

    /** The OTP screens end as on the phone, so their countdowns do not tick into later tests. */
    @After
    public void destroyOtpScreens() {
        for (ActivityController<OtpActivity> otp : otpScreens) {
            // Setup leaves the screen resumed, so the lifecycle is unwound in the order the phone
            // uses: pause, then stop, then destroy.
            otp.pause().stop().destroy();
        }
    }

    @Test
    public void newMemberGoesFromLauncherThroughSmsCodeToMainScreen() throws Exception {
        SplashActivity splash = launch();
        OtpActivity otp = register(follow(splash, RegisterActivity.class), MEMBER_CODE, MOBILE);
        // Registering makes the server queue exactly one SMS for this mobile; its text is what
        // gets delivered next.
        assertEquals(1, server.outbox(MOBILE).size());

        // The code reaches the app only through the SMS_RECEIVED broadcast built by receiveSms;
        // nothing is typed into the OTP field.
        receiveSms(server.lastSms(MOBILE));

        // Verification is answered off the main thread, so the start of the main screen is polled
        // for rather than read at once.
        waitFor("the main screen", () -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        String unionUrl = SharedPrefUtil.getStringPreference(otp, ConstantUtil.UNIONURL);
        // The saved union URL comes back from the server. It must be the local server's address
        // and end with a slash, and the DCS code must be the one the server holds for this member.
        assertTrue(unionUrl, unionUrl.startsWith("http://127.0.0.1:") && unionUrl.endsWith("/"));
        assertEquals("2031", SharedPrefUtil.getStringPreference(otp, ConstantUtil.DCS_CODE));
        assertEquals(MOBILE, SharedPrefUtil.getStringPreference(otp, ConstantUtil.USERMOBILE));
    }

    @Test
    public void registerRefusesBadFieldsAndShowsTheServersMessageForAnUnknownMember() throws Exception {
        // Each tap below is refused on the tap itself, by setting a field error, until both fields
        // pass; only the last tap reaches the server.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText memberCode = register.findViewById(R.id.register_et_membercode);
        EditText mobile = register.findViewById(R.id.register_et_mobile_number);
        // With both fields empty, the member code's error is the one that is set.
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals(register.getString(R.string.txt_error_member_code), memberCode.getError().toString());

        // The old error is cleared so the next assertion sees only what the next tap sets.
        memberCode.setError(null);
        // A twelve-digit member code is refused with the same message as an empty one.
        memberCode.setText("123456789012");
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals(register.getString(R.string.txt_error_member_code), memberCode.getError().toString());

        memberCode.setText(MEMBER_CODE);
        // Once the member code passes, a five-digit mobile is refused with the mobile message.
        mobile.setText("98765");
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals(register.getString(R.string.txt_error_mobile_number), mobile.getError().toString());

        // Both fields are well formed, but the server knows no member 99999. Its own message is
        // shown in a dialog and no screen is started.
        memberCode.setText("99999");
        mobile.setText(MOBILE);
        register.findViewById(R.id.register_btn_register).performClick();
        waitFor("the server's answer", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(lastDialogTexts().contains("Member not found"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndResendSendsANewCode() throws Exception {
        // A second member and mobile, so this test reads its own outbox on the server.
        OtpActivity otp = register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "10387", "9123456780");
        EditText code = otp.findViewById(R.id.login_et_username);
        // the mobile number typed for the code is refused like a short code
        code.setText("9123456780");
        // Ten digits is refused as an invalid code on the tap itself, with no server answer waited
        // for.
        otp.findViewById(R.id.login_btn_submit).performClick();
        assertEquals(otp.getString(R.string.txt_enter_valid_otp), code.getError().toString());
        // A six-digit code passes the check on the phone and is refused by the server. No union
        // URL is saved after a refused code.
        code.setText("000000");
        otp.findViewById(R.id.login_btn_submit).performClick();
        waitFor("the server's answer", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(lastDialogTexts().contains("Invalid verification code"));
        assertNull(SharedPrefUtil.getStringPreference(otp, ConstantUtil.UNIONURL));

        // Resend asks the server for another SMS, so the outbox for this mobile holds two. Only
        // the latest is delivered, and it leads to the main screen.
        otp.findViewById(R.id.act_otp_register_resend_otp).performClick();
        waitFor("a second code", () -> server.outbox("9123456780").size() == 2);
        receiveSms(server.lastSms("9123456780"));
        waitFor("the main screen", () -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otpCountdownStopsWithItsScreen() throws Exception {
        // The screen is built without an intent and destroyed at once. The shown text, read after
        // a short wait and a looper run, must stay the same over the next one and a half seconds;
        // a countdown still ticking would change it.
        ActivityController<OtpActivity> otp = Robolectric.buildActivity(OtpActivity.class).setup();
        TextView countdown = otp.get().findViewById(R.id.act_otp_timer_text);
        otp.pause().stop().destroy();
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        String shown = countdown.getText().toString();
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(shown, countdown.getText().toString());
    }

    @Test
    public void registeredMemberPassesTheServerCheckOrIsOfferedOfflineMode() throws Exception {
        // With a member's preferences saved, the splash runs its server check instead of opening
        // registration. A successful answer stores "1" as the member's active flag and opens the
        // main screen.
        registered();
        SplashActivity splash = launch();
        waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SharedPrefUtil.getStringPreference(splash, ConstantUtil.IS_USER_ACTIVE));

        // nothing listens on port 1 of this machine: the server check fails
        SharedPrefUtil.setStringPreference(splash, ConstantUtil.UNIONURL, "http://127.0.0.1:1/");
        // A second launch reads the broken URL just saved.
        SplashActivity offline = launch();
        // The failed check shows a dialog offering offline mode and starts no screen.
        waitFor("the offline-mode dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertTrue(lastDialogTexts().contains(offline.getString(R.string.txt_use_offline_mode)));
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void languageIsChosenBeforeRegistering() {
        LanguageChangeActivity language = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        MaterialSpinner spinner = language.findViewById(R.id.spinner);
        // Choosing list position 0 shows that language's name and stores "1" under LOCALEALNG,
        // while registered() stores "0"; the list position and the stored value are not the same
        // number.
        spinner.getListView().performItemClick(null, 0, 0);
        assertEquals("हिंदी", spinner.getText().toString());
        assertEquals("1", SharedPrefUtil.getStringPreference(language, ConstantUtil.LOCALEALNG));
        // Go opens the register screen and finishes the language screen.
        language.findViewById(R.id.act_lang_btn_go).performClick();
        follow(language, RegisterActivity.class);
        assertTrue(language.isFinishing());
    }
}
