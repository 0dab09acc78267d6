// Stand-in for the host game shell's adapter base (com.fenvoria.baseAdapter): the shell drives a login
// SDK through a subclass (here UserAdapter) and learns of the SDK's login through loginSuccess.
package com.fenvoria.baseAdapter;

import android.app.Activity;
import android.util.Log;

import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;

public abstract class BaseUserAdapter {
    public String account;
    public String token;

    public abstract void initSDK(Activity activity);

    public abstract void onLogin(Activity activity);

    public abstract void onBtnLogin(Activity activity);

    public abstract void onPay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);

    public abstract void onExit(Activity activity);

    /**
     * The game's role report; this shell keeps nothing of it.
     */
    public void setRole(Activity activity, RoleInfo roleInfo, boolean save) {
    }

    /**
     * true: the shell shows its own exit confirmation instead of the SDK's.
     */
    public boolean showSelfExit() {
        return false;
    }

    /**
     * The SDK's login: the shell keeps the account and token and lets the game in.
     */
    public void loginSuccess(String account, String token) {
        this.account = account;
        this.token = token;
        Log.i("GameShell", "loginSuccess account=" + account);
    }
}
