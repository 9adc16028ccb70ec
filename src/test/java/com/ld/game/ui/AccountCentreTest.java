/*
 * Drives the SDK's float ball and the account centre dialog it opens, through view clicks and
 * typed text, against the server and game activity that ScreensBase sets up. Each test signs a new
 * account in, shows the ball with showFloatView, taps it through tapBall, then works one centre
 * feature: binding an email or VK, going back through pages, changing the password, cancelling the
 * account or switching account. Results are checked through toasts, the server's stored account,
 * LDUserManager's current user and the game callback's recorded calls. MainLooper.idleUntil waits
 * out each asynchronous step before the next one reads the views.
 */
package com.ld.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.jzru.MainLooper;
import com.ld.game.core.manager.LDUserManager;
import com.ld.game.ui.floatview.FlyingBallView;
import com.melvitor.sdk.LDSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The float ball, and the account centre its tap opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest extends ScreensBase {

    /** The game's login call, with the sign-in done behind it; returns the user id. */
    private String signIn(String name, String email) {
        // login starts the login activity, but this test signs in through LDUserManager, so the
        // started intent is popped off the game's queue here; a later startedLoginScreen in the
        // same test then gets the activity started after it, not this one.
        LDSdkManager.getInstance().login(game, gameCallback);
        shadowOf(game).getNextStartedActivity();
        return signedIn(name, email);
    }

    /**
     * The ball is found among the window manager's root views, so it sits in a window of its own
     * rather than in the game's view tree; the test fails when no root is a FlyingBallView.
     */
    private static FlyingBallView ball() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root instanceof FlyingBallView) {
                return (FlyingBallView) root;
            }
        }
        throw new AssertionError("no float ball window");
    }

    /** Taps the ball and returns the account centre it opens, its first page shown. */
    private Dialog tapBall() {
        LDSdkManager.getInstance().showFloatView(game);
        MainLooper.idleUntil(() -> ball().getVisibility() == View.VISIBLE);
        // The touches go to the first child of the ball's first child, sent as a down then an up
        // at the same point (5, 5) with no time between them, which the ball takes as a tap.
        View face = ((ViewGroup) ball().getChildAt(0)).getChildAt(0);
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        face.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // The centre is the latest dialog shown, but its first page fills in later, so the wait
        // lasts until tv_username can be found.
        Dialog centre = ShadowDialog.getLatestDialog();
        MainLooper.idleUntil(() -> view(centre, "tv_username") != null);
        return centre;
    }

    @Test
    public void floatBallShowsAfterLoginAndHidesOnLogout() {
        LDSdkManager.getInstance().showFloatView(game);
        // Before any sign-in, showFloatView still creates the ball window, only leaving it GONE.
        assertEquals("no ball before login", View.GONE, ball().getVisibility());

        signIn("balluser01", null);
        LDSdkManager.getInstance().showFloatView(game);
        MainLooper.idleUntil(() -> ball().getVisibility() == View.VISIBLE);

        // Logout must both hide the ball and reach the game's callback as onLogout.
        LDSdkManager.getInstance().logout(game, (ok, e) -> { });
        MainLooper.idleUntil(() -> ball().getVisibility() == View.GONE);
        assertTrue(gameCalls.contains("onLogout"));
    }

    @Test
    public void centreBindsAnEmail() {
        String uid = signIn("centre01", null);
        Dialog centre = tapBall();
        assertEquals("centre01", text(centre, "tv_username"));
        assertEquals("User ID:" + uid, text(centre, "tv_ld_id"));
        assertEquals("Not bound", text(centre, "email_status_tv"));
        // Opening the centre hides the ball.
        assertEquals(View.GONE, ball().getVisibility());

        view(centre, "email_layout").performClick();
        type(centre, "mailbox_et", "centre@example.com");
        view(centre, "get_code_tv").performClick();
        awaitToast("Code sent");
        // The code is read back from the server, which keeps the last code it emailed to each
        // address.
        type(centre, "mailbox_code_et", server.lastEmailCode("centre@example.com"));
        view(centre, "btn_bind").performClick();
        awaitToast("Email bound");

        assertEquals("centre@example.com", server.account("centre01").email);
        // The status row changes to the bound address without the centre being reopened.
        assertEquals("centre@example.com", text(centre, "email_status_tv"));
    }

    @Test
    public void centreGoesBackThroughEachPageItShowed() {
        signIn("centre06", null);
        Dialog centre = tapBall();
        view(centre, "email_layout").performClick();
        // A bare view carrying tag 1002 is handed to the dialog's onClick directly, with no layout
        // view clicked; the next assertion checks that the page with input_new_password opened on
        // top of the email page.
        View updatePassword = new View(game);
        updatePassword.setTag(1002);
        ((AccountCenterDialog) centre).onClick(updatePassword);
        assertNotNull(view(centre, "input_new_password"));
        // Back walks the pages in reverse order: the first press returns to the email page
        // (btn_bind present), the second to the first page, where btn_bind is gone and the
        // username shows again.
        view(centre, "back_login").performClick();
        assertNotNull(view(centre, "btn_bind"));
        view(centre, "back_login").performClick();
        assertNull(view(centre, "btn_bind"));
        assertEquals("centre06", text(centre, "tv_username"));
    }

    @Test
    public void bindLeftUnfinishedStopsWaitingWhenTheCentreCloses() {
        signIn("centre07", null);
        Dialog centre = tapBall();
        view(centre, "google_account_layout").performClick();
        // Starting a Google bind must leave a receiver registered for this action, and dismissing
        // the centre must unregister it.
        Intent bindResult = new Intent("com.ld.action.bind_google");
        assertFalse(shadowOf(game.getApplication()).getReceiversForIntent(bindResult).isEmpty());
        centre.dismiss();
        MainLooper.idleUntil(() -> shadowOf(game.getApplication()).getReceiversForIntent(bindResult).isEmpty());
    }

    @Test
    public void centreBindsVk() {
        signIn("centre05", null);
        Dialog centre = tapBall();
        view(centre, "vk_account_layout").performClick();
        // The VK bind runs through the login activity the centre starts; the VK result hands back
        // code vk-7005, which the server must store under the VK key.
        vkAuthorizes(startedLoginScreen(), "vk-7005");
        MainLooper.idleUntil(() -> "vk-7005".equals(server.account("centre05").oauth.get("VK")));
    }

    @Test
    public void centreUpdatesThePasswordAndEndsTheSession() {
        signIn("centre02", "centre02@example.com");
        // Kept to show at the end that the stored password changed.
        String oldPassword = server.account("centre02").password;
        Dialog centre = tapBall();
        view(centre, "reset_password_layout").performClick();
        // The reset page comes filled in with the signed-in name and its bound email.
        assertEquals("centre02", text(centre, "et_account"));
        assertEquals("centre02@example.com", text(centre, "mailbox_et"));
        view(centre, "find_account_password_get_code").performClick();
        awaitToast("Code sent");
        // Confirming before a code is typed gives this exact toast text, leading and trailing
        // spaces included.
        view(centre, "btn_confirm").performClick();
        awaitToast(" Argument 'emailVerifyCode' cannot be null or empty : -1 ");
        type(centre, "mailbox_code_et", server.lastEmailCode("centre02@example.com"));
        type(centre, "input_new_password", "newsecret1");
        type(centre, "once_more_input_new_password", "newsecret1");
        view(centre, "btn_confirm").performClick();
        awaitToast("Password changed; please sign in again");

        assertNotEquals(oldPassword, server.account("centre02").password);
        // A password change ends the session: centre closed, no current user, and onLogout sent to
        // the game.
        assertFalse(centre.isShowing());
        assertNull(LDUserManager.getInstance().getCurrentUser());
        assertTrue(gameCalls.contains("onLogout"));
    }

    @Test
    public void centreCancelsTheAccount() {
        signIn("centre03", null);
        Dialog centre = tapBall();
        view(centre, "cancel_account_layout").performClick();
        WebView terms = (WebView) view(centre, "webView");
        // The cancellation terms load from the server's base URL.
        assertEquals(server.baseUrl() + "pages/account-cancel", shadowOf(terms).getLastLoadedUrl());
        // Confirm stays disabled until the page has finished; Robolectric's WebView loads nothing,
        // so the test calls onPageFinished itself.
        assertFalse(view(centre, "btn_confirm").isEnabled());
        shadowOf(terms).getWebViewClient().onPageFinished(terms, shadowOf(terms).getLastLoadedUrl());
        MainLooper.idleUntil(() -> view(centre, "btn_confirm").isEnabled());

        view(centre, "btn_confirm").performClick();
        awaitToast("Account deleted");
        // Deleting marks the account cancelled on the server, signs the client out and closes the
        // centre.
        assertTrue(server.account("centre03").cancelled);
        assertNull(LDUserManager.getInstance().getCurrentUser());
        assertFalse(centre.isShowing());
    }

    @Test
    public void centreSwitchesAccount() {
        signIn("centre04", null);
        Dialog centre = tapBall();
        view(centre, "btn_switch_account").performClick();
        // Switching asks first in a second dialog; its right button confirms and its left one is
        // Cancel.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Switch account", text(confirm, "tv_title"));
        assertEquals("Cancel", text(confirm, "btn_left"));
        view(confirm, "btn_right").performClick();
        MainLooper.idleUntil(() -> LDUserManager.getInstance().getCurrentUser() == null);

        assertFalse(centre.isShowing());
        // After the switch the login activity is started, on its Sign in page.
        assertEquals("Sign in", text(startedLoginScreen(), "tv_signIn"));
    }
}
