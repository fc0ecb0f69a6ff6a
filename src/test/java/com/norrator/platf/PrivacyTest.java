/*
 * Tests the first-start consent flow: the agreement dialog with its two links, then the permission
 * dialog, and appInit only after both are confirmed; denying finishes the Activity and exits with
 * status 0.
 */
package com.norrator.platf;

import static com.norrator.platf.GameHost.click;
import static com.norrator.platf.GameHost.gameCalls;
import static com.norrator.platf.GameHost.startGame;
import static com.norrator.platf.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrivan.achive.AgreementPromptDialog;
import com.dorrivan.achive.CsVipDialog;
import com.dorrivan.achive.PermissionPromptDialog;
import com.dorrivan.integrate.util.ResourceUtil;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Before
    public void setUp() throws Exception {
        GameHost.reset();
    }

    /** Clicks the link over text in the agreement's content; returns the page it opened. */
    private static String openLink(Dialog agreement, String text) {
        TextView content = agreement.findViewById(ResourceUtil.getId(agreement.getContext(), "dyb_agreement_prompt_dlg_content"));
        Spanned spanned = (Spanned) content.getText();
        int at = spanned.toString().indexOf(text);
        // Exactly one ClickableSpan must cover the link text, matching its start and end.
        ClickableSpan[] links = spanned.getSpans(at, at + text.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(at, spanned.getSpanStart(links[0]));
        assertEquals(at + text.length(), spanned.getSpanEnd(links[0]));
        links[0].onClick(content);
        // The link opens a CsVipDialog; its WebView's last loaded url is the page returned.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof CsVipDialog);
        WebView web = page.findViewById(ResourceUtil.getId(page.getContext(), "dyb_cs_vip_dlg_web"));
        // Dismissed so the agreement is again the last showing dialog for the next click.
        page.dismiss();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void consentLeadsToInit() throws Exception {
        Activity game = startGame(false);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementPromptDialog);
        // The two links must open different pages, the second on the local server.
        assertEquals("http://www.publisher.example/agreement.html", openLink(agreement, "《用户协议》"));
        assertEquals("http://127.0.0.1:18931/privacy.html", openLink(agreement, "《隐私政策》"));
        assertTrue(agreement.isShowing());

        // Confirming stores showPermissionPrompt=false, the flag startGame(true) sets, and moves
        // on to the permission dialog while the game still has nothing.
        click("dyb_agreement_prompt_dlg_confirm");
        assertFalse(game.getSharedPreferences("TAN", Context.MODE_PRIVATE).getBoolean("showPermissionPrompt", true));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionPromptDialog);
        assertTrue(gameCalls().isEmpty());
        click("dyb_permission_prompt_dlg_confirm");
        // Only the second confirm starts init.
        assertTrue(waitFor(() -> gameCalls().size() == 1 && gameCalls().get(0).startsWith("appInit ")));

        Dialog permission = ShadowDialog.getLatestDialog();
        // A second start with the flag stored opens no new dialog and inits again, adding a second
        // call.
        startGame(false);
        assertSame(permission, ShadowDialog.getLatestDialog());
        assertTrue(waitFor(() -> gameCalls().size() == 2));
    }

    @Test
    public void denialClosesAndExits() throws Exception {
        Activity game = startGame(false);
        SecurityManager previous = System.getSecurityManager();
        final int[] status = {-1};
        // checkPermission allows everything, including restoring the manager later; checkExit
        // records the status and throws, so the exit never ends the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            click("dyb_agreement_prompt_dlg_denial");
            // Reached only if the denial click returns without exiting.
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals(0, status[0]);
        } finally {
            // Restored in finally so later tests run without this manager.
            System.setSecurityManager(previous);
        }
        // Checked after the exit attempt: the Activity was finished before exit, and the game got
        // nothing.
        assertTrue(game.isFinishing());
        assertTrue(gameCalls().isEmpty());
    }
}
