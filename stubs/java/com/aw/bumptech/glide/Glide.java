/*
 * Stand-in for Glide (com.github.bumptech.glide, shipped by the SDK as a repackaged copy under
 * com.aw.bumptech.glide): only Glide.with(Activity).load(String).into(ImageView), which the SDK
 * calls. Glide 4.x is an AndroidX AAR whose AndroidX dependency tree does not resolve or run on
 * this plain Maven build (it uses the support library), so this small replacement loads the URL's
 * image off the main thread and sets it on the ImageView on the main thread.
 */
package com.aw.bumptech.glide;

import android.app.Activity;

public class Glide {

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }
}
