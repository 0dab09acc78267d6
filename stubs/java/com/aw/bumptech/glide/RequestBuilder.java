/*
 * Stand-in for Glide's RequestBuilder (see Glide.java): into(ImageView) downloads the image on a
 * background thread and shows it on the main thread, unless the activity is gone by then. An empty
 * URL clears the view, as Glide does for a null model.
 */
package com.aw.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "glide-stand-in");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final String url;

    RequestBuilder(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void into(final ImageView view) {
        if (url == null || url.isEmpty()) {
            view.setImageDrawable(null);
            return;
        }
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                android.util.Log.w("Glide", "load failed: " + url, e);
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                if (result != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    view.setImageBitmap(result);
                }
            });
        });
    }
}
