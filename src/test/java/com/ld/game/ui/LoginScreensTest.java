/*
 * Opens the SDK's login activity as the game does, through the game's login call, builds the
 * started intent under Robolectric and works its pages by clicking and typing into views found by
 * id name. The tests cover the first page's sign-in methods and back-cancel, VK sign-in,
 * registration, password sign-in, the remembered-account picker, password recovery, email binding
 * reached through jumpPage, and the forms' checks. Success is judged by the game callback's
 * recorded onSuccess carrying the server's user id, by the server account's fields and by the
 * activity finishing. Asynchronous steps are awaited with MainLooper.idleUntil, awaitToast and
 * awaitGame.
 */
package com.ld.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jzru.MainLooper;
import com.jzru.stub.Account;
import com.ld.game.core.manager.LDUserManager;
import com.melvitor.sdk.LDSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The login activity's pages, opened as the game opens them and driven through their views. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreensBase {

    @Test
    public void loginPageOffersTheAllowedMethodsAndBackCancels() {
        Activity screen = openLogin();
        assertEquals("Sign in", text(screen, "tv_signIn"));
        // VK and the small Google button show; the large Google button stays GONE.
        assertEquals(View.VISIBLE, view(screen, "vk_login_btn").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "google_login_small_btn").getVisibility());
        assertEquals(View.GONE, view(screen, "google_login_btn").getVisibility());
        assertEquals(View.VISIBLE, view(screen, "email_login_btn").getVisibility());
        assertEquals("By signing in you agree to the Terms of Service and the Privacy Policy.",
                text(screen, "read_and_agree"));

        // Backing out of the first page cancels the login: the game gets onError with the cancel
        // message and the activity finishes.
        screen.onBackPressed();
        assertTrue(gameCalls.contains("onError ld login cancel"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vkSignInLogsInWithTheVkAppsCode() {
        Activity screen = openLogin();
        view(screen, "vk_login_btn").performClick();
        // The SDK starts VK's authorization for a result; the helper answers it with code vk-7001,
        // and the starting intent must carry client_id 51000001.
        Intent auth = vkAuthorizes(screen, "vk-7001");
        assertEquals("51000001", auth.getStringExtra("client_id"));
        // The user id is unknown until the server creates the account, so the test waits for an
        // account holding the VK id, then fetches it to read its id and last login type.
        MainLooper.idleUntil(() -> server.accounts().stream().anyMatch(a -> "vk-7001".equals(a.oauth.get("VK"))));
        Account vk = server.accounts().stream().filter(a -> "vk-7001".equals(a.oauth.get("VK"))).findFirst().get();
        awaitGame("onSuccess " + vk.userId);
        assertEquals("VK", vk.lastLoginType);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerShowsTheNewAccountThenSignsItIn() {
        Activity screen = openLogin();
        view(screen, "register_login_btn").performClick();
        type(screen, "et_account", "newuser01");
        type(screen, "et_password", "secret123");
        assertTrue(view(screen, "btn_register").isEnabled());
        view(screen, "btn_register").performClick();
        // After registering, the page shows the new name in the sign-in field before any sign-in
        // happens.
        awaitToast("Registered");
        assertEquals("newuser01", text(screen, "login_account_username"));

        // The sign-in that follows registration is awaited only after the main looper's clock
        // moves on one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitGame("onSuccess " + server.account("newuser01").userId);
        assertTrue(screen.isFinishing());
        assertEquals("USERNAME", server.account("newuser01").lastLoginType);
    }

    @Test
    public void passwordLoginSignsIn() {
        String uid = signedIn("pwduser01", null);
        // forgetDevice drops the remembered account and current user that signedIn left, so the
        // username field starts empty.
        forgetDevice();
        Activity screen = openLogin();
        view(screen, "email_login_btn").performClick();
        assertEquals("", text(screen, "login_account_username"));
        type(screen, "login_account_username", "pwduser01");
        type(screen, "login_account_password", "secret123");
        // Sign-in is enabled once both fields hold text.
        assertTrue(view(screen, "login_account_login").isEnabled());
        view(screen, "login_account_login").performClick();
        awaitGame("onSuccess " + uid);
        assertTrue(screen.isFinishing());
        assertEquals(uid, LDUserManager.getInstance().getCurrentUser().userId);
    }

    @Test
    public void accountPickerSignsInWithThePickedAccount() {
        signedIn("pickuser01", null);
        // Both accounts stay remembered; logging out only clears the current user, so the login
        // opens on the account list.
        String second = signedIn("pickuser02", null);
        LDUserManager.getInstance().logout(game);
        Activity screen = openLogin();
        ListView list = (ListView) view(screen, "list_account");
        assertEquals(2, list.getAdapter().getCount());
        // The account signed in last is listed first.
        assertEquals("pickuser02", text(list.getChildAt(0), "tv_nickname"));
        assertEquals("Sign in to jz3d with one of these accounts", text(screen, "tv_multi_account_desc"));

        // Clicking the first row signs that account in with no password typed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        awaitGame("onSuccess " + second);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatSignsIn() {
        String uid = signedIn("lostuser01", "lost@example.com");
        forgetDevice();
        Activity screen = openLogin();
        view(screen, "email_login_btn").performClick();
        view(screen, "login_account_forget_password").performClick();
        type(screen, "et_account", "lostuser01");
        type(screen, "mailbox_et", "lost@example.com");
        view(screen, "find_account_password_get_code").performClick();
        awaitToast("Code sent");
        // The get-code button is disabled once a code has been sent.
        assertFalse(view(screen, "find_account_password_get_code").isEnabled());

        // The server keeps the last code emailed to each address; it is read back here.
        type(screen, "mailbox_code_et", server.lastEmailCode("lost@example.com"));
        type(screen, "input_new_password", "newsecret1");
        type(screen, "once_more_input_new_password", "newsecret1");
        view(screen, "btn_confirm").performClick();
        awaitToast("Password changed");

        // The sign-in fields are used right after the change, with the new password.
        type(screen, "login_account_username", "lostuser01");
        type(screen, "login_account_password", "newsecret1");
        view(screen, "login_account_login").performClick();
        awaitGame("onSuccess " + uid);
    }

    @Test
    public void bindEmailPageBindsTheEmail() {
        signedIn("binduser01", null);
        // jumpPage starts the login activity straight on the bind-email page for the signed-in
        // user.
        LDSdkManager.getInstance().jumpPage(game, LoginActivityImpl.OPERATE_JUMP_BIND_EMAIL);
        Activity screen = startedLoginScreen();
        type(screen, "mailbox_et", "bind@example.com");
        view(screen, "get_code_tv").performClick();
        awaitToast("Code sent");
        type(screen, "mailbox_code_et", server.lastEmailCode("bind@example.com"));
        assertTrue(view(screen, "btn_bind").isEnabled());
        view(screen, "btn_bind").performClick();
        awaitToast("Email bound");

        assertEquals("bind@example.com", server.account("binduser01").email);
        assertEquals("bind@example.com", LDUserManager.getInstance().getCurrentUser().email);
        // The email is stored on both the server and the current user, and the page then shows its
        // sign-in button.
        assertEquals(View.VISIBLE, view(screen, "login_account_login").getVisibility());
    }

    @Test
    public void formsRefuseEmptyFieldsBadEmailsAndDifferingPasswords() {
        Activity screen = openLogin();
        view(screen, "register_login_btn").performClick();
        // Empty forms keep their submit buttons disabled.
        assertFalse("register needs an account and a password", view(screen, "btn_register").isEnabled());
        view(screen, "back_login").performClick();
        view(screen, "email_login_btn").performClick();
        assertFalse("sign-in needs an account and a password", view(screen, "login_account_login").isEnabled());

        view(screen, "login_account_forget_password").performClick();
        type(screen, "et_account", "someone01");
        type(screen, "mailbox_et", "someone@");
        // An address with nothing after the @ is refused with a toast, and the server records no
        // code sent to it.
        view(screen, "find_account_password_get_code").performClick();
        assertEquals("The email address is not valid", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastEmailCode("someone@"));

        type(screen, "input_new_password", "newsecret1");
        type(screen, "once_more_input_new_password", "newsecret2");
        view(screen, "btn_confirm").performClick();
        // Read at once rather than awaited, so the toast must already show when the click returns.
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
    }
}
