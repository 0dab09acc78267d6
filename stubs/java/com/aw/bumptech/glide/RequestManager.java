/*
 * Stand-in for Glide's RequestManager (see Glide.java): load(String) only.
 */
package com.aw.bumptech.glide;

import android.app.Activity;

public class RequestManager {

    private final Activity activity;

    RequestManager(Activity activity) {
        this.activity = activity;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(activity, url);
    }
}
