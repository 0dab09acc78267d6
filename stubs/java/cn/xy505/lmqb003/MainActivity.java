// Stand-in for the host game's activity (cn.xy505.lmqb003, game shell lmqb003): the game page with its
// login button. It does the shell's part: creates the adapter, starts the SDK and logs in, forwards its
// lifecycle to the SDK, hides the login button once logged in and goes back to it on reload.
package cn.xy505.lmqb003;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.beldano.sdk.AwSDK;

import cn.fenvoria.sdkadapter.lmqb003.UserAdapter;

public class MainActivity extends Activity {
    public UserAdapter userAdapter;
    public Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(v -> userAdapter.onLogin(this));
        root.addView(loginButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);

        userAdapter = UserAdapter.getInstance();
        userAdapter.initSDK(this);
        userAdapter.onLogin(this);
    }

    /**
     * Logged in: the game goes on without its login button.
     */
    public void hidLoginButtonListener() {
        loginButton.setVisibility(View.GONE);
    }

    /**
     * Logged out: the game page starts again at its login button.
     */
    public void reload() {
        Log.i("GameShell", "reload game page");
        loginButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AwSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AwSDK.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwSDK.getInstance().onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
