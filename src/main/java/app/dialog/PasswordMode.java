/*
 * Constructing it only fetches the platform's shared show-password and hide-password
 * transformation instances; nothing is stored or applied.
 */
package app.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

public class PasswordMode {

    public PasswordMode() {
        //小眼睛显示密码
        HideReturnsTransformationMethod.getInstance();
        //小眼睛隐藏密码
        PasswordTransformationMethod.getInstance();
    }
}
