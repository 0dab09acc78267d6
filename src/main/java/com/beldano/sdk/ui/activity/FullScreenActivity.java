/*
 * Shows a full-screen image loaded from the URL passed in the NORMAL_TAG_KEY extra. Tapping the
 * image closes the screen and opens the ranking web dialog. Tapping skip just closes it.
 */
package com.beldano.sdk.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.aw.bumptech.glide.Glide;
import com.beldano.sdk.base.BaseActivity;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.util.FullScreenTimingUtil;
import com.beldano.sdk.util.ResourceUtil;

public class FullScreenActivity extends BaseActivity {

    public static String NORMAL_TAG_KEY = "normal_tag";


    @Override
    public void initData() {
        String url = getIntent().getStringExtra(NORMAL_TAG_KEY);

        ImageView ivSplash = findViewById(ResourceUtil.getId(this, "iv_splash"));
        Glide.with(this).load(url).into(ivSplash);
        ivSplash.setOnClickListener(v -> {
            finish();
            FloatBallHelper.get().showWebDialog(FloatBallHelper.RANKING_URL);

        });



        TextView tvSkip = findViewById(ResourceUtil.getId(this,"tv_skip"));
        tvSkip.setOnClickListener(v -> finish());
        // The skip view goes into FullScreenTimingUtil's static field before send(this), so the
        // timer already has the view when it starts.
        FullScreenTimingUtil.tvSkip = tvSkip;
        FullScreenTimingUtil.send(this);

    }

    @Override
    public String getLayoutName() {
        return "aw_dialog_splash";
    }
}
