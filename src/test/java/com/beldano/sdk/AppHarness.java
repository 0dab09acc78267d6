package com.beldano.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;
import com.beldano.sdk.util.ResourceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.xy505.lmqb003.MainActivity;

/** Test helper: the stand-in server, the host game, and what the user sees and does. */
public final class AppHarness {
    public static StandInServer server;

    private AppHarness() {
    }

    /** A fresh server state and the host game started as a shell starts it. */
    public static MainActivity launch() {
        server = StandInServer.start();
        server.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A new user's start: privacy agreed, the permission declined, up to the login type picker. */
    public static MainActivity startToLoginScreen() {
        MainActivity game = launch();
        click(awaitScreen(app.dialog.PrivacyDialog.class), "tv_agree");
        answerPermissions(game, false);
        awaitScreen(app.dialog.LoginDialog.class);
        return game;
    }

    /** Clicks row {@code position} of the dialog's list (a RecyclerView found by id). */
    public static void clickRow(Dialog dialog, String listId, int position) {
        android.support.v7.widget.RecyclerView list = view(dialog, listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the login type picker: ticks the agreement, picks account login and logs in. */
    public static void loginWithAccount(String account, String password) {
        BaseDialog picker = awaitScreen(app.dialog.LoginDialog.class);
        click(picker, "iv_select");
        clickRow(picker, "recyclerView", 0);
        BaseDialog form = awaitScreen(app.dialog.AccountLoginDialog.class);
        if (!view(form, "iv_select").isSelected()) {
            click(form, "iv_select");
        }
        type(form, "et_account", account);
        type(form, "et_pw", password);
        click(form, "tv_login");
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; latest dialog: " + latestName()
                        + "; latest toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String latestName() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof BaseDialog ? ((BaseDialog) d).className : String.valueOf(d);
    }

    /** The showing screen of that dialog class, or null. */
    public static BaseDialog showing(Class<?> dialogClass) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d instanceof BaseDialog && dialogClass.getName().equals(((BaseDialog) d).className)) {
                return (BaseDialog) d;
            }
        }
        return null;
    }

    /** Waits for that screen and returns it. */
    public static BaseDialog awaitScreen(Class<?> dialogClass) {
        idleUntil(() -> showing(dialogClass) != null);
        return showing(dialogClass);
    }

    public static <V extends View> V view(Dialog dialog, String idName) {
        V v = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
        if (v == null) {
            throw new AssertionError("no view " + idName);
        }
        return v;
    }

    /** A user's click, a second after what came before (the SDK drops clicks closer than 500 ms). */
    public static void click(Dialog dialog, String idName) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view(dialog, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    /** The user answers the system permission request. */
    public static void answerPermissions(Activity activity, boolean grant) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
