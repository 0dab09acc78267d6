/*
 * Keeps a process-wide list of open SDK dialogs, each identified by its className, and changes it
 * through tasks posted with MainLooper. Dialogs register through addDialog, which replaces an
 * earlier dialog of the same class unless that class is the float ball. Other methods hide,
 * reshow, unregister or dismiss dialogs by class name, by group (login or pay) or all at once. The
 * list is a CopyOnWriteArrayList, so loops may remove entries while iterating: each for-each walks
 * a snapshot and still visits every element it started with. hideAllDialogs and showAllDialogs
 * work as a pair through each dialog's isHidden flag.
 */
package sdk.dialogs;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog.AccountLoginDialog;
import app.dialog.AgreementOpener;
import app.dialog.BindPhoneDialog;
import app.dialog.CoinPayDialog;
import app.dialog.ContactServiceDialog;
import app.dialog.FindAccountByPhoneDialog;
import app.dialog.FindAccountListDialog;
import app.dialog.FindPasswordDialog;
import app.dialog.FastLoginDialog;
import app.dialog.ForgetAccountDialog;
import app.dialog.H5PayStarter;
import app.dialog.LoginDialog;
import app.dialog.MoreLoginTypesPage;
import app.dialog.PasswordMode;
import app.dialog.PayDialog;
import app.dialog.PhoneLoginDialog;
import app.dialog.RechargeDialog;
import app.dialog.RegisterDialog;

public class DialogManager {

    /**
     * Registered dialogs in registration order; getDialogs returns this same instance.
     */
    public static final CopyOnWriteArrayList<BaseDialog> dialogs = new CopyOnWriteArrayList<>();
    /**
     * Compared with className in addDialog so that an already registered float ball is kept and a
     * later one is not added.
     */
    public static final String FLOAT_BALL_CLASS_NAME = FloatBallHelper.class.getName();

    /**
     * Class names whose dialogs dismissLoginDialogs unregisters and dismisses.
     */
    public static final CopyOnWriteArrayList<String> loginClosingDialogs = new CopyOnWriteArrayList<>();
    static {
        loginClosingDialogs.add(FastLoginDialog.class.getName());
        loginClosingDialogs.add(MoreLoginTypesPage.class.getName());
        loginClosingDialogs.add(ContactServiceDialog.class.getName());
        loginClosingDialogs.add(AccountLoginDialog.class.getName());
        loginClosingDialogs.add(PasswordMode.class.getName());
        loginClosingDialogs.add(RegisterDialog.class.getName());
        loginClosingDialogs.add(AgreementOpener.class.getName());
        loginClosingDialogs.add(BindPhoneDialog.class.getName());
        loginClosingDialogs.add(LoginDialog.class.getName());
        loginClosingDialogs.add(MoreLoginTypesPage.class.getName());
        loginClosingDialogs.add(PhoneLoginDialog.class.getName());
        loginClosingDialogs.add(FindAccountByPhoneDialog.class.getName());
        loginClosingDialogs.add(FindPasswordDialog.class.getName());
        loginClosingDialogs.add(ForgetAccountDialog.class.getName());
        loginClosingDialogs.add(FindAccountListDialog.class.getName());


    }
    /**
     * The lock is held only while posting; the list work itself happens in the posted task.
     */
    public synchronized static void addDialog(final BaseDialog dialog, final String className) {
        MainLooper.getInstance().post(() -> {
            // A dialog flagged isHidden is not registered; the flag is cleared and the call ends.
            if (dialog.isHidden) {
                LogTool.v("aw_dialog", "dialog.isHidden：" + true);
                dialog.isHidden = false;
                return;
            }
            // Only the first registered dialog with the same className is handled, because of the
            // break. For the float ball class the new dialog is dropped and the old one kept. For
            // any other class the old dialog is flagged isRepeatDelete, unregistered and
            // dismissed, and then the new one is added. Example: registering a second LoginDialog
            // replaces the first, leaving one LoginDialog entry.
            if(!Kits.Empty.check(dialogs)) {
                for(BaseDialog oldDialog : dialogs) {
                    String dialogClassName = oldDialog.className;
                    if (dialogClassName.equals(className)) {
                        if(className.equals(FLOAT_BALL_CLASS_NAME)) {
                            return;
                        }
                        LogTool.v("aw_dialog", "关闭之前弹出重复的："+dialogClassName);
                        oldDialog.isRepeatDelete = true;
                        dialogs.remove(oldDialog);
                        oldDialog.dismiss();
                        break;
                    }
                }
            }
            LogTool.v("aw_dialog", "addDialog ："+className);
            dialogs.add(dialog);
        });
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes and can modify it.
     */
    public synchronized static CopyOnWriteArrayList<BaseDialog> getDialogs() {
        return dialogs;
    }

    public static synchronized void showAllDialogs() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)) {
                for(BaseDialog dialog : dialogs) {
                    LogTool.v("aw_dialog", "showAllDialog:"+dialog.className);
                    // Only dialogs hidden by hideAllDialogs are shown again. Their isHidden flag is
                    // left set.
                    if (dialog.isHidden) {
                        dialog.show();
                    }
                }
            }
        });
    }

    public synchronized static void dismissLoginDialogs() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)) {
                // Every registered dialog whose className appears in loginClosingDialogs is
                // unregistered and dismissed; all other dialogs stay.
                for(BaseDialog dialog : dialogs) {
                    for (String s : loginClosingDialogs) {
                        if (s.equals(dialog.className)) {
                            LogTool.v("aw_dialog", "关闭登录dialog:"+s);
                            dialogs.remove(dialog);
                            dialog.dismiss();
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the list directly rather than posting, and matches on the exact class name.
     */
    public synchronized static boolean containsDialog(final String className) {
        if (!Kits.Empty.check(dialogs)) {
            for (BaseDialog dialog : dialogs) {
                if (dialog.className.equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }


    public synchronized static void closePayDialogs(final boolean keepPayDialog) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)) {
                for (BaseDialog dialog : dialogs) {
                    String dialogClassName = dialog.className;
                    // Because && binds tighter than ||, keepPayDialog spares only PayDialog. With
                    // true, RechargeDialog, CoinPayDialog and H5PayStarter are still closed; with
                    // false, all four are closed.
                    if (!keepPayDialog && dialogClassName.equals(PayDialog.class.getName())
                            || dialogClassName.equals(RechargeDialog.class.getName())
                            || dialogClassName.equals(CoinPayDialog.class.getName())
                            || dialogClassName.equals(H5PayStarter.class.getName())) {
                        LogTool.v("aw_dialog", "closePayDialog ："+dialogClassName);
                        dialogs.remove(dialog);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Unregisters every dialog with this className without dismissing it, so the dialog stays on
     * screen but is no longer hidden, reshown or cleared by this class.
     */
    public synchronized static void deleteDialog(String className) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)) {
                for(BaseDialog dialog : dialogs) {
                    if (dialog.className.equals(className)) {
                        LogTool.v("aw_dialog", "deleteDialog:"+className);
                        dialogs.remove(dialog);
                    }
                }
            }
        });
    }

    public synchronized static void hideAllDialogs() {
        // Without the focus-change flag from Constants, nothing is hidden and the call only logs.
        if(!Constants.IS_WINDOW_FOCUS_CHANGED) {
            LogTool.e("没调用onWindowFocusChanged");
            return;
        }
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)) {
                for(BaseDialog dialog : dialogs) {
                    LogTool.v("aw_dialog", "hintAllDialog:"+dialog.className);
                    // isHidden is set before hide so that showAllDialogs can later pick these
                    // dialogs out; they stay registered.
                    dialog.isHidden = true;
                    dialog.hide();
                }
            }
        });
    }

    public synchronized static void clearAllDialogs() {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)) {
                // Removing while iterating is allowed here, and the snapshot still yields every
                // dialog that was present at the start, so each of them is unregistered and
                // dismissed.
                for(BaseDialog dialog : dialogs) {
                    LogTool.v("aw_dialog", "clearAllDialog:"+dialog.className);
                    dialogs.remove(dialog);
                    dialog.dismiss();
                }
            }
        });
    }


    public synchronized static void dismissDialog(String className) {
        MainLooper.getInstance().post(() -> {
            if (!Kits.Empty.check(dialogs)) {
                for(BaseDialog dialog : dialogs) {
                    // Unlike addDialog, there is no break, so every dialog with this className is
                    // unregistered and dismissed.
                    if (dialog.className.equals(className) ) {
                        dialogs.remove(dialog);
                        dialog.dismiss();
                        LogTool.v("aw_dialog", "dismissDialog ："+dialog.className);
                    }
                }
            }
        });
    }
}
