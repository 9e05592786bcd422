/*
 * Drives sign-up and OTP verification against the running back end, checking toasts, the next
 * screen's Intent and what loginReply returns. One test follows a fresh number from sign-up
 * through rejected codes to the code read from the back end's log. The other walks the form's
 * checks in order, so that each click meets the next gap or refusal.
 */
package com.edu.reward;

import android.content.Intent;
import android.content.res.Resources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.edu.reward.AccountTest.loginReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-up and its OTP screen. */
public class SignupTest extends AppTest {

    /** A mobile number no other test uses (the store lives for the whole run). */
    private static String freshMobile(char first) {
        // Ten characters: the given first digit plus the last nine digits of the nano clock,
        // zero-padded; for example '7' with a clock ending in 42 gives "7000000042".
        return first + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    @Test
    public void signUpThenOtpScreenTakesOnlyTheSentCode() throws Exception {
        String mobile = freshMobile('7');
        SignupActivity s = start(SignupActivity.class);
        type(s, R.id.mobile, mobile);
        type(s, R.id.userpass, "secret1");
        type(s, R.id.leg, "9876543210");
        click(s, R.id.sign);
        Intent otp = awaitScreen();
        assertEquals(verifyotp.class.getName(), otp.getComponent().getClassName());
        assertEquals(mobile, otp.getStringExtra("phone"));
        assertTrue(s.isFinishing());
        // Not verified yet: the new user can't log in.
        assertEquals("0", loginReply(mobile, "secret1"));

        // Built from the Intent the sign-up screen sent, so the OTP screen gets the same phone
        // extra.
        verifyotp v = Robolectric.buildActivity(verifyotp.class, otp).setup().get();
        click(v, R.id.verify);
        // An empty code is refused on the device, so the toast is read at once; the server's
        // refusals are waited for instead.
        assertEquals("OTP not Empty ", ShadowToast.getTextOfLatestToast());
        type(v, R.id.otp, "12345"); // the server's codes have four digits
        click(v, R.id.verify);
        waitForToast("Wrong OTP");
        assertTrue(!v.isFinishing());

        // The right code, from where the server sends its SMS (the build's target/backend.log).
        type(v, R.id.otp, sentOtp(mobile));
        click(v, R.id.verify);
        waitFor("log-in screen", v::isFinishing);
        assertEquals(LoginActivity.class.getName(), awaitScreen().getComponent().getClassName());
        assertEquals("1", loginReply(mobile, "secret1"));
    }

    private static String sentOtp(String mobile) throws Exception {
        // The number is all digits, so it needs no quoting in the pattern; find() takes the first
        // match in the whole log, so the number must not have signed up before.
        Matcher m = Pattern.compile("SMS to " + mobile + ": your OTP is (\\d+)")
                .matcher(new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void signUpRulesAndServerRefusals() {
        SignupActivity s = start(SignupActivity.class);
        // The first three refusals come from the form itself and are read at once; the two after
        // them are server replies and are awaited.
        click(s, R.id.sign);
        assertEquals("Mobile not Empty ", ShadowToast.getTextOfLatestToast());
        type(s, R.id.mobile, "987654321");
        click(s, R.id.sign);
        assertEquals("Enter Correct Mobile No ", ShadowToast.getTextOfLatestToast());
        type(s, R.id.mobile, "9876543210");
        click(s, R.id.sign);
        assertEquals("Password not Empty ", ShadowToast.getTextOfLatestToast());
        type(s, R.id.userpass, "secret1");
        click(s, R.id.sign);
        waitForToast("Mobile Number Already exist");
        type(s, R.id.mobile, freshMobile('6'));
        type(s, R.id.leg, "1111111111");
        click(s, R.id.sign);
        waitForToast("Referral not exist");
        assertTrue(!s.isFinishing());

        OfflineSignup offline = start(OfflineSignup.class);
        type(offline, R.id.mobile, freshMobile('6'));
        type(offline, R.id.userpass, "secret1");
        click(offline, R.id.sign);
        waitForToast("error");
        assertTrue(!offline.isFinishing());
    }

    /**
     * Differs from SignupActivity only in passing its resources through offline(...); sign-up from
     * it ends in an "error" toast and leaves the screen open.
     */
    public static class OfflineSignup extends SignupActivity {
        @Override
        public Resources getResources() {
            return offline(super.getResources());
        }
    }
}
