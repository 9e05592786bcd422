/*
 * Robolectric tests of the account screens, driven through AppTest's helpers against the running
 * back end. Some tests fill the log-in form, and others store the seed user directly with logIn.
 * Screen changes are checked through the started intents that awaitScreen yields. The password
 * test changes back-end state and restores the seed password in a finally block, because the other
 * tests depend on it.
 */
package com.edu.reward;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, log-in, log-out, error404, password change and bank details. */
public class AccountTest extends AppTest {

    /**
     * awaitScreen polls the main looper until an intent naming a component appears, so the check
     * fails on a timeout rather than on null when nothing starts.
     */
    static void assertStarts(Class<?> screen) {
        assertEquals(screen.getName(), awaitScreen().getComponent().getClassName());
    }

    /**
     * Goes straight to login.php, bypassing the app. It returns the success field as text, or ""
     * when the reply lacks it.
     */
    static String loginReply(String mobile, String password) throws Exception {
        return new JSONObject(post("login.php", "mobile", mobile, "password", password)).optString("success");
    }

    @Test
    public void launchLoggedOutEndsAtLogin() {
        Splash splash = start(Splash.class);
        // Advances the paused main looper's clock by two seconds, so work the splash screen
        // scheduled within that delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent main = awaitScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // MainActivity is built from the very intent Splash sent. With no stored user it is
        // expected to move on to the log-in screen.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertStarts(LoginActivity.class);
    }

    @Test
    public void logInStoresUserAndOpensDashboard() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile, "9876543210");
        type(login, R.id.password, "123456");
        click(login, R.id.login);
        assertStarts(MainActivity.class);
        // Copying into a TreeMap sorts the keys, so toString gives the same order whatever map
        // type the session manager returns.
        assertEquals("{name=Sharma Store, routeid=1, userid=1}",
                new java.util.TreeMap<>(new UserSessionManager(context()).getUserDetails()).toString());
        assertEquals("Sharma Store", SaveSharedPreference.getUserName(context()));
        assertEquals("1", SaveSharedPreference.getUserid(context()));
        assertEquals("1", SaveSharedPreference.getRouteid(context()));
    }

    @Test
    public void logInRules() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login);
        assertEquals("Mobile not Empty ", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mobile, "9876543210");
        click(login, R.id.login);
        assertEquals("Password not Empty ", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        waitForToast("Invalid Mobile or Password");
        // The preference getter yields "" when nothing was stored, so "" here means the failed
        // log-in saved no user.
        assertEquals("", SaveSharedPreference.getUserid(context()));
    }

    @Test
    public void logOutFromDashboardDetailAndScratchcard() {
        // Each row holds the screen class followed by extra key/value pairs; Detail needs an
        // ORDERID to load.
        Object[][] screens = {{MainActivity.class}, {Detail.class, "ORDERID", "101"}, {Scratchcard.class}};
        for (Object[] s : screens) {
            // The user is stored again on each pass, because the previous pass logged out.
            logIn();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
            // The rest of the row is copied into a String array to match start's varargs. A
            // one-entry row gives an empty array.
            String[] extras = new String[s.length - 1];
            System.arraycopy(s, 1, extras, 0, extras.length);
            Activity a = start(screen, extras);
            // Drains every intent the screen started while opening, so assertStarts sees only the
            // one the log-out item starts.
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // drop what the screen started while opening
            }
            // clickMenuItem returns whether the item was handled, so a screen whose menu lacks the
            // LO item fails here.
            assertTrue(shadowOf(a).clickMenuItem(R.id.LO));
            assertStarts(LoginActivity.class);
            // The screen's simple name is the assertion message, so a failure names the screen
            // that kept the user.
            assertEquals(screen.getSimpleName(), "", SaveSharedPreference.getUserid(context()));
            assertNull(screen.getSimpleName(), new UserSessionManager(context()).getUserDetails().get("userid"));
        }
    }

    @Test
    public void error404RestartsAtSplash() {
        error404 e = start(error404.class);
        click(e, R.id.button2);
        assertStarts(Splash.class);
        assertTrue(e.isFinishing());
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        // A time-based password differs on every run, so a leftover from an earlier run cannot
        // make the new-password log-in pass.
        String newPass = "pw" + System.currentTimeMillis();
        try {
            logIn();
            change_pass c = start(change_pass.class);
            type(c, R.id.editText15, "123456");
            type(c, R.id.editText14, newPass);
            type(c, R.id.editText12, newPass);
            click(c, R.id.button);
            waitForToast("Password Changed, Login Again");
            assertStarts(LoginActivity.class);
            assertEquals("", SaveSharedPreference.getUserid(context()));
            // The server must accept the new password and refuse the old one, proving the change
            // reached the back end and not just the app.
            assertEquals("1", loginReply("9876543210", newPass));
            assertEquals("0", loginReply("9876543210", "123456"));
        } finally {
            // Other tests log in with the seed password.
            post("changepass.php", "userid", "1", "oldpass", newPass, "newpass", "123456");
        }
    }

    @Test
    public void changePasswordRules() {
        logIn();
        // The first two refusals come from local checks and show their toast at once; only the
        // wrong old password needs the request and a wait.
        change_pass c = start(change_pass.class);
        click(c, R.id.button);
        assertEquals("All fields are Mandatory", ShadowToast.getTextOfLatestToast());
        type(c, R.id.editText15, "wrong-old");
        type(c, R.id.editText14, "abc1");
        type(c, R.id.editText12, "abc2");
        click(c, R.id.button);
        assertEquals("New Password and Confirm Password Should be Match", ShadowToast.getTextOfLatestToast());
        type(c, R.id.editText12, "abc1");
        click(c, R.id.button);
        waitForToast("Incorrect old Password");
        // A refused change leaves the user logged in, unlike the success case, which clears the
        // user id.
        assertEquals("1", SaveSharedPreference.getUserid(context()));

        // The offline subclass sends its request to a port where nothing listens, so the network
        // failure path must end in the "error" toast.
        OfflineChangePass offline = start(OfflineChangePass.class);
        type(offline, R.id.editText15, "123456");
        type(offline, R.id.editText14, "abc1");
        type(offline, R.id.editText12, "abc1");
        click(offline, R.id.button);
        waitForToast("error");
        assertEquals("1", SaveSharedPreference.getUserid(context()));
    }

    /**
     * Only getResources is overridden, so every other behaviour stays that of change_pass.
     */
    public static class OfflineChangePass extends change_pass {
        @Override
        public Resources getResources() {
            return offline(super.getResources());
        }
    }

    /**
     * Does not store a user itself; each caller decides whether the request runs logged in or not.
     */
    private static bankdetail fillBankForm() {
        bankdetail b = start(bankdetail.class);
        type(b, R.id.bankname, "State Bank");
        type(b, R.id.accname, "Sharma Store");
        type(b, R.id.accno, "123456789012");
        type(b, R.id.ifsc, "SBIN0000123");
        type(b, R.id.branch, "Main Road");
        click(b, R.id.sign_in_button);
        return b;
    }

    @Test
    public void bankDetailsStoredThenAdOpens() {
        logIn();
        bankdetail b = fillBankForm();
        assertStarts(InterstitialAdsActivity.class);
        assertTrue(b.isFinishing());
    }

    /**
     * Without logIn no user id is stored in the fresh test application. The screen is expected to
     * show "error" and stay open.
     */
    @Test
    public void bankDetailsWithoutUserAnswerError() {
        bankdetail b = fillBankForm();
        waitForToast("error");
        assertTrue(!b.isFinishing());
    }
}
