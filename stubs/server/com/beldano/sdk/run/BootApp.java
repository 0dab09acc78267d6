/*
 * Starts StandInServer, launches MainActivity under Robolectric, then idles the main looper every
 * 50 ms and prints each newly shown dialog's visible texts, each new toast and each new GameShell
 * log line.
 */
package com.beldano.sdk.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.xy505.lmqb003.MainActivity;

/**
 * Not a test (no *Test name): the program body that AppMain runs. It starts the stand-in server,
 * launches the host game's activity, lets the SDK's own code run, and prints each screen that shows,
 * each toast and each game callback. It clicks nothing: the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BootApp {
    private final List<Dialog> seen = new ArrayList<>();
    private int toasts;
    private int gameLogs;

    @Test
    public void run() throws InterruptedException {
        StandInServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        long quietSince = System.currentTimeMillis();
        // Any new output resets quietSince, so the loop ends only after 3000 ms with nothing new.
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (report()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    /** Prints what is new on the screen; true when something was. */
    private boolean report() {
        boolean any = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!seen.contains(d) && d.isShowing()) {
                seen.add(d);
                String name = d instanceof BaseDialog ? ((BaseDialog) d).className : d.getClass().getName();
                StringBuilder texts = new StringBuilder();
                collect(d.getWindow().getDecorView(), texts);
                System.out.println("[screen] " + name + texts);
                any = true;
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            any = true;
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameShell");
        for (; gameLogs < logs.size(); gameLogs++) {
            System.out.println("[game] " + logs.get(gameLogs).msg);
            any = true;
        }
        return any;
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" | ").append(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
