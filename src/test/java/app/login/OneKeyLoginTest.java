/*
 * Exercises one-key carrier login on a separate auth page, then checks how that page's login-type
 * list follows the config. The static helpers authPage, tickPrivacy and withText are shared with
 * MoreLoginTypesTest, and all of them locate views by displayed text through the recursive find. A
 * row click before the privacy box is ticked is refused with a toast. After the tick the same row
 * opens phone login, and the page's one-key button logs a phone-number account in.
 */
package app.login;

import static com.beldano.sdk.AppHarness.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.PhoneLoginDialog;

import com.alibaba.fastjson.JSON;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.xy505.lmqb003.MainActivity;

/** One-key login through the carrier (Aliyun number auth stand-in): the auth page, its login-type row, the token. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {

    @Test
    public void carrierTokenLogsIn() {
        MainActivity game = launchWith(s -> s.getJSONObject("config").put("login_type1", JSON.parseArray("[\"LOGIN_ONEKEY\"]")));
        passPrivacy(game);
        // The secret the SDK uses for number auth must equal the one held in the server's
        // settings.
        assertEquals(server.settings.getString("aliyun_onekey_secret"), Constants.PHONE_ONE_KEY_SECRET);
        Dialog page = authPage();
        RecyclerView types = view(page, "recyclerView");
        assertEquals(2, types.getAdapter().getItemCount()); // LOGIN_PHONE, LOGIN_MORE
        // Before the box is ticked, the row only raises the read-the-agreement toast and opens
        // nothing.
        clickRow(page, "recyclerView", 0);
        assertEquals(ResourceUtil.getString("aw_read_agree_agreement"), ShadowToast.getTextOfLatestToast());
        tickPrivacy(page);
        clickRow(page, "recyclerView", 0);
        BaseDialog phone = awaitScreen(PhoneLoginDialog.class);
        idleUntil(() -> !page.isShowing());

        click(phone, "iv_back");
        Dialog again = authPage();
        assertFalse(phone.isShowing());
        tickPrivacy(again);
        withText(again, "本机号一键登录").performClick();
        idleUntil(() -> game.userAdapter.account != null);
        // One-key login yields an 11-digit account that starts with 1, in the same shape as
        // 13800138000.
        assertTrue(game.userAdapter.account.matches("1\\d{10}"));
        assertEquals("LOGIN_PHONE", server.users.get(game.userAdapter.account).type);
        idleUntil(() -> !again.isShowing());

        endPreviousGame(); // a config with no first login-type list
        // login_type1 is written as the JSON literal null through a JSONAware lambda whose
        // toJSONString returns "null", and login_type2 holds LOGIN_ONEKEY; the page then lists one
        // row instead of two.
        passPrivacy(launchWith(s -> s.getJSONObject("config").fluentPut("login_type1", (com.alibaba.fastjson.JSONAware) () -> "null").put("login_type2", JSON.parseArray("[\"LOGIN_ONEKEY\"]"))));
        assertEquals(1, ((RecyclerView) view(authPage(), "recyclerView")).getAdapter().getItemCount());
    }

    /** The auth page the number-auth SDK shows: a plain dialog with the login button. */
    static Dialog authPage() {
        // Polls until the newest dialog is showing, is not an SDK BaseDialog and holds the one-key
        // button text, which tells the carrier page apart from the SDK's own screens.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof BaseDialog) && find(d.getWindow().getDecorView(), "本机号一键登录") != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Ticks the page's privacy box (the box left of its "同意" line). */
    static void tickPrivacy(Dialog page) {
        ((ViewGroup) withText(page, " 同意").getParent()).getChildAt(0).performClick();
        idleUntil(() -> true);
    }

    /**
     * Returns the first view in the dialog whose text equals the string exactly, or null if none
     * does.
     */
    static View withText(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Searches depth-first in child index order, so with duplicate texts the first one found wins.
     * The whole text must match, which is why tickPrivacy passes the leading space.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
