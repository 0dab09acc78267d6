// Stand-in for the host game shell's H5 helper (com.calvifen.h5game): its start of the Tencent X5 web
// core. This shell has no X5 core, so the game pages use the system WebView.
package com.calvifen.h5game;

import android.util.Log;

public class H5ApplicationHelper {

    public static void initX5() {
        Log.i("GameShell", "X5 core not present, system WebView in use");
    }
}
